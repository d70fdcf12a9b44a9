/*
 * Collects the options of an itinerary search in a single private instance that only the nested
 * Builder can fill. The Builder sets the defaults, each setter writes straight into that instance,
 * and build checks it and then returns it. Boxed fields stay null until their setter runs, which
 * is how an option stays unset. Because build hands out the Builder's own instance, any setter
 * called after build changes a request already returned.
 */
package fr.nornetor.core.itinerary;

import fr.nornetor.core.engine.Waypoint;
import fr.nornetor.core.itinerary.exceptions.RequestBuidlerException;
import fr.nornetor.core.itinerary.utils.ItineraryBikeProfileUtils;
import fr.nornetor.core.itinerary.utils.ItineraryBikeTypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Search of itineraries through waypoints (departure first, arrival last). It is posted as JSON, under
 * these field names; unset options are left out. Built with {@link Builder}.
 */
public class ItineraryRequest {

    /**
     * Primitive flags always hold a value; the Builder turns geometry and instructions on by
     * default.
     */
    public boolean geometry;
    public boolean instructions;
    public boolean elevations;
    public boolean alternatives;
    public boolean energy;
    public Date dateOfArrival;
    public Date dateOfDeparture;
    public List<Waypoint> waypoints;
    public List<String> transportModes;
    public String bikeType;
    public String bikeProfile;
    /**
     * Average speed in km/h
     */
    public Integer bikeAverageSpeed;
    /**
     * Boxed types keep null as "not set", unlike the primitive flags above.
     */
    public Boolean useElectricBike;
    public Integer eBikeBatteryCapacity;
    public Integer eBikeElectricPower;
    public String eBikeMotorType;

    /**
     * Private, so a request can only come from Builder, whose build checks it first.
     */
    private ItineraryRequest() {
    }

    public static class Builder {

        /**
         * The only instance this Builder fills and build returns; it is shared, not copied.
         */
        private final ItineraryRequest request = new ItineraryRequest();

        public Builder() {
            request.geometry = true;
            request.instructions = true;
            request.waypoints = new ArrayList<>();
            // A mutable copy, so the default modes can be replaced without touching a fixed-size
            // list.
            request.transportModes = new ArrayList<>(Arrays.asList("BIKE", "PEDESTRIAN"));
        }

        public Builder geometry(boolean geometry) {
            request.geometry = geometry;
            return this;
        }

        public Builder instructions(boolean instructions) {
            request.instructions = instructions;
            return this;
        }

        public Builder elevations(boolean elevations) {
            request.elevations = elevations;
            return this;
        }

        /**
         * @param alternatives true to get several itineraries instead of the best one only
         */
        public Builder alternatives(boolean alternatives) {
            request.alternatives = alternatives;
            return this;
        }

        public Builder energy(boolean energy) {
            request.energy = energy;
            return this;
        }

        public Builder dateOfArrival(Date dateOfArrival) {
            request.dateOfArrival = dateOfArrival;
            return this;
        }

        public Builder dateOfDeparture(Date dateOfDeparture) {
            request.dateOfDeparture = dateOfDeparture;
            return this;
        }

        public Builder waypoints(List<Waypoint> waypoints) {
            // The list is copied, so later changes to the caller's list do not reach the request;
            // a null list throws NullPointerException.
            request.waypoints = new ArrayList<>(waypoints);
            return this;
        }

        public Builder waypoints(Waypoint... waypoints) {
            // The varargs form goes through the list form and so is copied too.
            return waypoints(Arrays.asList(waypoints));
        }

        public Builder transportModes(List<String> transportModes) {
            // An empty list is accepted here and only rejected by build.
            request.transportModes = new ArrayList<>(transportModes);
            return this;
        }

        public Builder bikeType(String bikeType) {
            request.bikeType = bikeType;
            return this;
        }

        public Builder bikeProfile(String bikeProfile) {
            request.bikeProfile = bikeProfile;
            return this;
        }

        /**
         * The int is boxed, so calling the setter is what marks the speed as set.
         */
        public Builder bikeAverageSpeed(int bikeAverageSpeed) {
            request.bikeAverageSpeed = bikeAverageSpeed;
            return this;
        }

        public Builder useElectricBike(boolean useElectricBike) {
            request.useElectricBike = useElectricBike;
            return this;
        }

        public Builder eBikeBatteryCapacity(int eBikeBatteryCapacity) {
            request.eBikeBatteryCapacity = eBikeBatteryCapacity;
            return this;
        }

        public Builder eBikeElectricPower(int eBikeElectricPower) {
            request.eBikeElectricPower = eBikeElectricPower;
            return this;
        }

        public Builder eBikeMotorType(String eBikeMotorType) {
            request.eBikeMotorType = eBikeMotorType;
            return this;
        }

        /**
         * @return the request
         * @throws RequestBuidlerException without a departure and an arrival, without transport mode,
         *                                 or with an unknown bike profile
         */
        public ItineraryRequest build() throws RequestBuidlerException {
            // Checks run in this order: at least two waypoints, no null waypoint, at least one
            // mode, then bike type and profile.
            if (request.waypoints.size() < 2) {
                throw new RequestBuidlerException("A departure and an arrival are needed");
            }
            // A null waypoint is rejected, whatever its position.
            for (Waypoint waypoint : request.waypoints) {
                if (waypoint == null) {
                    throw new RequestBuidlerException("A waypoint is null");
                }
            }
            // transportModes cannot be null here, since the constructor and its setter always
            // store a new list.
            if (request.transportModes.isEmpty()) {
                throw new RequestBuidlerException("At least one transport mode is needed");
            }
            // bikeType is replaced in place by the value fromString returns, so a second build
            // passes the already converted value.
            if (request.bikeType != null) {
                request.bikeType = ItineraryBikeTypeUtils.fromString(request.bikeType);
            }
            // A negative ordinal means the profile is unknown; a null profile is left unset and
            // not checked.
            if (request.bikeProfile != null && ItineraryBikeProfileUtils.ordinal(request.bikeProfile) < 0) {
                throw new RequestBuidlerException("Unknown bike profile " + request.bikeProfile);
            }
            // Returns the Builder's own instance, not a copy.
            return request;
        }
    }
}
