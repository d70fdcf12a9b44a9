/*
 * Models one destination of a line as Jackson reads it: display and name, direction, shape,
 * colour, and three lists that start empty. getStopPositions turns the stop list into map
 * coordinates and skips stops with a null latitude or longitude. It is marked @JsonIgnore so
 * Jackson does not treat it as a property. The whole object, lists included, travels through a
 * Parcel. writeToParcel writes ten values in a fixed order, and the Parcel constructor reads them
 * back in that order, using each element type's CREATOR for the lists.
 */
package com.is.android.domain.network.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.android.gms.maps.model.LatLng;
import com.is.android.domain.network.ISPosition;
import com.is.android.domain.schedules.nextdepartures.NextDepartures;
import com.is.android.domain.schedules.vehiclejourney.VehicleJourney;

import java.util.ArrayList;
import java.util.List;

/**
 * A destination a line runs to (or, for a flight, an airport it serves): its display text, its
 * direction (dir is the ordinal of ISDestination.Direction, 0 outward), and for the map its
 * encoded shape, colour and stop positions. The realtime services also give the next departures
 * and the running vehicles toward it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Destination implements Parcelable {

    private String id;
    private String name;
    private String display;
    private int dir;
    private String lineId;
    private String shape;
    private String color;
    /**
     * The three lists start empty, so a destination built with either constructor has empty lists
     * rather than null.
     */
    private List<ISPosition> stops = new ArrayList<>();
    private List<NextDepartures> nextDepartures = new ArrayList<>();
    private List<VehicleJourney> vehicleJourneys = new ArrayList<>();

    public Destination() {
    }

    /**
     * Used where only a label is known. Display and name get the same text, and the other fields
     * keep their defaults: dir 0, null id, and empty lists.
     */
    public Destination(String display) {
        this.display = display;
        this.name = display;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getDir() {
        return dir;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public String getLineId() {
        return lineId;
    }

    public String getShape() {
        return shape;
    }

    public String getColor() {
        return color;
    }

    public List<ISPosition> getStops() {
        return stops;
    }

    /**
     * The positions of the stops toward this destination, in order, to draw it when it has no
     * shape; stops without coordinates are left out.
     */
    @JsonIgnore
    public List<LatLng> getStopPositions() {
        List<LatLng> positions = new ArrayList<>();
        // stops can be null, for instance when a null list was written to the parcel. In that case
        // the result is just an empty list.
        if (stops != null) {
            for (ISPosition stop : stops) {
                // Latitude and longitude are boxed and may be null, and unboxing a null for LatLng
                // would throw, so such stops are dropped. Example: stops at (48.1, -1.6), (no
                // latitude) and (48.2, -1.7) give two positions, in that order.
                if (stop != null && stop.getLatitude() != null && stop.getLongitude() != null) {
                    positions.add(new LatLng(stop.getLatitude(), stop.getLongitude()));
                }
            }
        }
        return positions;
    }

    public List<NextDepartures> getNextDepartures() {
        return nextDepartures;
    }

    public List<VehicleJourney> getVehicleJourneys() {
        return vehicleJourneys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(display);
        dest.writeInt(dir);
        dest.writeString(lineId);
        dest.writeString(shape);
        dest.writeString(color);
        // The lists are written with writeTypedList, which needs ISPosition, NextDepartures and
        // VehicleJourney to be Parcelable. The constructor reads them back with the matching
        // CREATORs.
        dest.writeTypedList(stops);
        dest.writeTypedList(nextDepartures);
        dest.writeTypedList(vehicleJourneys);
    }

    protected Destination(Parcel in) {
        id = in.readString();
        name = in.readString();
        display = in.readString();
        // dir is read between display and lineId, mirroring the write. Any change to the order in
        // writeToParcel must be repeated here.
        dir = in.readInt();
        lineId = in.readString();
        shape = in.readString();
        color = in.readString();
        stops = in.createTypedArrayList(ISPosition.CREATOR);
        nextDepartures = in.createTypedArrayList(NextDepartures.CREATOR);
        vehicleJourneys = in.createTypedArrayList(VehicleJourney.CREATOR);
    }

    public static final Creator<Destination> CREATOR = new Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel source) {
            return new Destination(source);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };
}
