/*
 * Describes a stop point: id, name, coordinates, wheelchair boarding flag and a list of mode
 * names. It provides a map position, a deduplicated list of Modes and an optional accessibility
 * icon as text. Only the id, name, coordinates and boarding flag are parcelled.
 */
package com.is.android.domain.aroundme;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.tools.StringTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StopPointInfo implements Parcelable {

    /**
     * Not written to the parcel, so an unparcelled instance keeps this empty list and getModes
     * then returns an empty list.
     */
    private List<String> modes = new ArrayList<>();

    public String id;

    public String name;

    public double lat;

    public double lon;

    public String wheelchairBoarding;

    /**
     * Builds a new LatLng on every call; unset coordinates give 0.0, 0.0.
     */
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    public StopPointInfo() {

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getWheelchairBoarding() {
        return wheelchairBoarding;
    }

    public void setWheelchairBoarding(String wheelchairBoarding) {
        this.wheelchairBoarding = wheelchairBoarding;
    }

    /**
     * Converts each name with fromEnum and drops names that give null. Duplicates are then removed
     * through a HashSet, so two names mapping to the same mode yield one entry.
     */
    public List<Modes> getModes() {
        ArrayList<Modes> list = new ArrayList<>();
        for (String m : modes) {
            Modes mode = Modes.Companion.fromEnum(m);
            if (mode != null) {
                list.add(mode);
            }
        }
        //keep unique items in list
        Set<Modes> uSet = new HashSet<>(list);

        // The result follows HashSet iteration order, not the order of the input names.
        list = new ArrayList<Modes>(uSet);
        return list;
    }

    /**
     * Returns null unless wheelchairBoarding is exactly "YES". In that case it returns the
     * wheelchair icon as spannable text.
     */
    public CharSequence getAccessibilityInfoAsText() {
        CharSequence spannable = null;

        if (!TextUtils.isEmpty(wheelchairBoarding)) {
            int ifAccessibleIconResource = -1;
            // The match is case-sensitive, so values such as "yes" or "NO" leave the resource at
            // -1 and produce no icon.
            switch (wheelchairBoarding) {
                case "YES":
                    ifAccessibleIconResource = R.drawable.ic_route_wheelchair;
                    break;
            }

            if (ifAccessibleIconResource != -1) {
                spannable = StringTools.getIconAsSpannableString(ifAccessibleIconResource);
            }
        }
        return spannable;
    }

    /**
     * Reads the five fields in the same order writeToParcel writes them.
     */
    protected StopPointInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        wheelchairBoarding = in.readString();
    }

    public static final Creator<StopPointInfo> CREATOR = new Creator<StopPointInfo>() {
        @Override
        public StopPointInfo createFromParcel(Parcel in) {
            return new StopPointInfo(in);
        }

        @Override
        public StopPointInfo[] newArray(int size) {
            return new StopPointInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeString(wheelchairBoarding);
    }
}
