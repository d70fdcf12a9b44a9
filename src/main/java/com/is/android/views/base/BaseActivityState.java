package com.is.android.views.base;

/**
 * Life-cycle steps of a {@link BaseActivity} passed on to its behaviours.
 */
public enum BaseActivityState {
    CREATE,
    /**
     * Sent on each back press that reaches BaseActivity, before the default handling. A behaviour
     * cannot cancel it.
     */
    BACK_PRESSED,
    DESTROY
}
