/*
 * Holds a step's vehicle id and line id and names as public fields.
 */
package com.is.android.domain.ridesharing.userjourney.step;

public class JourneyStepVehicle {
    public String id;
    public String lineId;
    public String lineSName;
    public String lineLName;
}
