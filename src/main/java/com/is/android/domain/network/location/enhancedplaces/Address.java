/*
 * Holds the address fields of an enhanced search result as Jackson reads them and carries them
 * through a Parcel. The coordinates are boxed Doubles, so a missing position stays null instead of
 * becoming 0.0. The parcel code keeps that null by writing them with writeValue and reading them
 * with readValue. writeToParcel and the Parcel constructor handle the nine fields in the same
 * order.
 */
package com.is.android.domain.network.location.enhancedplaces;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * The address an enhanced search result stands for: where it comes from (origin, with its own
 * type and id), its postcode and the modes serving it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Address implements Parcelable {

    private String name;
    private String city;
    private String postCode;
    private Double lat;
    private Double lon;
    private String origin;
    private String type;
    private String extId;
    private List<String> modes;

    public Address() {
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getPostCode() {
        return postCode;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public String getOrigin() {
        return origin;
    }

    public String getType() {
        return type;
    }

    public String getExtId() {
        return extId;
    }

    public List<String> getModes() {
        return modes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(city);
        dest.writeString(postCode);
        // writeValue records a type tag before the number, so a null latitude or longitude comes
        // back as null instead of needing a primitive value.
        dest.writeValue(lat);
        dest.writeValue(lon);
        dest.writeString(origin);
        dest.writeString(type);
        dest.writeString(extId);
        // The modes list is written last. createStringArrayList reads it back and gives null if
        // null was written.
        dest.writeStringList(modes);
    }

    protected Address(Parcel in) {
        name = in.readString();
        city = in.readString();
        postCode = in.readString();
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lon = (Double) in.readValue(Double.class.getClassLoader());
        origin = in.readString();
        type = in.readString();
        extId = in.readString();
        modes = in.createStringArrayList();
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
