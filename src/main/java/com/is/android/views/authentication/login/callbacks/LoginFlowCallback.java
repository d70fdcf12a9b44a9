/*
 * Actions the login screens ask of their activity: opening the reset step and requesting a
 * password reset.
 */
package com.is.android.views.authentication.login.callbacks;

import androidx.annotation.NonNull;

import com.is.android.views.authentication.commons.callbacks.AuthenticationFlowCallback;

public interface LoginFlowCallback extends AuthenticationFlowCallback {
    void onForget();

    void resetPassword(@NonNull String email);
}
