/*
 * Hosts CreateAdFragment in the createAdContainer view. It gives the fragment a copy of the intent
 * extras with regular_only forced to false, and registers itself as the fragment's
 * CreateAdCallback. The activity finishes with RESULT_OK when the fragment reports a created ad
 * and also when the toolbar home button is pressed. Every activity result is forwarded to the
 * fragment.
 */
package com.is.android.views.ads.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

public class CreateAdActivity extends BaseActivity implements CreateAdCallback {
    public static final String NORMAL = "NORMAL";
    public static final String HOMETOWORK = "DOMICILE/TRAVAIL";
    private CreateAdFragment createAdFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_ad_activity);
        Tools.configureToolbar(this, R.id.toolbar);
        setTitle(getString(R.string.createad));
        final Bundle b = new Bundle();

        // Without extras the bundle stays empty, so regular_only is set only when the intent
        // carries extras.
        if (null != getIntent() && null != getIntent().getExtras()) {
            b.putAll(getIntent().getExtras());
            b.putBoolean("regular_only", false);
        }
        createAdFragment = CreateAdFragment.newInstance(b, this);
        getSupportFragmentManager().beginTransaction().replace(R.id.createAdContainer, createAdFragment).commit();

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Home also returns RESULT_OK, so the caller cannot tell a created ad from backing
                // out by the result code.
                setResult(RESULT_OK);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void adCreated() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // createAdFragment is assigned in onCreate, so it exists before any result can arrive.
        createAdFragment.onActivityResult(requestCode, resultCode, data);
    }

}
