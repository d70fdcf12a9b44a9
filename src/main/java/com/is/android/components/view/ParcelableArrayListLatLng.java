/*
 * ArrayList of map coordinates that can be placed in a Parcel, for example in a Bundle.
 * writeToParcel writes every element with writeList, and CREATOR rebuilds the list by reading the
 * elements back into a new instance with the LatLng class loader.
 */
package com.is.android.components.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class ParcelableArrayListLatLng extends ArrayList<LatLng> implements Parcelable {
    private static final long serialVersionUID = -8516873361351845306L;

    public static final Parcelable.Creator<ParcelableArrayListLatLng> CREATOR = new Parcelable.Creator<ParcelableArrayListLatLng>() {
        public ParcelableArrayListLatLng createFromParcel(Parcel in) {
            return new ParcelableArrayListLatLng(in);
        }

        public ParcelableArrayListLatLng[] newArray(int size) {
            return new ParcelableArrayListLatLng[size];
        }
    };

    public ParcelableArrayListLatLng() {

    }

    protected ParcelableArrayListLatLng(Parcel in) {
        // The list is filled in place; the LatLng class loader lets the parcel recreate the LatLng
        // elements it wrote.
        in.readList(this, LatLng.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this);
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are carried in the parcel.
        return 0;
    }
}
