/*
 * Hosts the login flow, which has a credentials screen and a forgotten-password screen. The
 * fragments call the flow methods here, and these either move between steps or start a
 * LoginDataManager request. The data manager reports back through onLogin, onNoSocialLogin or
 * onMessage. A successful login closes the activity with RESULT_OK.
 */
package com.is.android.views.authentication.login;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.is.android.R;
import com.is.android.domain.user.datasource.UserManager;
import com.is.android.views.authentication.AuthenticationManagerActivity;
import com.is.android.views.authentication.login.callbacks.LoginDataManagerCallback;
import com.is.android.views.authentication.login.callbacks.LoginFlowCallback;
import com.is.android.views.authentication.login.fragments.ForgetFragment;
import com.is.android.views.authentication.login.fragments.LoginFragment;
import com.is.android.views.authentication.login.managers.LoginDataManager;
import com.is.android.views.authentication.registration.RegistrationManagerActivity;

import java.util.ArrayList;

public class LoginManagerActivity extends AuthenticationManagerActivity<LoginDataManager> implements LoginFlowCallback,
        LoginDataManagerCallback {

    /**
     * The list order sets the step order: the login screen comes first, then the reset screen.
     */
    protected void initFragments() {
        fragments.add(LoginFragment.newInstance(LoginFragment.class, this));
        fragments.add(ForgetFragment.newInstance(ForgetFragment.class, this));
    }

    @Override
    protected void initFlow(boolean isFirstStep) {
        // The data manager exists before the fragments, so a request from any step goes through
        // it. The fragment list is rebuilt on every call.
        setDataManager(new LoginDataManager<>(this));
        fragments = new ArrayList<>();
        initFragments();
        if (isFirstStep) {
            move(1);
        }
    }

    @Override
    public void doLogin(@NonNull String username, @NonNull String password) {
        dataManager.login(username, password);
    }

    @Override
    public void doSocialLogin() {
        dataManager.socialLogin();
    }


    @Override
    public void onForget() {
        move(1);
    }

    @Override
    public void resetPassword(@NonNull String username) {
        dataManager.resetPassword(username);
    }

    @Override
    public void onNoSocialLogin() {
        // Offers to register when the social account has no match, and needs a current social
        // logger to name the provider. OK starts the REGISTER intent with START_POINT 1 and closes
        // the login screen. Cancel only dismisses the dialog.
        new AlertDialog.Builder(LoginManagerActivity.this)
                .setPositiveButton(R.string.KEY_OK, (dialog, which) -> {
                    Intent intent = getIntentOrDefault("REGISTER", RegistrationManagerActivity.class);
                    intent.putExtra("START_POINT", 1);
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton(R.string.KEY_CANCEL, (dialog, which) -> dialog.dismiss())
                .setMessage(getString(R.string.question_no_social, UserManager.getCurrentSocial().getProvider().toString()))
                .create()
                .show();
    }

    @Override
    public void onNotExist(@NonNull String username, @NonNull String password) {
    }

    @Override
    public void onLogin() {
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void onBackPressed() {
        // With one back-stack entry or fewer the activity closes. Otherwise the top fragment is
        // popped and currentIndexFlow is decremented, so the index keeps matching the screen
        // shown.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
            currentIndexFlow--;
        }
    }


    @Override
    public void onFlowEnded() {
        setResult(RESULT_OK);
        finish();
    }

}
