/*
 * Keeps an operator's id, name, white logo and displaylines flag, read from JSON by Jackson and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.is.android.domain.network;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An operator of the network: its id and name, its white logo (for dark headers) and whether its
 * lines are listed apart (displaylines 1).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkOperator implements Parcelable {

    private String id;
    private String name;
    private String whiteLogo;
    /**
     * Stays 0 when the JSON gives no value, because an int field keeps its default.
     */
    private int displaylines;

    public NetworkOperator() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWhiteLogo() {
        return whiteLogo;
    }

    public int getDisplaylines() {
        return displaylines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings are written, then one int. The reading constructor follows this exact
        // sequence, so any new field must go at the same position in both methods.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(whiteLogo);
        dest.writeInt(displaylines);
    }

    protected NetworkOperator(Parcel in) {
        id = in.readString();
        name = in.readString();
        whiteLogo = in.readString();
        displaylines = in.readInt();
    }

    public static final Creator<NetworkOperator> CREATOR = new Creator<NetworkOperator>() {
        @Override
        public NetworkOperator createFromParcel(Parcel source) {
            return new NetworkOperator(source);
        }

        @Override
        public NetworkOperator[] newArray(int size) {
            return new NetworkOperator[size];
        }
    };
}
