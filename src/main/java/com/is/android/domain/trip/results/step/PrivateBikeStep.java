/*
 * Models a bike leg described by start and end BikeInfo records, an elevation profile, an optional
 * arrival bike park and a first indication text. For the timeline it supplies the origin name and
 * city. It reports intermediate steps when the inherited indications list is non-empty, while
 * title, subtitle, stand and facilities are null. The station names are read from the start and
 * end BikeInfo, so both need to be set before those getters are called. Parcelling appends this
 * class's fields after the superclass fields, in the same order on write and read.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import androidx.annotation.Nullable;

import com.is.android.domain.aroundme.ArrivalBikePark;
import com.is.android.domain.trip.results.pathinfo.PathBikeElevation;
import com.is.android.domain.trip.results.pathinfo.bikepathinfo.BikeInfo;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

public class PrivateBikeStep extends ExtendedInfoStep implements TimelineStepInterface {

    /**
     * Only stored, printed by toString and parcelled; no getter in this class returns it.
     */
    private String firstIndication;
    private BikeInfo infosStart;
    private BikeInfo infosEnd;
    private PathBikeElevation elevation;
    private ArrivalBikePark arrivalBikePark;

    public PrivateBikeStep() {
    }

    public String getDepartureStation() {
        // Reads the name straight from infosStart, so this throws if the start info was never set;
        // getArrivalStation behaves the same with infosEnd.
        return infosStart.getName();
    }

    public String getArrivalStation() {
        return infosEnd.getName();
    }

    public PathBikeElevation getElevation() {
        return elevation;
    }

    public void setElevation(PathBikeElevation elevation) {
        this.elevation = elevation;
    }

    public void setFirstIndication(String firstIndication) {
        this.firstIndication = firstIndication;
    }

    public void setBikeInfoStart(BikeInfo privateBikeinfos) {
        this.infosStart = privateBikeinfos;
    }

    public void setBikeInfoEnd(BikeInfo privateBikeInfos) {
        this.infosEnd = privateBikeInfos;
    }

    public BikeInfo getBikeInfoStart() {
        return infosStart;
    }

    public BikeInfo getBikeInfoEnd() {
        return infosEnd;
    }

    public ArrivalBikePark getArrivalBikePark() {
        return arrivalBikePark;
    }

    public void setArrivalBikePark(ArrivalBikePark arrivalBikePark) {
        this.arrivalBikePark = arrivalBikePark;
    }

    @Override
    public String toString() {
        // indications and routeProjection are inherited fields, not declared in this class.
        return "PrivateBikeStep{" +
                "firstIndication='" + firstIndication + '\'' +
                ", infosStart=" + infosStart +
                ", infosEnd=" + infosEnd +
                ", elevation=" + elevation +
                ", indications=" + indications +
                ", routeProjection='" + routeProjection + '\'' +
                getInfosAsString() +
                '}';
    }

    @Nullable
    @Override
    public TimelineStandInterface getStand() {
        return null;
    }

    @Nullable
    @Override
    public String getTimelineSubtitle() {
        return null;
    }

    @Nullable
    @Override
    public CharSequence getTimelineMobilityFacilities() {
        return null;
    }

    @Nullable
    @Override
    public String getTimelineDepartureLocality() {
        // City of the inherited origin, or null when there is no origin.
        return getFrom() != null ? getFrom().getCity() : null;
    }

    @Nullable
    @Override
    public Spannable getTimelineTitle() {
        return null;
    }

    @Nullable
    @Override
    public String getTimelineDepartureLocation() {
        return getFrom() != null ? getFrom().getName() : null;
    }

    @Override
    public int getTimelineDurationInSec() {
        return getDuration();
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        // Intermediate steps here are the inherited indications rather than stops; null or empty
        // means none.
        return indications != null && !indications.isEmpty();
    }

    protected PrivateBikeStep(Parcel in) {
        // Reads in the same order writeToParcel writes: superclass fields, first indication, start
        // and end info, elevation, then arrival bike park.
        super(in);
        this.firstIndication = in.readString();
        // readValue pairs with writeValue, which records the value's type before the value, so a
        // null start info survives the round trip.
        this.infosStart = (BikeInfo) in.readValue(BikeInfo.class.getClassLoader());
        this.infosEnd = (BikeInfo) in.readValue(BikeInfo.class.getClassLoader());
        this.elevation = (PathBikeElevation) in.readValue(PathBikeElevation.class.getClassLoader());
        this.arrivalBikePark = in.readParcelable(ArrivalBikePark.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.firstIndication);
        dest.writeValue(this.infosStart);
        dest.writeValue(this.infosEnd);
        dest.writeValue(this.elevation);
        dest.writeParcelable(this.arrivalBikePark, flags);
    }

    /**
     * Lets a Parcel rebuild a PrivateBikeStep through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PrivateBikeStep> CREATOR = new Parcelable.Creator<PrivateBikeStep>() {
        @Override
        public PrivateBikeStep createFromParcel(Parcel source) {
            return new PrivateBikeStep(source);
        }

        @Override
        public PrivateBikeStep[] newArray(int size) {
            return new PrivateBikeStep[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
