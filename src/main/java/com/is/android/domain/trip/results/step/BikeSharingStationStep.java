/*
 * Models a trip step at a bike-sharing station and feeds it to the timeline through
 * TimelineStepInterface. The station's access type picks the texts and icon: "TO" selects the
 * take-bike title, the bikes label and the start icon, and any other value, including null,
 * selects the leave-bike title, the stands label and the end icon. The title formats that string
 * resource with the operator id in lower case, and the station itself is returned as the timeline
 * stand. Parcelling appends the station after the superclass fields, and the Parcel constructor
 * reads it back at that same point.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import androidx.annotation.Nullable;

import com.calberio.data.transport.Modes;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.tools.StringTools;
import com.is.android.views.roadmapv2.Makeup;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

public class BikeSharingStationStep extends Step implements TimelineStepInterface {

    public BikeSharingStation bikeSharingStation;

    /**
     * Leaves bikeSharingStation null, so setBikeSharingStation must be called before any getter
     * that reads the access type or operator id.
     */
    public BikeSharingStationStep() {
    }

    public BikeSharingStationStep(BikeSharingStation bikeSharingStation) {
        this.bikeSharingStation = bikeSharingStation;
        // This is the only constructor here that sets the mode.
        setMode(Modes.BIKESHARINGSTATION);
    }

    public int getTextBikeContainerValue() {
        // For access type "TO" this returns R.string.bikes; for "FROM", null or anything else it
        // returns R.string.stands.
        return "TO".equals(bikeSharingStation.getAccessType()) ? R.string.bikes : R.string.stands;
    }

    public int getTextBikeSharingStation() {
        return "TO".equals(bikeSharingStation.getAccessType()) ? R.string.takeBike : R.string.leaveBike;
    }

    public int getIdImage() {
        return "TO".equals(bikeSharingStation.getAccessType()) ? R.drawable.ic_bikestation_start : R.drawable.ic_bikestation_end;
    }

    public BikeSharingStation getBikeSharingStation() {
        return bikeSharingStation;
    }

    public void setBikeSharingStation(BikeSharingStation bikeSharingStation) {
        this.bikeSharingStation = bikeSharingStation;
    }

    @Override
    public String getTimelineIntermediateStepsLabel() {
        return null;
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        return false;
    }

    @Override
    public Spannable getTimelineTitle() {
        Makeup make = Makeup.create();
        // When the operator id fails StringTools.isNotEmpty, an empty string is used instead, so
        // toLowerCase below has a receiver and the format argument is "".
        String operator = StringTools.isNotEmpty(bikeSharingStation.getOperatorId()) ? bikeSharingStation.getOperatorId() : "";
        // getString fills the resource's format placeholder with the lower-cased operator, for
        // example an id of "ABC" becomes "abc".
        make.append(ISApp.getAppContext().getString(getTextBikeSharingStation(), operator.toLowerCase()));
        return make.apply();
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
    public String getTimelineDepartureLocality() {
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

    @Nullable
    @Override
    public TimelineStandInterface getStand() {
        // The station doubles as the stand, which needs BikeSharingStation to implement
        // TimelineStandInterface.
        return getBikeSharingStation();
    }

    @Override
    public String toString() {
        return "BikeSharingStationStep{" +
                getInfosAsString() +
                ", bikeSharingStation=" + bikeSharingStation +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue records a type tag before the object, so a null station can be written and
        // read back.
        dest.writeValue(this.bikeSharingStation);
    }

    protected BikeSharingStationStep(Parcel in) {
        super(in);
        // Must come after super(in) because writeToParcel writes the station after the superclass
        // fields.
        this.bikeSharingStation = (BikeSharingStation) in.readValue(BikeSharingStation.class.getClassLoader());
    }

    public static final Parcelable.Creator<BikeSharingStationStep> CREATOR = new Parcelable.Creator<BikeSharingStationStep>() {
        @Override
        public BikeSharingStationStep createFromParcel(Parcel source) {
            return new BikeSharingStationStep(source);
        }

        @Override
        public BikeSharingStationStep[] newArray(int size) {
            return new BikeSharingStationStep[size];
        }
    };
}
