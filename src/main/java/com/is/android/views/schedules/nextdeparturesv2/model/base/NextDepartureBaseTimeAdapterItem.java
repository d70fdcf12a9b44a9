package com.is.android.views.schedules.nextdeparturesv2.model.base;

/**
 * Row that shows a departure time; displayLastMinutes tells whether the time is shown as the
 * minutes left rather than the clock time.
 */
public abstract class NextDepartureBaseTimeAdapterItem implements NextDepartureAdapterInterface {
    /**
     * Public as well as having accessors; either can switch the display mode in place.
     */
    public boolean displayLastMinutes;

    public NextDepartureBaseTimeAdapterItem(boolean displayLastMinutes) {
        this.displayLastMinutes = displayLastMinutes;
    }

    public boolean isDisplayLastMinutes() {
        return displayLastMinutes;
    }

    public void setDisplayLastMinutes(boolean displayLastMinutes) {
        this.displayLastMinutes = displayLastMinutes;
    }
}
