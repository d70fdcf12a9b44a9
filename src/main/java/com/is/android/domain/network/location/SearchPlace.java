/*
 * Extends Place with a search result's transport mode names, an origin and a stored short name,
 * and adds an icon lookup for result categories. Inside this file the nested PlaceType enum
 * shadows the sibling PlaceType class, so getDrawableByType takes the enum. Parceling appends
 * origin, restricted name and modes after Place's fields.
 */
package com.is.android.domain.network.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.calberio.data.transport.Modes;
import com.is.android.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SearchPlace extends Place {

    public static final Parcelable.Creator<SearchPlace> CREATOR = new Parcelable.Creator<SearchPlace>() {
        @Override
        public SearchPlace createFromParcel(Parcel source) {
            return new SearchPlace(source);
        }

        @Override
        public SearchPlace[] newArray(int size) {
            return new SearchPlace[size];
        }
    };
    /**
     * Raw mode names; getModesEnum converts them again on every call.
     */
    @Expose
    private List<String> modes;
    @Expose
    private String origin;
    @Expose
    private String restrictedName;

    public SearchPlace() {
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Overrides Place's computed version: returns the stored value, null until set, instead of
     * splitting the name.
     */
    public String getRestrictedName() {
        return restrictedName;
    }

    public void setRestrictedName(String restrictedName) {
        this.restrictedName = restrictedName;
    }

    public List<String> getModes() {
        return modes;
    }

    /**
     * Names for which Modes.Companion.fromEnum returns null are dropped, and a null list yields an
     * empty result rather than null.
     */
    public List<Modes> getModesEnum() {
        List<Modes> listMode = new ArrayList<>();
        if (modes != null) {
            for (String mode : modes) {
                Modes m = Modes.Companion.fromEnum(mode);
                if (m != null) {
                    listMode.add(m);
                }
            }
        }
        return listMode;
    }

    public void setModes(List<String> modes) {
        this.modes = modes;
    }

    /**
     * Splits at the first colon: "SRC:123" sets origin "SRC" and extId "123". No colon, or a colon
     * only at the end as in "SRC:", changes nothing. A leading colon as in ":123" sets origin to
     * an empty string. id must not be null.
     */
    public void setOriginExtId(String id) {
        int index = id.indexOf(':');
        if (index != -1 && index < (id.length() - 1)) {
            setOrigin(id.substring(0, index));
            setExtId(id.substring(index + 1));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.origin);
        dest.writeString(this.restrictedName);
        dest.writeList(this.modes);
    }

    /**
     * modes is always assigned a fresh ArrayList before readList fills it, so it is non-null after
     * unparceling.
     */
    protected SearchPlace(Parcel in) {
        super(in);
        this.origin = in.readString();
        this.restrictedName = in.readString();
        this.modes = new ArrayList<>();
        in.readList(this.modes, String.class.getClassLoader());
    }

    /**
     * A null type and any unmatched constant both fall back to the generic place icon.
     */
    public static int getDrawableByType(PlaceType type) {
        if (type == null) {
            return R.drawable.ic_place_black_24dp;
        }

        switch (type) {
            case CITY:
                return R.drawable.ic_city;
            case SITE:
                return R.drawable.ic_site;
            case ADDRESS:
                return R.drawable.ic_address;
            case STOP:
                return R.drawable.ic_stoparea;
            case COMPANY:
                return R.drawable.ic_company;
            case PARKS:
                return R.drawable.ic_mode_park;
            case PARK_AND_RIDE:
                return R.drawable.ic_mode_parkandride;
            case RIDE_SHARING_PARK:
                return R.drawable.ic_ride_sharing_park;
        }

        return R.drawable.ic_place_black_24dp;
    }

    public enum PlaceType {
        CITY("City"),
        SITE("Site"),
        ADDRESS("Address"),
        STOP("StopArea"),
        COMPANY("Company"),
        PARKS("Parks"),
        PARK_AND_RIDE("ParkAndRide"),
        RIDE_SHARING_PARK("RideSharingPark");

        private String placeType;

        PlaceType(String type) {
            setPlaceType(type);
        }

        /**
         * Matches the label exactly and case-sensitively, so "StopArea" gives STOP, while
         * "stoparea" or null gives null.
         */
        public static PlaceType fromEnum(String value) {
            try {
                for (PlaceType type : values()) {
                    if (type.getPlaceType().equals(value)) {
                        return type;
                    }
                }
            } catch (Exception e) {
                Timber.w(e);
            }
            return null;
        }

        public String getPlaceType() {
            return placeType;
        }

        /**
         * Changes the label on the shared constant for the whole process, which also changes what
         * fromEnum matches.
         */
        public void setPlaceType(String placeType) {
            this.placeType = placeType;
        }
    }

}
