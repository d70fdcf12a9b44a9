/*
 * Pairs one stop point with the line that serves it and passes the pair between Android components
 * as a Parcelable, with getters and setters for both parts.
 */
package com.is.android.domain.aroundme;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopPoint;

public class LineStopPoint implements Parcelable {

    private StopPoint stopPoint;
    private Line line;

    public LineStopPoint() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Line is written before stopPoint, the reverse of the field order, and the Parcel
        // constructor reads them in this same order.
        dest.writeParcelable(this.line, flags);
        // writeParcelable records the class name, so either field may be null and reads back as
        // null.
        dest.writeParcelable(this.stopPoint, flags);
    }

    protected LineStopPoint(Parcel in) {
        // The class loaders let readParcelable find each stored class; reading stopPoint first
        // would misread both fields.
        this.line = in.readParcelable(Line.class.getClassLoader());
        this.stopPoint = in.readParcelable(StopPoint.class.getClassLoader());
    }

    public static final Creator<LineStopPoint> CREATOR = new Creator<LineStopPoint>() {
        @Override
        public LineStopPoint createFromParcel(Parcel source) {
            return new LineStopPoint(source);
        }

        @Override
        public LineStopPoint[] newArray(int size) {
            return new LineStopPoint[size];
        }
    };

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public StopPoint getStopPoint() {
        return stopPoint;
    }

    public void setStopPoint(StopPoint stopPoint) {
        this.stopPoint = stopPoint;
    }
}
