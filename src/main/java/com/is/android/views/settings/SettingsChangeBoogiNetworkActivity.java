package com.is.android.views.settings;

import android.content.Intent;
import android.os.Bundle;

import com.is.android.R;
import com.is.android.infrastructure.services.FetchNetworkService;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

import timber.log.Timber;

/**
 * Hosts the network choice; once a network is loaded its data is fetched in the background and
 * the activity returns {@link #RESULT_NETWORK_LOADED} to its caller.
 */
public class SettingsChangeBoogiNetworkActivity extends BaseActivity implements NetworkLoadedInterface {

    /**
     * Result code read by SplashActivity: a network was chosen and loaded.
     */
    public static final int RESULT_NETWORK_LOADED = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_change_boogi_network_activity);
        Tools.configureToolbar(this, R.id.toolbar, R.string.settings_change_boogi_network_title);
        // This runs only on first creation. After a configuration change the fragment manager
        // restores the existing fragment, and replacing it would start a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new SettingsChangeBoogiNetworkFragment())
                    .commit();
        }
    }

    @Override
    public void onNetworkLoaded() {
        try {
            // If startService throws IllegalStateException, for instance when the app may not
            // start services from the background, the error is only logged.
            startService(new Intent(this, FetchNetworkService.class));
        } catch (IllegalStateException e) {
            Timber.w(e);
        }
        // The result is returned even when the fetch could not be started, so the caller is never
        // left waiting.
        setResult(RESULT_NETWORK_LOADED);
        finish();
    }
}
