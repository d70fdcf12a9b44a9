/*
 * Decides where the app goes at launch. onStart routes once: if the launch extras carry a
 * push-notification intent, that intent is opened; otherwise startApplication chooses between the
 * home screen, the network choice screen, a cached network or a fetch from the network service. A
 * successful fetch stores and caches the first network before going home, and failures show a
 * retry/quit dialog whose retry re-runs startApplication. The network choice screen reports back
 * through onActivityResult, and launch extras are forwarded to the next screen.
 */
package com.is.android.views.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.data.local.CacheWebService;
import com.is.android.domain.NetworkResponse;
import com.is.android.domain.network.Network;
import com.is.android.domain.network.NetworkIds;
import com.is.android.helper.PushNotificationHelper;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.settings.SettingsChangeBoogiNetworkActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class SplashActivity extends BaseActivity {

    /**
     * Request codes checked in onActivityResult; the two register codes both lead to the home
     * screen.
     */
    public static final int ENTERPRISE_REGISTER_CHECK_REQUEST_CODE = 19;
    public static final int REGISTER_USER_REQUEST_CODE = 100;
    private static final int CHANGE_BOOGI_NETWORK_REQUEST_CODE = 21;

    private SplashLayout splashLayout;
    /**
     * Guards against routing again when onStart runs a second time, for example after returning
     * from the network choice screen, which would otherwise start another screen.
     */
    private boolean startupRouted;

    @Override
    protected void onStart() {
        super.onStart();
        if (startupRouted) {
            return;
        }
        startupRouted = true;
        Intent openPnIntent = openPushNotificationIfExists();

        if (openPnIntent != null) {
            startActivity(openPnIntent);
            finish();
        } else {
            startApplication();
        }
    }

    /**
     * Returns the intent the push helper builds from the launch extras, or null when there is no
     * intent, no extras or nothing for the helper to open.
     */
    private Intent openPushNotificationIfExists() {
        Intent intent = getIntent();

        if (intent == null) {
            return null;
        }

        Bundle extras = intent.getExtras();

        if (extras == null) {
            return null;
        }

        Intent pushNotificationIntent = PushNotificationHelper.getIntentFromExtras(extras);

        if (pushNotificationIntent != null) {
            return pushNotificationIntent;
        }

        return null;
    }

    private void startApplication() {
        // An undefined Boogi app has no network chosen yet and an app name containing "Boogi".
        // Only Boogi apps set a content view here; for other apps splashLayout stays null.
        boolean undefinedBoogiApp = NetworkIds.isNetworkUndefined() && appNameBoogi();
        if (NetworkIds.isBoogi(ISApp.getAppContext()) || undefinedBoogiApp) {
            setSplashLayout();
        }

        // Order matters. A logged-in user with a cached network goes home, and an undefined Boogi
        // app must first choose a network. A cached network skips the fetch; only otherwise is the
        // network fetched.
        if (userLogged()) {
            startHomeActivity();
        } else if (undefinedBoogiApp) {
            startNetworkCitiesChoiceActivity();
        } else if (hasCachedNetwork()) {
            onNetworkLoaded();
        } else {
            fetchNetwork();
        }
    }

    /**
     * Shared end point of the cached-network, fetch and network-choice paths, all of which lead to
     * the home screen.
     */
    private void onNetworkLoaded() {
        startHomeActivity();
    }

    private boolean appNameBoogi() {
        return getResources().getString(R.string.app_name).contains("Boogi");
    }

    private void startNetworkCitiesChoiceActivity() {
        Intent intent = new Intent(this, SettingsChangeBoogiNetworkActivity.class);
        // Launch extras are copied so the network choice screen receives the same data this
        // activity was started with.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivityForResult(intent, CHANGE_BOOGI_NETWORK_REQUEST_CODE);
    }

    private void setSplashLayout() {
        setContentView(R.layout.splash_activity);
        // splashLayout is assigned only on this path, which is why onActivityResult null-checks
        // it.
        splashLayout = (SplashLayout) findViewById(R.id.splash_boogi_layout);
    }

    private void fetchNetwork() {
        Contents.get().getInstantService()
                .getNetwork(Parameters.getNetwork(this), new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        // A missing or empty list goes through failure, so the user gets the retry
                        // dialog instead of a crash at get(0).
                        if (networkResponse.getNetworks() == null || networkResponse.getNetworks()
                                .isEmpty()) {
                            failure(RetrofitError.unexpectedError("getNetwork",
                                    new IllegalStateException("networks empty")));
                            return;
                        }

                        // Only the first network is used. It becomes the current network in
                        // Contents and is cached as JSON under its id with the query name
                        // "NETWORK".
                        Network network = networkResponse.getNetworks().get(0);
                        Contents.get().setNetwork(network);

                        String json = null;
                        try {
                            json = JsonMapper.INSTANCE.mapper().writeValueAsString(network);
                            CacheWebService.addQuery(network.getId(), "NETWORK", json);
                        } catch (JsonProcessingException e) {
                            failure(RetrofitError.unexpectedError("getNetwork", e));
                            return;
                        }

                        onNetworkLoaded();

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Conversion errors, meaning unreadable response bodies, are logged as
                        // errors; every other kind is logged at debug level.
                        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                            Timber.e(error);
                        } else {
                            Timber.d(error);
                        }

                        if (!isFinishing()) {
                            showErrorDialog();
                        }
                    }
                });
    }

    private boolean hasCachedNetwork() {
        return Contents.get().isNetworkAvailable();
    }

    /**
     * Being logged in is not enough: without a cached network the user falls through to the other
     * branches.
     */
    private boolean userLogged() {
        return Contents.get().getUserManager().userLogged() && hasCachedNetwork();
    }

    protected void startHomeActivity() {
        PackageManager packageManager = getPackageManager();
        // An app-specific "<package>.MAIN" action is preferred; MainCalbeRio is the fallback
        // when nothing resolves it.
        Intent intent = new Intent(getPackageName() + ".MAIN");

        if (intent.resolveActivity(packageManager) == null) {
            intent = new Intent(this, MainCalbeRio.class);
        }

        // CLEAR_TOP removes activities above the target if it already exists in the task. The
        // splash also finishes itself, so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ENTERPRISE_REGISTER_CHECK_REQUEST_CODE:
            case REGISTER_USER_REQUEST_CODE:
                startHomeActivity();
                break;
            case CHANGE_BOOGI_NETWORK_REQUEST_CODE:
                // A network was chosen in the network choice screen
                if (resultCode == SettingsChangeBoogiNetworkActivity.RESULT_NETWORK_LOADED) {
                    // Rebuilds the splash for the network just chosen before going home.
                    if (splashLayout != null) {
                        splashLayout.build();
                    }
                    onNetworkLoaded();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is themed through a wrapped context. A BadTokenException, raised when the window
     * is no longer valid, is logged instead of crashing the app.
     */
    private void showErrorDialog() {

        try {
            Context wrapper = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
            AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
            View customView = getLayoutInflater().inflate(R.layout.splash_error_dialog, null);
            TextView customTitle = (TextView) customView.findViewById(R.id.title);
            customTitle.setBackgroundColor(getResources().getColor(R.color.is_selection));
            TextView error_message = (TextView) customView.findViewById(R.id.error_message);
            error_message.setText(getResources().getString(R.string.error_network));
            builder.setView(customView)
                    .setPositiveButton(R.string.retry,
                            (dialog, which) -> this.startApplication())
                    .setNegativeButton(R.string.quit,
                            (dialog, which) -> this.finish());

            AlertDialog dialog = builder.create();
            // Only the buttons dismiss the dialog; touches outside it are ignored.
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (WindowManager.BadTokenException badTokenException) {
            Timber.w(badTokenException);
        }
    }
}
