/*
 * Describes one step of a journey: its distance, duration, departure and arrival strings, start
 * and end stop points, an encoded shape, a vehicle and line details. The mode is kept as a raw
 * string. It becomes a Modes value through Modes.Companion.fromEnum only when getMode,
 * isRideSharingAdStep or hasPublicTransitStep is called.
 */
package com.is.android.domain.ridesharing.userjourney.step;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calberio.data.transport.Modes;
import com.is.android.domain.network.location.stop.StopPoint;

public class JourneyStep {
    private int distance;
    private String encodedshape;
    private int duration;
    private String arrival;
    private String departure;
    private StopPoint from;
    private StopPoint to;
    private String mode;
    private JourneyStepVehicle vehicle;
    /**
     * Jackson binds the JSON key line to this field instead of to the field's own name.
     */
    @JsonProperty("line")
    private VehicleJourneyInfo vehicleJourneyInfo;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getEncodedshape() {
        return encodedshape;
    }

    /**
     * Wraps the single shape in a one-element array, so callers get length 1 even when
     * encodedshape is null.
     */
    public String[] getEncodedshapes() {
        return new String[]{encodedshape};
    }

    /**
     * Returns the same encoded shape string as getEncodedshape.
     */
    public String getRouteProjection() {
        return encodedshape;
    }

    public void setEncodedshape(String encodedshape) {
        this.encodedshape = encodedshape;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public void setFrom(StopPoint from) {
        this.from = from;
    }

    public Modes getMode() {
        return Modes.Companion.fromEnum(mode);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public StopPoint getFrom() {
        return from;
    }

    public StopPoint getTo() {
        return to;
    }

    public void setTo(StopPoint to) {
        this.to = to;
    }

    public JourneyStepVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(JourneyStepVehicle vehicle) {
        this.vehicle = vehicle;
    }

    public VehicleJourneyInfo getVehicleJourneyInfo() {
        return vehicleJourneyInfo;
    }

    public void setVehicleJourneyInfo(VehicleJourneyInfo vehicleJourneyInfo) {
        this.vehicleJourneyInfo = vehicleJourneyInfo;
    }

    /**
     * A mode string that fromEnum maps to null gives false, so an unknown mode counts as neither
     * ride-sharing ad nor public transit.
     */
    public boolean isRideSharingAdStep() {
        final Modes mode = Modes.Companion.fromEnum(this.mode);
        if(mode == null){
            return false;
        }

        return mode.equals(Modes.RIDESHARINGAD);
    }

    /**
     * True only when the parsed mode is in the PUBLIC_TRANSPORT_MODES collection from Modes; the
     * null check follows the same rule as isRideSharingAdStep.
     */
    public boolean hasPublicTransitStep() {
        final Modes mode = Modes.Companion.fromEnum(this.mode);
        if(mode == null){
            return false;
        }

        return Modes.Companion.getPUBLIC_TRANSPORT_MODES().contains(mode);
    }

}
