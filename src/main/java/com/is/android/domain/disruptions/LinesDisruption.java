/*
 * A disruption tied to transit lines: it extends Disruption with a main line, a list of affected
 * lines and an update date. containsLineId matches an id against the main line and then against
 * the list. The parcel holds the parent's fields first, followed by the main line, the line list
 * and the update date, and the Parcel constructor reads them back in that order.
 */
package com.is.android.domain.disruptions;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.network.location.line.LineInfo;

import java.util.ArrayList;
import java.util.List;

public class LinesDisruption extends Disruption{
    private String updateDate;
    private LineInfo mainLine;
    private List<LineInfo> lines = new ArrayList<>();

    public LinesDisruption() { }

    /**
     * Only the parent's fields are copied. The main line and update date stay null, and the line
     * list stays empty.
     */
    public LinesDisruption(Disruption disruption) {
        super(disruption);
    }

    public List<LineInfo> getLines() {
        return lines;
    }

    public void setLines(List<LineInfo> lines) {
        this.lines = lines;
    }

    public LineInfo getMainLine() {
        return mainLine;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }


    public void setMainLine(LineInfo mainLine) {
        this.mainLine = mainLine;
    }

    /**
     * Returns true when the main line or any non-null entry in lines has an id equal to lineId.
     * The main line is checked first, and an empty list with no main line gives false.
     */
    public boolean containsLineId(String lineId) {
        if(mainLine != null && mainLine.getId().equals(lineId)) {
            return true;
        }

        for(LineInfo lineInfo : lines) {
            if(lineInfo != null && lineInfo.getId().equals(lineId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, because the Parcel constructor calls super(in) before
        // reading this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mainLine, flags);
        // writeList records each element along with its type, and readList below needs the
        // LineInfo class loader to rebuild the elements.
        dest.writeList(this.lines);
        dest.writeString(this.updateDate);
    }

    protected LinesDisruption(Parcel in) {
        super(in);
        this.mainLine = in.readParcelable(LineInfo.class.getClassLoader());
        // readList fills a list it is given, so a fresh list is created first.
        this.lines = new ArrayList<>();
        in.readList(this.lines, LineInfo.class.getClassLoader());
        this.updateDate = in. readString();
    }

    public static final Creator<LinesDisruption> CREATOR = new Creator<LinesDisruption>() {
        @Override
        public LinesDisruption createFromParcel(Parcel source) {
            return new LinesDisruption(source);
        }

        @Override
        public LinesDisruption[] newArray(int size) {
            return new LinesDisruption[size];
        }
    };

}
