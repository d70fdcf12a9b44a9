/*
 * Describes a stop point with an id, a name, coordinates, its stop area, a wheelchair boarding
 * string and two external ids, and parcels it field by field. writeToParcel writes eight values
 * with writeValue, and CREATOR reads them in the same order into an instance from the no-arg
 * constructor. Both lists must change together, because a shifted position breaks the cast that
 * reads it.
 */
package com.is.android.domain.network.location.enhancedplaces;

import android.os.Parcel;
import android.os.Parcelable;

public class StopPoint implements Parcelable {

    private String id;
    private String name;
    /**
     * The coordinates are boxed Doubles, so a missing one stays null instead of becoming 0.0.
     */
    private Double lat;
    private Double lon;
    private StopArea stopArea;
    private String wheelchairBoarding;
    private String extId1;
    private String extId2;

    /**
     * No args constructor for use in serialization
     */
    public StopPoint() {
    }

    /**
     * Stores every argument without checks, so lat, lon and stopArea may be null.
     */
    public StopPoint(String id, String name, Double lat, Double lon, StopArea stopArea, String wheelchairBoarding, String extId1, String extId2) {
        super();
        this.id = id;
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.stopArea = stopArea;
        this.wheelchairBoarding = wheelchairBoarding;
        this.extId1 = extId1;
        this.extId2 = extId2;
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

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public StopArea getStopArea() {
        return stopArea;
    }

    public void setStopArea(StopArea stopArea) {
        this.stopArea = stopArea;
    }

    public String getWheelchairBoarding() {
        return wheelchairBoarding;
    }

    public void setWheelchairBoarding(String wheelchairBoarding) {
        this.wheelchairBoarding = wheelchairBoarding;
    }

    public String getExtId1() {
        return extId1;
    }

    public void setExtId1(String extId1) {
        this.extId1 = extId1;
    }

    public String getExtId2() {
        return extId2;
    }

    public void setExtId2(String extId2) {
        this.extId2 = extId2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        // writeValue tags each Double, so a null lat or lon is written and read back as null.
        dest.writeValue(lat);
        dest.writeValue(lon);
        // The stop area must be of a type writeValue can handle, such as Parcelable or
        // Serializable, or the write throws at runtime.
        dest.writeValue(stopArea);
        dest.writeValue(wheelchairBoarding);
        dest.writeValue(extId1);
        dest.writeValue(extId2);
    }

    public static final Creator<StopPoint> CREATOR = new Creator<StopPoint>() {
        @Override
        public StopPoint createFromParcel(Parcel in) {
            StopPoint object = new StopPoint();
            object.id = ((String) in.readValue((String.class.getClassLoader())));
            object.name = ((String) in.readValue((String.class.getClassLoader())));
            // The cast to Double relies on the type tag written at the same position. For example,
            // swapping this read with the name read would cast a String and throw.
            object.lat = ((Double) in.readValue((Double.class.getClassLoader())));
            object.lon = ((Double) in.readValue((Double.class.getClassLoader())));
            object.stopArea = ((StopArea) in.readValue((StopArea.class.getClassLoader())));
            object.wheelchairBoarding = ((String) in.readValue((String.class.getClassLoader())));
            object.extId1 = ((String) in.readValue((String.class.getClassLoader())));
            object.extId2 = ((String) in.readValue((String.class.getClassLoader())));
            return object;
        }

        @Override
        public StopPoint[] newArray(int size) {
            return new StopPoint[size];
        }

    };
}
