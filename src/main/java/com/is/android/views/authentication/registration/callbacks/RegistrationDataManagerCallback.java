package com.is.android.views.authentication.registration.callbacks;

import androidx.annotation.NonNull;

import com.is.android.data.remote.request.RegisterUserRequest;
import com.is.android.views.authentication.commons.callbacks.AuthenticationDataManagerCallback;

/**
 * Results of the registration calls sent back to the activity.
 */
public interface RegistrationDataManagerCallback extends AuthenticationDataManagerCallback {
    /**
     * The code went out to the phone or e-mail address; the activity moves on to the next step.
     */
    void onValidationCodeSent();

    /**
     * The typed code was accepted; the activity moves on to the next step.
     */
    void onCodeValidationSucceeded();

    /**
     * The account exists and the user is logged in; hasCommunities tells whether communities can
     * be joined.
     */
    void onUserCreated(@NonNull RegisterUserRequest user, boolean hasCommunities);

    /**
     * Called once the photo upload ended, whether it worked or not.
     */
    void onPhotoUploaded();
}
