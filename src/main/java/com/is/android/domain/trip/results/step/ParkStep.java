/*
 * Models a parking leg of a trip: the chosen park, a list of nearby parks of type T, and place,
 * time and availability figures. As a timeline step it exposes the park as its stand and uses a
 * title whose action text is chosen by the from flag. Subtitle, facilities, locality and
 * intermediate steps are all absent. Subclasses fix T and reuse this class's parcel layout through
 * super calls without adding fields.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.text.Spannable;

import androidx.annotation.Nullable;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.views.roadmapv2.Makeup;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

import java.util.ArrayList;
import java.util.List;

public class ParkStep<T extends Park> extends Step implements TimelineStepInterface {

    /**
     * The park returned as this step's timeline stand.
     */
    protected Park park;
    private boolean from;
    // parks list
    protected List<T> nearParks;
    protected String totalPlaces;
    protected String parkName;
    protected String totalTime;

    private int availability;
    private int availableparks;
    private int capacity;

    public ParkStep() {
        // Starts with an empty list so a freshly built step returns a non-null list from
        // getNearParks, until setNearParks replaces it.
        nearParks = new ArrayList<>();
    }

    public boolean isFrom() {
        return from;
    }

    public void setFrom(boolean from) {
        this.from = from;
    }

    public List<T> getNearParks() {
        return nearParks;
    }

    public void setNearParks(List<T> nearParks) {
        this.nearParks = nearParks;
    }

    public String getTotalPlaces() {
        return totalPlaces;
    }

    public void setTotalPlaces(String totalPlaces) {
        this.totalPlaces = totalPlaces;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public int getAvailableparks() {
        return availableparks;
    }

    public void setAvailableparks(int availableparks) {
        this.availableparks = availableparks;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public Park getPark() {
        return park;
    }

    public void setPark(Park park) {
        this.park = park;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the ParkStep(Parcel) constructor exactly, after the
        // superclass fields that both write and read first.
        super.writeToParcel(dest, flags);
        dest.writeString(this.totalPlaces);
        dest.writeString(this.parkName);
        dest.writeString(this.totalTime);
        dest.writeList(this.nearParks);
        dest.writeByte(this.from ? (byte) 1 : (byte) 0);
        dest.writeInt(this.availability);
        dest.writeInt(this.availableparks);
        dest.writeInt(this.capacity);
        dest.writeParcelable(this.park, flags);
    }

    protected ParkStep(Parcel in) {
        super(in);
        this.totalPlaces = in.readString();
        this.parkName = in.readString();
        this.totalTime = in.readString();
        // The list is read with Park's class loader, so elements come back as whichever Parcelable
        // types were written; the declared element type T is not checked at runtime.
        this.nearParks = in.readArrayList(Park.class.getClassLoader());
        this.from = in.readByte() != 0;
        this.availability = in.readInt();
        this.availableparks = in.readInt();
        this.capacity = in.readInt();
        this.park = in.readParcelable(Park.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TimelineStandInterface getStand() {
        // Compiles because Park is a TimelineStandInterface; returns null when no park is set.
        return park;
    }

    @Override
    @Nullable
    public String getTimelineSubtitle() {
        return null;
    }

    @Nullable
    @Override
    public CharSequence getTimelineMobilityFacilities() {
        return null;
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        return false;
    }

    @Nullable
    @Override
    public String getTimelineDepartureLocality() {
        return null;
    }

    @Nullable
    @Override
    public String getTimelineIntermediateStepsLabel() {
        return null;
    }

    public int getParkingActionText() {
        // Returns a string resource id rather than text: takeUcar when from is true, dropUcar
        // otherwise. getTimelineTitle resolves it.
        return from ? R.string.takeUcar : R.string.dropUcar;
    }

    @Override
    public Spannable getTimelineTitle() {
        // The regex removes a trailing run of punctuation together with surrounding whitespace, so
        // for example Park here ! becomes Park here.
        Makeup makeup = Makeup.create();
        // Strip trailing punctuation from the action text
        makeup.append(
                ISApp.getAppContext().getString(getParkingActionText()).replaceAll("\\s*\\p{Punct}+\\s*$", ""));
        return makeup.apply();
    }

    @Override
    public String getTimelineDepartureLocation() {
        if (getFrom() != null) {
            return getFrom().getName();
        } else {
            return null;
        }
    }

    @Override
    public int getTimelineDurationInSec() {
        return getDuration();
    }
}
