package com.is.android.views.authentication.registration.callbacks;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.is.android.views.authentication.commons.callbacks.AuthenticationFlowCallback;

/**
 * User actions from the registration screens.
 */
public interface RegistrationFlowCallback extends AuthenticationFlowCallback {
    /**
     * Asks for a code sent to the user's phone (or e-mail address); resend only sends it again.
     */
    void onRequestValidationCode(boolean resend);

    /**
     * Checks the code the user typed.
     */
    void checkCode(@NonNull String code);

    /**
     * Creates the account from the details entered; onUserCreated reports the result.
     */
    void sendUser();

    /**
     * extension names the image format the bitmap is sent as, such as png.
     */
    void sendPhoto(@NonNull Bitmap photo, @NonNull String extension);

    /**
     * Ends the flow with RESULT_OK.
     */
    void onRegistrationDone();
}
