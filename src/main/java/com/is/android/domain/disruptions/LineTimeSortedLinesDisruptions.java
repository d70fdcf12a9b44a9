/*
 * Groups LinesDisruption entries into a current list and a future list, both starting empty and
 * replaceable through the setters. getAllDisruptions builds a merged view without changing either
 * list. The object is parcelled as the future list followed by the current list, and each is
 * rebuilt through LinesDisruption.CREATOR.
 */
package com.is.android.domain.disruptions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LineTimeSortedLinesDisruptions implements Parcelable {
    private List<LinesDisruption> futureDisruptions = new ArrayList<>();
    private List<LinesDisruption> currentDisruptions = new ArrayList<>();

    public LineTimeSortedLinesDisruptions() { }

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
     * Builds a new list on each call with the current entries first, then the future entries, and
     * skips a list that was set to null. For example, current [a] with future [b, c] gives [a, b,
     * c]. Adding to the result does not touch the held lists.
     */
    public List<LinesDisruption> getAllDisruptions() {
        List<LinesDisruption> linesDisruptions = new ArrayList<>();
        if(currentDisruptions != null) {
            linesDisruptions.addAll(currentDisruptions);
        }

        if(futureDisruptions != null) {
            linesDisruptions.addAll(futureDisruptions);
        }


        return linesDisruptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Future is written before current, and the Parcel constructor reads them in that same
        // order.
        dest.writeTypedList(this.futureDisruptions);
        dest.writeTypedList(this.currentDisruptions);
    }

    protected LineTimeSortedLinesDisruptions(Parcel in) {
        this.futureDisruptions = in.createTypedArrayList(LinesDisruption.CREATOR);
        this.currentDisruptions = in.createTypedArrayList(LinesDisruption.CREATOR);
    }

    public static final Creator<LineTimeSortedLinesDisruptions> CREATOR = new Creator<LineTimeSortedLinesDisruptions>() {
        @Override
        public LineTimeSortedLinesDisruptions createFromParcel(Parcel source) {
            return new LineTimeSortedLinesDisruptions(source);
        }

        @Override
        public LineTimeSortedLinesDisruptions[] newArray(int size) {
            return new LineTimeSortedLinesDisruptions[size];
        }
    };
}
