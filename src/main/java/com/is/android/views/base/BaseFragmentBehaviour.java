package com.is.android.views.base;

/**
 * A piece of behaviour plugged into a fragment and told about its life cycle.
 */
public interface BaseFragmentBehaviour {

    /**
     * Called with ONACTIVITYCREATED and then DESTROY, in the order the behaviours were added.
     */
    void onFragmentEvent(BaseFragmentState action);
}
