/*
 * Describes one traffic monitoring: the line watched, which days and which daily time window
 * alerts cover, and whether it is active. New monitorings start from the all-day defaults through
 * the Line constructor, and the setDefaultValues methods reset the window to one of three presets.
 * A monitoring may carry only flat line fields, which getLine turns into a minimal Line when no
 * full Line object is set. The whole object, including any Line, crosses components as a
 * Parcelable.
 */
package com.is.android.domain.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.network.location.line.Line;

public class TrafficMonitoring implements Parcelable {

    /**
     * The line fields below are flat copies, used by getLine only when line is null.
     */
    private String id;
    private String days;
    private String startDate;
    private String endDate;

    private String dailyStartTime;
    private String dailyEndTime;
    private boolean isActive;
    private String lineExternalCode;
    private String lineName;
    private String lineCode;
    private String lineMode;
    private Line line;


    /**
     * Every preset uses this seven-character day pattern; the time constants are "HH:mm" strings.
     */
    public static final String DEFAULT_MONITORING_DAYS                      = "1111100";
    public static final String DEFAULT_MONITORING_START_TIME_ALL_DAY        = "06:30";
    public static final String DEFAULT_MONITORING_END_TIME_ALL_DAY          = "19:30";
    public static final String DEFAULT_MONITORING_START_TIME_MORNING        = "06:30";
    public static final String DEFAULT_MONITORING_END_TIME_MORNING          = "09:30";
    public static final String DEFAULT_MONITORING_START_TIME_AFTERNOON      = "16:30";
    public static final String DEFAULT_MONITORING_END_TIME_AFTERNOON        = "19:30";

    public TrafficMonitoring() {}

    /**
     * Applies the all-day preset first, so a new monitoring is active from 06:30 to 19:30. A null
     * line leaves line null, so getLine falls back to the flat fields.
     */
    public TrafficMonitoring(Line line) {
        setDefaultValuesAllDay();
        if(line != null) this.line = line;
    }

    public void setDefaultValuesAllDay() {
        days = DEFAULT_MONITORING_DAYS;
        dailyStartTime = DEFAULT_MONITORING_START_TIME_ALL_DAY;
        dailyEndTime = DEFAULT_MONITORING_END_TIME_ALL_DAY;
        isActive = true;
    }

    /**
     * Yields a window from 06:30 to 09:30; the start comes from the all-day constant, which holds
     * the same value as the morning one.
     */
    public void setDefaultValuesMorning() {
        days = DEFAULT_MONITORING_DAYS;
        dailyStartTime = DEFAULT_MONITORING_START_TIME_ALL_DAY;
        dailyEndTime = DEFAULT_MONITORING_END_TIME_MORNING;
        isActive = true;
    }

    public void setDefaultValuesAfternoon() {
        days = DEFAULT_MONITORING_DAYS;
        dailyStartTime = DEFAULT_MONITORING_START_TIME_AFTERNOON;
        dailyEndTime = DEFAULT_MONITORING_END_TIME_AFTERNOON;
        isActive = true;
    }

    /**
     * Builds a Line from the flat fields: lineExternalCode becomes the id, lineName the short
     * name, lineCode the colour url and lineMode the mode. A new Line is built on each call, so
     * changes made to the returned object are not kept.
     */
    private Line getMinimalLineObject() {
        Line minimalLine = new Line();
        minimalLine.setId(lineExternalCode);
        minimalLine.setSname(lineName);
        minimalLine.setColoururl(lineCode);
        minimalLine.setMode(lineMode);
        return minimalLine;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDailyStartTime() {
        return dailyStartTime;
    }

    public void setDailyStartTime(String dailyStartTime) {
        this.dailyStartTime = dailyStartTime;
    }

    public String getDailyEndTime() {
        return dailyEndTime;
    }

    public void setDailyEndTime(String dailyEndTime) {
        this.dailyEndTime = dailyEndTime;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Returns the stored Line when one is present, otherwise a fresh minimal Line built from the
     * flat fields, so the result is never null.
     */
    public Line getLine() {
        if(line != null) return line;
        else return getMinimalLineObject();
    }

    public void setLine(Line line) {
        this.line = line;
    }

    @Override
    public String toString() {
        return "TrafficMonitoring{" +
                "id='" + id + '\'' +
                ", days='" + days + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", dailyStartTime='" + dailyStartTime + '\'' +
                ", dailyEndTime='" + dailyEndTime + '\'' +
                ", isActive=" + isActive +
                ", lineExternalCode='" + lineExternalCode + '\'' +
                ", lineName='" + lineName + '\'' +
                ", lineCode='" + lineCode + '\'' +
                ", lineMode='" + lineMode + '\'' +
                ", line='" + line + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.days);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.dailyStartTime);
        dest.writeString(this.dailyEndTime);
        // The flag travels as one byte, 1 or 0, and the constructor reads any non-zero byte as
        // true.
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeString(this.lineExternalCode);
        dest.writeString(this.lineName);
        dest.writeString(this.lineCode);
        dest.writeString(this.lineMode);
        dest.writeParcelable(this.line, flags);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or moving a field
     * needs the same change in both places. Line's class loader is passed so that the nested
     * Parcelable can be rebuilt.
     */
    protected TrafficMonitoring(Parcel in) {
        this.id = in.readString();
        this.days = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.dailyStartTime = in.readString();
        this.dailyEndTime = in.readString();
        this.isActive = in.readByte() != 0;
        this.lineExternalCode = in.readString();
        this.lineName = in.readString();
        this.lineCode = in.readString();
        this.lineMode = in.readString();
        this.line = in.readParcelable(Line.class.getClassLoader());
    }

    public static final Creator<TrafficMonitoring> CREATOR = new Creator<TrafficMonitoring>() {
        public TrafficMonitoring createFromParcel(Parcel source) {
            return new TrafficMonitoring(source);
        }

        public TrafficMonitoring[] newArray(int size) {
            return new TrafficMonitoring[size];
        }
    };
}
