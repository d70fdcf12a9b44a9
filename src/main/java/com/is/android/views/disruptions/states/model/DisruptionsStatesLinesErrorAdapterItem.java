package com.is.android.views.disruptions.states.model;

/**
 * Row telling that the lines of a board section could not be shown.
 */
public class DisruptionsStatesLinesErrorAdapterItem implements DisruptionsStatesAdapterInterface {
    /**
     * Shown as given; the factories pass text already read from string resources.
     */
    private String errorMessage;

    public DisruptionsStatesLinesErrorAdapterItem(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
