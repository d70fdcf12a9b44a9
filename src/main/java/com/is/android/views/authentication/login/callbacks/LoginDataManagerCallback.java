/*
 * Results the login data manager hands back to its activity: a completed login, a social account
 * with no match, and unknown credentials.
 */
package com.is.android.views.authentication.login.callbacks;

import androidx.annotation.NonNull;

import com.is.android.views.authentication.commons.callbacks.AuthenticationDataManagerCallback;

public interface LoginDataManagerCallback extends AuthenticationDataManagerCallback {
    void onLogin();

    void onNoSocialLogin();

    void onNotExist(@NonNull String username, @NonNull String password);
}
