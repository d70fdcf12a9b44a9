/*
 * Models a driving leg on top of ExtendedInfoStep, adding a traffic text and a distance string
 * that travel with the parcel. Its timeline methods take the departure name and city from the
 * from-place, use the step duration, and report intermediate steps only for a non-empty indication
 * list, while title, subtitle, facilities and stand stay null. Its two strings are written after
 * everything the superclass writes and read back in the same order.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import androidx.annotation.Nullable;

import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

public class CarStep extends ExtendedInfoStep implements TimelineStepInterface {

    private String infosTraffic;
    /**
     * Has no accessor here; it is only carried through parcelling.
     */
    private String strDistance;

    public void setinfosTraffic(String infosTraffic) {
        this.infosTraffic = infosTraffic;
    }

    public String getInfosTraffic() {
        return infosTraffic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two strings follow all ExtendedInfoStep data, matching the reads after super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(this.infosTraffic);
        dest.writeString(this.strDistance);
    }

    public CarStep() {
    }

    protected CarStep(Parcel in) {
        super(in);
        this.infosTraffic = in.readString();
        this.strDistance = in.readString();
    }

    @Override
    public Spannable getTimelineTitle() {
        return null;
    }

    @Override
    public String getTimelineSubtitle() {
        return null;
    }

    @Nullable
    @Override
    public CharSequence getTimelineMobilityFacilities() {
        return null;
    }

    @Override
    public String getTimelineDepartureLocation() {
        return getFrom() != null ? getFrom().getName() : null;
    }

    @Override
    public String getTimelineDepartureLocality() {
        // The locality is the from-place's city, or null when there is no from-place.
        return getFrom() != null ? getFrom().getCity() : null;
    }

    @Override
    public int getTimelineDurationInSec() {
        return getDuration();
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        // A null list and an empty list both report no intermediate steps.
        return getIndications() != null && !getIndications().isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TimelineStandInterface getStand() {
        return null;
    }

    public static final Parcelable.Creator<CarStep> CREATOR = new Parcelable.Creator<CarStep>() {
        @Override
        public CarStep createFromParcel(Parcel source) {
            return new CarStep(source);
        }

        @Override
        public CarStep[] newArray(int size) {
            return new CarStep[size];
        }
    };
}
