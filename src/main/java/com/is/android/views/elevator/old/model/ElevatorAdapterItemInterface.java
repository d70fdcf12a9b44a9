package com.is.android.views.elevator.old.model;

/**
 * Marks the rows of the elevator list: section header, elevator, footer.
 */
public interface ElevatorAdapterItemInterface {
}
