package com.is.android.views.authentication.commons.callbacks;

/**
 * Interface for fragments callback
 */
public interface FlowCallback {
    /**
     * Fragments call these to ask their host to move through the flow.
     */
    void onNext();
    void onPrevious();
}
