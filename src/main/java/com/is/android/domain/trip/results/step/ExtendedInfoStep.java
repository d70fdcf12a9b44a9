/*
 * Base step that adds indications, section infos, distances and a route projection, and parcels
 * them after the Step fields. Each list is written as a presence byte followed, when present, by
 * the list itself, so null and empty lists survive a round-trip as different values. Subclasses
 * such as CarStep call super(in) and super.writeToParcel first and then append their own fields,
 * so the order set here fixes the layout for them.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.trip.results.Indication;
import com.is.android.domain.trip.results.pathinfo.cyclability.Distances;
import com.is.android.domain.trip.results.pathinfo.cyclability.SectionInfo;

import java.util.ArrayList;
import java.util.List;

public class ExtendedInfoStep extends Step implements Parcelable {

    /**
     * Package-private so classes in this package can reach the lists directly.
     */
    List<Indication> indications;
    String[] routeProjection;
    private List<SectionInfo> sectionInfos;
    private Distances distances;

    /**
     * Package-private, so only classes in this package can create or extend it this way.
     */
    ExtendedInfoStep() {
    }

    @Override
    public String[] getRouteProjection() {
        return routeProjection;
    }

    public void setRouteProjection(String[] routeProjection) {
        this.routeProjection = routeProjection;
    }

    public List<Indication> getIndications() {
        return indications;
    }

    public void setIndications(List<Indication> indications) {
        this.indications = indications;
    }

    public String getFirstIndication() {
        // Null for a null or empty list, otherwise the first indication's instruction.
        return (indications == null || indications.isEmpty()) ? null : indications.get(0).getInstruction();
    }

    public List<SectionInfo> getSectionInfos() {
        return sectionInfos;
    }

    public void setSectionInfos(List<SectionInfo> sectionInfos) {
        this.sectionInfos = sectionInfos;
    }

    public Distances getDistances() {
        return distances;
    }

    public void setDistances(Distances distances) {
        this.distances = distances;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Flag byte 0 marks a null list, and 1 marks a list that follows.
        if (indications == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(indications);
        }
        if (sectionInfos == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(sectionInfos);
        }
        // writeValue tags the type, so a null Distances is read back as null.
        dest.writeValue(this.distances);
        dest.writeStringArray(this.routeProjection);
    }

    /**
     * Reads strictly in write order: indications flag and list, section infos flag and list,
     * distances, and then projection.
     */
    ExtendedInfoStep(Parcel in) {
        super(in);
        if (in.readByte() == 1) {
            indications = new ArrayList<Indication>();
            in.readList(indications, Indication.class.getClassLoader());
        } else {
            indications = null;
        }
        if (in.readByte() == 1) {
            sectionInfos = new ArrayList<SectionInfo>();
            in.readList(sectionInfos, SectionInfo.class.getClassLoader());
        } else {
            sectionInfos = null;
        }
        this.distances = (Distances) in.readValue(Distances.class.getClassLoader());
        this.routeProjection = in.createStringArray();
    }

}
