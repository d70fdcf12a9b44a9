package com.is.android.views.base;

/**
 * A piece of behaviour plugged into a {@link BaseActivity} and told about its life cycle.
 */
public interface BaseActivityBehaviour {

    /**
     * Called in the order the behaviours were added. CREATE comes after the activity's
     * super.onCreate; DESTROY comes before its super.onDestroy.
     */
    void onActivityEvent(BaseActivityState action);
}
