package com.is.android.views.disruptions.states.model;

/**
 * Marks the items of the disruption states board, so one delegation adapter can hold them all.
 */
public interface DisruptionsStatesAdapterInterface {
}
