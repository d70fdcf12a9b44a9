package com.calberio.sdk.managers.registration;

/**
 * <h1>FragmentFlowBaseCallback</h1>
 * This interface define some common actions that will be used by
 * the multiple fragment in the creation of an user
 */
public interface FragmentFlowBaseCallback {
    /**
     * Called when the user leaves the current step going backward.
     */
    void onBack();
    void onNext();
    void onDone();
}
