package com.is.android.views.elevator.old.model;

import com.is.android.domain.accessiblity.ElevatorInfo;

/**
 * Footer of a stop: wheelchair boarding and the booking of assistance.
 */
public class ElevatorFooterAdapterItem implements ElevatorAdapterItemInterface {
    /**
     * The info is held as given and only handed back by the getter.
     */
    private final ElevatorInfo elevatorinfo;

    public ElevatorFooterAdapterItem(ElevatorInfo elevatorinfo) {
        this.elevatorinfo = elevatorinfo;
    }

    public ElevatorInfo getElevatorinfo() {
        return elevatorinfo;
    }
}
