package com.is.android.views.elevator.old.model;

import androidx.annotation.Nullable;

import com.is.android.domain.accessiblity.ElevatorInfo;

/**
 * Section header of a stop: its name, for the departure stop or for the arrival one.
 */
public class ElevatorHeaderAdapterItem implements ElevatorAdapterItemInterface {
    /**
     * This may be null, yet the header is still built, so readers must check it.
     */
    @Nullable
    private final ElevatorInfo elevatorinfo;
    /**
     * True for the departure stop, false for the arrival one.
     */
    private final boolean start;

    public ElevatorHeaderAdapterItem(@Nullable ElevatorInfo elevatorinfo, boolean start) {
        this.elevatorinfo = elevatorinfo;
        this.start = start;
    }

    @Nullable
    public ElevatorInfo getElevatorinfo() {
        return elevatorinfo;
    }

    public boolean isStart() {
        return start;
    }
}
