/*
 * Models a cycling leg that holds turn-by-turn indications, the start and end sharing stations,
 * elevation data and a route projection. Timeline methods leave titles and stand empty and report
 * intermediate steps only when the indication list has entries. Parcelling writes the
 * first-indication field, both stations, the elevation, a presence byte followed by the indication
 * list, and then the projection array; the Parcel constructor reads them back in that exact order,
 * after the superclass fields.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.trip.results.Indication;
import com.is.android.domain.trip.results.pathinfo.PathBikeElevation;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

import java.util.ArrayList;
import java.util.List;

public class BikeStep extends Step implements TimelineStepInterface {

    /**
     * getFirstIndication does not read this field; it is only set by its setter, shown in toString
     * and parcelled.
     */
    private String firstIndication;
    private List<Indication> indications;
    /**
     * Start and end stations are read by getDepartureStation and getArrivalStation without a null
     * check, so they must be set first.
     */
    private BikeSharingStation infosStart;
    private BikeSharingStation infosEnd;
    private PathBikeElevation elevation;
    private String[] routeProjection;

    public BikeStep() {
    }

    public PathBikeElevation getElevation() {
        return elevation;
    }

    public void setElevation(PathBikeElevation elevation) {
        this.elevation = elevation;
    }

    /**
     * Throws NullPointerException if setBikeInfoStart has not been called with a station.
     */
    public String getDepartureStation() {
        return infosStart.getName();
    }

    public String getArrivalStation() {
        return infosEnd.getName();
    }

    @Override
    public String[] getRouteProjection() {
        return routeProjection;
    }

    public void setRouteProjection(String[] routeProjection) {
        this.routeProjection = routeProjection;
    }

    /**
     * Derives the value from the list instead: null for a null or empty list, otherwise the first
     * indication's instruction.
     */
    public String getFirstIndication() {
        if(indications == null || indications.isEmpty()) {
            return null;
        } else {
            return indications.get(0).getInstruction();
        }
    }

    public void setFirstIndication(String firstIndication) {
        this.firstIndication = firstIndication;
    }

    public List<Indication> getIndications() {
        return indications;
    }

    public void setIndications(List<Indication> indications) {
        this.indications = indications;
    }

    public void setBikeInfoStart(BikeSharingStation infosStart) {
        this.infosStart = infosStart;
    }

    public void setBikeInfoEnd(BikeSharingStation infosEnd) {
        this.infosEnd = infosEnd;
    }

    public BikeSharingStation getBikeInfoStart() {
        return infosStart;
    }

    public BikeSharingStation getBikeInfoEnd() {
        return infosEnd;
    }

    @Override
    public Spannable getTimelineTitle() {
        return null;
    }

    @Override
    public String getTimelineSubtitle() {
        return null;
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        // A null list and an empty list both count as having no intermediate steps.
        return indications != null && !indications.isEmpty();
    }

    @Override
    public CharSequence getTimelineMobilityFacilities() {
        return null;
    }

    @Override
    public String getTimelineDepartureLocality() {
        return null;
    }

    @Override
    public String getTimelineDepartureLocation() {
        return getFrom() != null ? getFrom().getName() : null;
    }

    @Override
    public int getTimelineDurationInSec() {
        return getDuration();
    }

    @Override
    public TimelineStandInterface getStand() {
        return null;
    }

    @Override
    public String toString() {
        return "BikeStep{" +
                "firstIndication='" + firstIndication + '\'' +
                ", indications=" + indications +
                getInfosAsString() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.firstIndication);
        dest.writeValue(this.infosStart);
        dest.writeValue(this.infosEnd);
        dest.writeValue(this.elevation);
        // The byte flag lets the reader tell a null list from an empty one, since the list is
        // written only when present.
        if (indications == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(indications);
        }
        // writeStringArray and createStringArray both handle a null array, so a missing projection
        // round-trips as null.
        dest.writeStringArray(this.routeProjection);
    }

    /**
     * Each read mirrors writeToParcel one for one; reordering either side shifts every later
     * field.
     */
    protected BikeStep(Parcel in) {
        super(in);
        this.firstIndication = in.readString();
        this.infosStart = (BikeSharingStation) in.readValue(BikeSharingStation.class.getClassLoader());
        this.infosEnd = (BikeSharingStation) in.readValue(BikeSharingStation.class.getClassLoader());
        this.elevation = (PathBikeElevation) in.readValue(PathBikeElevation.class.getClassLoader());
        // Only the flag value 1 rebuilds a list; any other byte leaves indications null.
        if (in.readByte() == 1) {
            indications = new ArrayList<Indication>();
            // readList appends into the fresh ArrayList, resolving elements with Indication's
            // class loader.
            in.readList(indications, Indication.class.getClassLoader());
        } else {
            indications = null;
        }
        this.routeProjection = in.createStringArray();
    }

    public static final Parcelable.Creator<BikeStep> CREATOR = new Parcelable.Creator<BikeStep>() {
        @Override
        public BikeStep createFromParcel(Parcel source) {
            return new BikeStep(source);
        }

        @Override
        public BikeStep[] newArray(int size) {
            return new BikeStep[size];
        }
    };
}
