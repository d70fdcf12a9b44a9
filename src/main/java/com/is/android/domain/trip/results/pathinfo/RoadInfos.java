/*
 * Carries the four ride-sharing cost values of a car path from JSON and across parcels. The four
 * ints are written and read in the same order: rscost, rsmincost, rsmaxcost, rscoststep. That
 * order is the only contract between writeToParcel and the Parcel constructor.
 */
package com.is.android.domain.trip.results.pathinfo;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Costs of a car trip for ride sharing, in cents: the suggested price per passenger, the range the
 * driver may ask, and the step the price moves by.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoadInfos implements Parcelable {

    private int rscost;
    private int rsmincost;
    private int rsmaxcost;
    private int rscoststep;

    public RoadInfos() {
    }

    public int getRscost() {
        return rscost;
    }

    public int getRsmincost() {
        return rsmincost;
    }

    public int getRsmaxcost() {
        return rsmaxcost;
    }

    /**
     * This is the price increment in cents. With a range of 300 to 600 and a step of 50, the price
     * takes seven values: 300, 350 and so on up to 600.
     */
    public int getRscoststep() {
        return rscoststep;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rscost);
        dest.writeInt(rsmincost);
        dest.writeInt(rsmaxcost);
        dest.writeInt(rscoststep);
    }

    protected RoadInfos(Parcel in) {
        rscost = in.readInt();
        rsmincost = in.readInt();
        rsmaxcost = in.readInt();
        rscoststep = in.readInt();
    }

    public static final Creator<RoadInfos> CREATOR = new Creator<RoadInfos>() {
        @Override
        public RoadInfos createFromParcel(Parcel source) {
            return new RoadInfos(source);
        }

        @Override
        public RoadInfos[] newArray(int size) {
            return new RoadInfos[size];
        }
    };
}
