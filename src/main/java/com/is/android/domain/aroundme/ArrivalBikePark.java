/*
 * Describes a bike park that can be reached on arrival, with a distance, a shape, an access value
 * and the park itself. It also holds a list of other ArrivalBikePark objects as alternatives, so
 * one object can nest a tree of them. It moves between Android components as a Parcelable.
 * writeToParcel and the protected Parcel constructor walk the fields in the same fixed order.
 */
package com.is.android.domain.aroundme;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.network.location.BikePark;

import java.util.List;

public class ArrivalBikePark implements Parcelable {
    private int distance;
    private String shape;
    private String access;
    private BikePark bikePark;
    /**
     * Same type as the enclosing class, so parceling recurses into each alternative and its own
     * alternatives.
     */
    private List<ArrivalBikePark> alternatives;

    public ArrivalBikePark() {
    }

    public List<ArrivalBikePark> getAlternatives() {
        return alternatives;
    }

    public void setAlternatives(List<ArrivalBikePark> alternatives) {
        this.alternatives = alternatives;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public BikePark getBikePark() {
        return bikePark;
    }

    public void setBikePark(BikePark bikePark) {
        this.bikePark = bikePark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.distance);
        dest.writeString(this.shape);
        dest.writeString(this.access);
        // writeParcelable stores the class name with the object, so a null bikePark is allowed and
        // reads back as null.
        dest.writeParcelable(this.bikePark, flags);
        // Each alternative is written through its own writeToParcel; a null list is stored as a
        // null marker.
        dest.writeTypedList(this.alternatives);
    }

    /**
     * Reads distance, shape, access, bikePark, then alternatives, matching writeToParcel; any
     * change in order must be made on both sides.
     */
    protected ArrivalBikePark(Parcel in) {
        this.distance = in.readInt();
        this.shape = in.readString();
        this.access = in.readString();
        this.bikePark = in.readParcelable(BikePark.class.getClassLoader());
        // CREATOR is a static field, so it is set up when the class loads and is ready here even
        // for nested alternatives.
        this.alternatives = in.createTypedArrayList(ArrivalBikePark.CREATOR);
    }

    public static final Parcelable.Creator<ArrivalBikePark> CREATOR = new Parcelable.Creator<ArrivalBikePark>() {
        @Override
        public ArrivalBikePark createFromParcel(Parcel source) {
            return new ArrivalBikePark(source);
        }

        @Override
        public ArrivalBikePark[] newArray(int size) {
            return new ArrivalBikePark[size];
        }
    };
}
