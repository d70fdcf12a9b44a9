/*
 * Models a bike parking spot as a Stop that also supplies map info-window text and can be passed
 * through an Android Parcel. writeToParcel and the Parcel constructor handle the Stop fields first
 * through the superclass, then the operator id, the covered flag and the capacity, so both must
 * keep that order. The info-window methods read localized labels through the application context's
 * resources, so that context must be available when they run.
 */
package com.is.android.domain.network.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;
import com.is.android.views.aroundmev3.map.infowindow.MapInfoWindowInterface;

public class BikePark extends Stop implements Parcelable, AroundMeV3AdapterItem, MapInfoWindowInterface {

    public static int NO_CAPACITY = -1;

    private String operatorId;
    private boolean covered;
    private int capacity;

    public static final Parcelable.Creator<BikePark> CREATOR = new Parcelable.Creator<BikePark>() {
        @Override
        public BikePark createFromParcel(Parcel in) {
            return new BikePark(in);
        }

        @Override
        public BikePark[] newArray(int size) {
            return new BikePark[size];
        }
    };

    public BikePark() {
    }

    /**
     * Rebuilds a park from a Parcel: the superclass reads the Stop part first, then the three own
     * fields are read in the order writeToParcel wrote them.
     */
    protected BikePark(Parcel in) {
        super(in);
        operatorId = in.readString();
        // The flag travels as a single byte, so any nonzero byte reads back as covered.
        covered = in.readByte() != 0;
        capacity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operatorId);
        dest.writeByte((byte) (covered ? 1 : 0));
        dest.writeInt(this.capacity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public boolean isCovered() {
        return covered;
    }

    public void setCovered(boolean covered) {
        this.covered = covered;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public String getInfoWindowTitle() {
        return ISApp.getAppContext().getResources().getString(R.string.bike_park);
    }

    @Override
    public String getInfoWindowText() {
        // Picks the localized yes or no label for the flag; the local variable shadows the field,
        // which is why the field is read as this.covered.
        String covered = this.covered ? ISApp.getAppContext().getResources().getString(R.string.yes) : ISApp.getAppContext().getResources().getString(R.string.no);

        // Joins the parts into one line: with capacity 12 and covered true the result is the
        // capacity label, ": 12, ", the covered label, ": " and the yes label; the capacity is
        // printed exactly as stored.
        return String.valueOf(TextUtils.concat(
                ISApp.getAppContext().getResources().getString(R.string.capacity),
                ": ", String.valueOf(getCapacity()),
                ", ", ISApp.getAppContext().getResources().getString(R.string.bike_park_covered),
                ": ", covered));
    }
}
