/*
 * Holds a type tag, a list of section details and a distance summary, and moves them through an
 * Android Parcel. The list is written behind a one-byte presence flag so that a null list can be
 * distinguished from one with content, and the distances object is written as a nested Parcelable.
 */
package com.is.android.domain.trip.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.trip.results.pathinfo.cyclability.Distances;
import com.is.android.domain.trip.results.pathinfo.cyclability.SectionInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ExtendedShape implements Parcelable {

    /**
     * These are the values meant for setType; the source-only Type annotation marks that parameter
     * and has no effect at run time.
     */
    public static final String TYPE_CYCLABILITY = "CYCLABILITY";
    public static final String TYPE_UNKNOWN = "UNKNOWN";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    private String type;
    private List<SectionInfo> sectionInfos;
    private Distances distances;

    public ExtendedShape() {
    }

    public List<SectionInfo> getSectionInfos() {
        return sectionInfos;
    }

    public void setSectionInfos(List<SectionInfo> sectionInfos) {
        this.sectionInfos = sectionInfos;
    }


    public String getType() {
        return type;
    }

    public void setType(@Type String type) {
        this.type = type;
    }

    public Distances getDistances() {
        return distances;
    }

    public void setDistances(Distances distances) {
        this.distances = distances;
    }

    protected ExtendedShape(Parcel in) {
        this.type = in.readString();
        // After unparcelling the list is never null: a null list, written as flag 0, comes back as
        // an empty list.
        sectionInfos = new ArrayList<>();
        if (in.readByte() == 0x01) {
            in.readList(sectionInfos, SectionInfo.class.getClassLoader());
        }
        // Distances must be read last to match the write order: type, flag and list, then
        // distances.
        this.distances = in.readParcelable(Distances.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        if (sectionInfos == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(sectionInfos);
        }
        dest.writeParcelable(this.distances, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExtendedShape> CREATOR = new Parcelable.Creator<ExtendedShape>() {
        @Override
        public ExtendedShape createFromParcel(Parcel in) {
            return new ExtendedShape(in);
        }

        @Override
        public ExtendedShape[] newArray(int size) {
            return new ExtendedShape[size];
        }
    };
}
