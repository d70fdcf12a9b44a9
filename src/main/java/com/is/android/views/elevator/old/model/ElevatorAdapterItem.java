/*
 * Wraps one Elevator for the elevator list and turns its state into the label and icon resource to
 * show, through ElevatorState.
 */
package com.is.android.views.elevator.old.model;

import androidx.annotation.DrawableRes;

import com.is.android.domain.accessiblity.Elevator;

/**
 * One elevator, with the label and icon of its state.
 */
public class ElevatorAdapterItem implements ElevatorAdapterItemInterface {
    private final Elevator elevator;

    public ElevatorAdapterItem(Elevator elevator) {
        this.elevator = elevator;
    }

    public Elevator getElevator() {
        return elevator;
    }

    public String getStateStringToDisplay() {
        // A missing state is shown as NO_INFO, so an elevator with no state still gets a label;
        // the icon getter below falls back the same way.
        return ElevatorState.getElevatorStateStringToDisplay(elevator.getState() != null ? elevator.getState() : ElevatorState.NO_INFO);
    }

    @DrawableRes
    public int getStateImageToDisplay() {
        return ElevatorState.getElevatorStateImageToDisplay(elevator.getState() != null ? elevator.getState() : ElevatorState.NO_INFO);
    }
}
