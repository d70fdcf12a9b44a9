package com.is.android.views.communities;

/**
 * Steps of the closed community validation: the email got a code, then the code was accepted.
 */
public interface CommunityValidationListener {
    /**
     * Called with the address the code was sent to.
     */
    void onMailValid(String email);

    void onCodeValid();
}
