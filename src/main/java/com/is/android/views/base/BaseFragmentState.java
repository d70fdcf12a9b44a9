package com.is.android.views.base;

/**
 * Life-cycle steps of a fragment passed on to its behaviours.
 */
public enum BaseFragmentState {
    /**
     * Sent after the fragment's super.onActivityCreated, only to behaviours added by then.
     */
    ONACTIVITYCREATED,
    DESTROY
}
