/*
 * Holds one display group's NextDepartures for the display-time delegate, with the
 * displayLastMinutes flag kept by the base class.
 */
package com.is.android.views.schedules.nextdeparturesv2.model;

import com.is.android.domain.schedules.nextdepartures.NextDepartures;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureBaseTimeAdapterItem;

public class NextDepartureDisplayTimeAdapterItem extends NextDepartureBaseTimeAdapterItem {
    private NextDepartures nextDepartures;

    public NextDepartureDisplayTimeAdapterItem(NextDepartures nextDepartures, boolean displayLastMinutes) {
        super(displayLastMinutes);
        this.nextDepartures = nextDepartures;
    }

    /**
     * Leaves nextDepartures null until setNextDepartures is called; if the row is bound in that
     * state, the delegate sets no click listener.
     */
    public NextDepartureDisplayTimeAdapterItem(boolean displayLastMinutes) {
        super(displayLastMinutes);
    }

    public NextDepartures getNextDepartures() {
        return nextDepartures;
    }

    public void setNextDepartures(NextDepartures nextDepartures) {
        this.nextDepartures = nextDepartures;
    }
}
