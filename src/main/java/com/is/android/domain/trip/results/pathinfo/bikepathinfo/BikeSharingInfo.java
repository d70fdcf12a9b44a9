/*
 * Holds the operator id and display name of a bike-sharing service from JSON. It moves them
 * through a Parcel as two strings, operatorId before name.
 */
package com.is.android.domain.trip.results.pathinfo.bikepathinfo;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The bike-sharing service a bike leg uses, by operator.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BikeSharingInfo implements Parcelable {

    private String operatorId;
    private String name;

    /**
     * Jackson builds instances through this constructor before it fills the fields.
     */
    public BikeSharingInfo() {
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor both handle operatorId first. Changing the
        // order on one side only would swap operator id and name without any error.
        dest.writeString(operatorId);
        dest.writeString(name);
    }

    protected BikeSharingInfo(Parcel in) {
        operatorId = in.readString();
        name = in.readString();
    }

    public static final Creator<BikeSharingInfo> CREATOR = new Creator<BikeSharingInfo>() {
        @Override
        public BikeSharingInfo createFromParcel(Parcel source) {
            return new BikeSharingInfo(source);
        }

        @Override
        public BikeSharingInfo[] newArray(int size) {
            return new BikeSharingInfo[size];
        }
    };
}
