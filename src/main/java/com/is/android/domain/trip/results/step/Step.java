/*
 * Holds one leg of a trip result: its modes, hours, stops, duration, distance, shape and display
 * flags. It can be sent through an Android Parcel, and the Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. Subclasses append their own fields after these. It
 * also implements the timeline interface, so the roadmap timeline can read the departure hour, the
 * departure stop, the duration and a distance label from it. Title, subtitle, stand and facilities
 * return null at this level. getFrom and getTo prefer fromStop and toStop over from and to.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.data.transport.Modes;
import com.is.android.domain.network.location.ExitPoint;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.tools.FormatTools;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

public class Step implements Parcelable, TimelineStepInterface {


    public ExitPoint getExitPoint() {
        return exitPoint;
    }

    public void setExitPoint(ExitPoint exitPoint) {
        this.exitPoint = exitPoint;
    }

    public Modes getNextMode() {
        return nextMode;
    }

    public void setNextMode(Modes nextMode) {
        this.nextMode = nextMode;
    }

    public Modes getPreviousMode() {
        return previousMode;
    }

    public void setPreviousMode(Modes previousMode) {
        this.previousMode = previousMode;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Returns a boxed Boolean that is true only when distance is strictly positive. Zero or
     * negative counts as no distance, which suppresses the timeline distance label.
     */
    public Boolean hasDistance() {
        return distance > 0;
    }

    @Nullable public String[] getEncodedshape() {
        return encodedshape;
    }

    /**
     * Returns the same encodedshape array as getEncodedshape. WalkStep overrides this to return
     * its own routeProjection field instead.
     */
    @Nullable
    public String[] getRouteProjection() {
        return encodedshape;
    }

    public void setEncodedshape(String[] encodedshape) {
        this.encodedshape = encodedshape;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    /**
     * toStop wins when it is non-null, otherwise to is returned. Because setTo writes only the
     * fallback, calling it changes nothing visible while toStop is set.
     */
    public Stop getTo() {
        return toStop == null ? to : toStop;
    }

    public void setTo(Stop to) {
        this.to = to;
    }

    /**
     * Same precedence as getTo: fromStop if non-null, else from. setFrom only writes the fallback.
     */
    public Stop getFrom() {
        return fromStop == null ? from : fromStop;
    }

    public void setFrom(Stop from) {
        this.from = from;
    }

    public Modes getMode() {
        return mode;
    }

    public void setMode(Modes mode) {
        this.mode = mode;
    }

    public String getDepartureHour() {
        return departureHour;
    }

    public void setDepartureHour(String departureHour) {
        this.departureHour = departureHour;
    }

    public String getArrivalHour() {
        return arrivalHour;
    }

    public void setArrivalHour(String arrivalHour) {
        this.arrivalHour = arrivalHour;
    }

    public Stop getFromStop() {
        return fromStop;
    }

    public void setFromStop(Stop fromStop) {
        this.fromStop = fromStop;
    }

    public Stop getToStop() {
        return toStop;
    }

    public void setToStop(Stop toStop) {
        this.toStop = toStop;
    }

    public boolean isFirstStep() {
        return isFirstStep;
    }

    public void setFirstStep(boolean firstStep) {
        this.isFirstStep = firstStep;
    }

    public boolean isLastStep() {
        return isLastStep;
    }

    public void setLastStep(boolean lastStep) {
        this.isLastStep = lastStep;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }


    public void setDisplayAccessibilies(boolean displayAccessibilies) {
        this.displayAccessibilies = displayAccessibilies;
    }

    public boolean shouldDisplayAccessibilies() {
        return displayAccessibilies;
    }




    protected Modes mode;
    protected Modes nextMode;
    protected Modes previousMode;
    protected String departureHour;
    protected String arrivalHour;
    /**
     * These two take precedence over from and to in getFrom and getTo. All four stops are
     * parcelled separately, so both pairs survive a round trip.
     */
    protected Stop fromStop;
    protected Stop toStop;

    protected Stop from;
    protected Stop to;

    protected String departure;
    protected String arrival;
    protected int duration;
    protected int distance;
    protected String[] encodedshape;
    protected String origin;
    protected boolean isFirstStep;
    protected boolean isLastStep;
    protected boolean isEditable;
    protected boolean displayAccessibilies;
    protected ExitPoint exitPoint;
    // Displayed arrival time
    private long arrivalAt;

    public Step() {
    }

    @Override
    public String toString() {
        return "Step{" + getInfosAsString() + "}";
    }

    /**
     * Builds the field list without braces and with a leading space, so that toString here and in
     * WalkStep can wrap it in their own prefix. from and to go through getFrom and getTo, so they
     * show the preferred stops.
     */
    public String getInfosAsString() {
        return " mode=" + mode +
                ", departureHour='" + departureHour + '\'' +
                ", arrivalHour='" + arrivalHour + '\'' +
                ", from=" + getFrom() +
                ", to=" + getTo() +
                ", departure='" + departure + '\'' +
                ", arrival='" + arrival + '\'' +
                ", duration=" + duration +
                ", distance=" + distance +
                ", encodedshape='" + encodedshape + '\'' +
                ", origin='" + origin + '\'';
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later value is read from the wrong
     * bytes. WalkStep(Parcel) continues reading right after this returns.
     */
    protected Step(Parcel in) {
        mode = (Modes) in.readValue(Modes.class.getClassLoader());
        nextMode = (Modes) in.readValue(Modes.class.getClassLoader());
        previousMode = (Modes) in.readValue(Modes.class.getClassLoader());
        departureHour = in.readString();
        arrivalHour = in.readString();

        // Stop order here is fromStop, toStop, from, to, then exitPoint, matching writeToParcel.
        // readValue restores nulls written by writeValue.
        fromStop = (Stop) in.readValue(Stop.class.getClassLoader());
        toStop = (Stop) in.readValue(Stop.class.getClassLoader());
        from = (Stop) in.readValue(Stop.class.getClassLoader());
        to = (Stop) in.readValue(Stop.class.getClassLoader());
        exitPoint = (ExitPoint) in.readValue(ExitPoint.class.getClassLoader());

        departure = in.readString();
        arrival = in.readString();
        duration = in.readInt();
        distance = in.readInt();
        encodedshape = in.createStringArray();
        origin = in.readString();
        // Each flag is stored as one byte, and any nonzero byte reads as true.
        isFirstStep = in.readByte() != 0;
        isLastStep = in.readByte() != 0;
        isEditable = in.readByte() != 0;
        displayAccessibilies = in.readByte() != 0;
        // arrivalAt is the last Step field in the parcel, so subclass data starts right after it.
        arrivalAt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readValue and writeValue are used for the nullable objects so that a null mode or stop
        // round-trips as null.
        dest.writeValue(mode);
        dest.writeValue(nextMode);
        dest.writeValue(previousMode);
        dest.writeString(departureHour);
        dest.writeString(arrivalHour);
        dest.writeValue(fromStop);
        dest.writeValue(toStop);
        dest.writeValue(from);
        dest.writeValue(to);
        dest.writeValue(exitPoint);
        dest.writeString(departure);
        dest.writeString(arrival);
        dest.writeInt(duration);
        dest.writeInt(distance);
        dest.writeStringArray(encodedshape);
        dest.writeString(origin);
        // Booleans are written as 1 for true and 0 for false, one byte each, in the order the
        // constructor reads them.
        dest.writeByte((byte) (isFirstStep ? 1 : 0));
        dest.writeByte((byte) (isLastStep ? 1 : 0));
        dest.writeByte((byte) (isEditable ? 1 : 0));
        dest.writeByte((byte) (displayAccessibilies ? 1 : 0));
        dest.writeLong(arrivalAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a plain Step through the Parcel constructor. WalkStep declares its own CREATOR so
     * that its extra fields are read too.
     */
    public static final Creator<Step> CREATOR = new Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel in) {
            return new Step(in);
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };

    public long getArrivalAt() {
        return arrivalAt;
    }

    public void setArrivalAt(long arrivalAt) {
        this.arrivalAt = arrivalAt;
    }

    @NonNull
    @Override
    public String getTimelineDepartureHour() {
        // Passes departureHour through unchanged as the timeline's departure time.
        return getDepartureHour();
    }

    @Nullable
    @Override
    public CharSequence getTimelineTitle() {
        return null;
    }

    @Nullable
    @Override
    public CharSequence getTimelineSubtitle() {
        return null;
    }

    @Nullable
    @Override
    public String getTimelineDepartureLocation() {
        // Uses getFrom, so the name comes from fromStop when set, else from. Returns null when
        // both are null.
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
        // Returns duration unchanged; the timeline interface treats it as seconds.
        return getDuration();
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        // A plain step never reports intermediate steps; WalkStep overrides this based on its
        // indications.
        return false;
    }

    @Nullable
    @Override
    public String getTimelineIntermediateStepsLabel() {
        // The label is the formatted distance only when distance is positive. For example,
        // distance 0 gives null, so no label is shown.
        if (hasDistance()) {
            return FormatTools.formatDistance(distance);
        } else
            return null;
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
}
