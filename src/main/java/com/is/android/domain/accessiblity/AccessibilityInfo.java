package com.is.android.domain.accessiblity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Accessibility of a stop area or stop point: its elevators and how to book assistance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessibilityInfo {

    /**
     * Stays null when the JSON has no elevatorInfo. Unknown keys are skipped.
     */
    private ElevatorInfo elevatorInfo;

    /**
     * Jackson needs this no-arg constructor to create the object.
     */
    public AccessibilityInfo() {
    }

    public ElevatorInfo getElevatorInfo() {
        return elevatorInfo;
    }
}
