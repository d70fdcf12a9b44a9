/*
 * Extends the fragment flow callback with entry points for credential login and social login.
 */
package com.is.android.views.authentication.commons.callbacks;

import androidx.annotation.NonNull;

/**
 * Interface for authentication flow callback
 */
public interface AuthenticationFlowCallback extends FlowCallback {
    void doLogin(@NonNull String phoneOrMail, @NonNull String password);
    void doSocialLogin();
}
