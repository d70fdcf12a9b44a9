/*
 * Holds the disruptions of one line, split into current and future lists, and carries them between
 * Android components as a Parcelable. getAllDisruptions merges both lists into a fresh list.
 * writeToParcel and the Parcel constructor must keep the same field order: line, then future list,
 * then current list.
 */
package com.is.android.domain.disruptions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.is.android.domain.network.location.line.LineInfo;

import java.util.ArrayList;
import java.util.List;

public class TimeSortedLinesDisruptions implements Parcelable {
    @Nullable
    protected LineInfo line;
    /**
     * Both lists start empty, but the setters and the Parcel constructor can leave either one
     * null, which getAllDisruptions guards against.
     */
    protected List<LinesDisruption> futureDisruptions = new ArrayList<>();
    protected List<LinesDisruption> currentDisruptions = new ArrayList<>();

    public TimeSortedLinesDisruptions() {
    }

    @Nullable
    public LineInfo getLine() {
        return line;
    }

    public void setLine(LineInfo line) {
        this.line = line;
    }

    public List<LinesDisruption> getFutureDisruptions() {
        return futureDisruptions;
    }

    public void setFutureDisruptions(List<LinesDisruption> futureDisruptions) {
        this.futureDisruptions = futureDisruptions;
    }

    public List<LinesDisruption> getCurrentDisruptions() {
        return currentDisruptions;
    }

    public void setCurrentDisruptions(List<LinesDisruption> currentDisruptions) {
        this.currentDisruptions = currentDisruptions;
    }

    /**
     * Builds a new list on each call, current disruptions first and then future ones, so adding to
     * the result leaves the stored lists unchanged. With two current and one future disruption it
     * holds three, with the current pair at indexes 0 and 1.
     */
    public List<LinesDisruption> getAllDisruptions() {
        List<LinesDisruption> allLinesDisruptions = new ArrayList<>();
        if (this.currentDisruptions != null) {
            allLinesDisruptions.addAll(this.currentDisruptions);
        }
        if (this.futureDisruptions != null) {
            allLinesDisruptions.addAll(this.futureDisruptions);
        }
        return allLinesDisruptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; swapping the
        // two list writes would swap future and current on the receiving side.
        dest.writeParcelable(this.line, flags);
        dest.writeTypedList(this.futureDisruptions);
        dest.writeTypedList(this.currentDisruptions);
    }

    protected TimeSortedLinesDisruptions(Parcel in) {
        // A null line written by writeParcelable reads back as null, which matches its @Nullable
        // mark.
        this.line = in.readParcelable(LineInfo.class.getClassLoader());
        this.futureDisruptions = in.createTypedArrayList(LinesDisruption.CREATOR);
        this.currentDisruptions = in.createTypedArrayList(LinesDisruption.CREATOR);
    }

    public static final Parcelable.Creator<TimeSortedLinesDisruptions> CREATOR = new Parcelable.Creator<TimeSortedLinesDisruptions>() {
        @Override
        public TimeSortedLinesDisruptions createFromParcel(Parcel source) {
            return new TimeSortedLinesDisruptions(source);
        }

        @Override
        public TimeSortedLinesDisruptions[] newArray(int size) {
            return new TimeSortedLinesDisruptions[size];
        }
    };
}
