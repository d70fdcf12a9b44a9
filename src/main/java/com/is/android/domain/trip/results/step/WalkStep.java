/*
 * Extends Step for walking legs, adding a first indication text, a list of Indication instructions
 * and a separate route projection. That projection replaces the inherited encodedshape as the
 * result of getRouteProjection. Parcelling writes Step's fields first and then these three, and
 * they are read back in that order. setRouteProjectionFake can fill the projection with a
 * two-point polyline between two stops. The timeline reports intermediate steps only when
 * indications has entries.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.trip.results.Indication;
import com.is.android.tools.ShapeTools;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

import java.util.ArrayList;

public class WalkStep extends Step implements TimelineStepInterface {

    private String firstIndication;
    private ArrayList<Indication> indications;
    /**
     * Kept apart from the inherited encodedshape. It is null until it is set, parcelled in, or
     * built by setRouteProjectionFake.
     */
    private String[] routeProjection;

    @Nullable
    @Override
    public String[] getRouteProjection() {
        return routeProjection;
    }

    public void setRouteProjection(String[] routeProjection) {
        this.routeProjection = routeProjection;
    }

    public String getFirstIndication() {
        return firstIndication;
    }

    public void setFirstIndication(String firstIndication) {
        this.firstIndication = firstIndication;
    }

    public ArrayList<Indication> getIndications() {
        return indications;
    }

    public void setIndications(ArrayList<Indication> indications) {
        this.indications = indications;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super must run first so that Step's fields precede the walk fields, matching the read
        // order in WalkStep(Parcel).
        super.writeToParcel(dest, flags);
        dest.writeString(firstIndication);
        // A null list is written with a marker and comes back as null from createTypedArrayList.
        dest.writeTypedList(indications);
        dest.writeStringArray(routeProjection);
    }

    public WalkStep() {
    }

    protected WalkStep(Parcel in) {
        // super(in) consumes all of Step's fields, ending with arrivalAt, before the three walk
        // fields are read.
        super(in);
        firstIndication = in.readString();
        indications = in.createTypedArrayList(Indication.CREATOR);
        routeProjection = in.createStringArray();
    }

    public static final Parcelable.Creator<WalkStep> CREATOR = new Parcelable.Creator<WalkStep>() {
        @Override
        public WalkStep createFromParcel(Parcel source) {
            return new WalkStep(source);
        }

        @Override
        public WalkStep[] newArray(int size) {
            return new WalkStep[size];
        }
    };

    // Builds a straight-line shape between the two stops
    public void setRouteProjectionFake(@NonNull Stop start, @NonNull Stop end) {
        // The polyline runs from start to end. Any previous routeProjection is replaced by a
        // one-element array, while encodedshape is left untouched.
        ArrayList<LatLng> latLngs = new ArrayList<>();
        latLngs.add(start.getPosition());
        latLngs.add(end.getPosition());
        String encodedShape = ShapeTools.encodeGoogle(latLngs);

        this.routeProjection = new String[]{encodedShape};
    }

    @Override
    public String toString() {
        return "WalkStep{" +
                "firstIndication='" + firstIndication + '\'' +
                ", indications=" + indications +
                getInfosAsString() +
                "}";
    }

    @Nullable
    @Override
    public String getTimelineDepartureLocation() {
        if (getFrom() != null)
            return getFrom().getName();
        else
            return null;
    }

    @Nullable
    @Override
    public String getTimelineDepartureLocality() {
        if (getFrom() != null)
            return getFrom().getCity();
        else
            return null;
    }

    @Override
    public int getTimelineDurationInSec() {
        return getDuration();
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        // True only when indications is non-null and has at least one entry. A null or empty list
        // gives false.
        return getIndications() != null && !getIndications().isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    @Override
    public TimelineStandInterface getStand() {
        return null;
    }

    @Nullable
    @Override
    public CharSequence getTimelineMobilityFacilities() {
        return null;
    }

    @Nullable
    @Override
    public String getTimelineSubtitle() {
        return null;
    }

    @Nullable
    @Override
    public Spannable getTimelineTitle() {
        return null;
    }

}
