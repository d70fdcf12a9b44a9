/*
 * Models one upcoming departure at a stop point: line identity and colours, destination, stop
 * coordinates, the departure time string, a wait value and real-time flags. Gson fills the @Expose
 * fields, and completeWithLineDeparture and completeWithDestinationTime can then overwrite the
 * line and destination data. The object travels between components as a Parcelable.
 * getDepartureTimeInfo chooses between the info text, a minute label and an hour string. Its hour
 * path passes this object to DateTools as a DateFormatInterface, so getDateFormat chooses the
 * parsing pattern.
 */
package com.is.android.domain.schedules.nextdepartures;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.StringDef;

import com.google.gson.annotations.Expose;
import com.is.android.R;
import com.is.android.domain.network.location.line.Line;
import com.is.android.tools.FormatTools;
import com.is.android.tools.date.DateFormatInterface;
import com.is.android.tools.date.DateTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NextDeparture implements Parcelable, DateFormatInterface {
    /**
     * Fixed margin added to precision when isDepartureNow sets its threshold.
     */
    private static final int EPS = 15;

    public static final int THEORIC = 0;
    public static final int REALTIME = 1;
    public static final int DEVIATION = 2;
    public static final int CANCELED = 3;
    public static final int ENDSERVICE = 4;

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({NextDepartureType.TIMESBOARD, NextDepartureType.LINETIME, NextDepartureType.LINEDISPLAY, NextDepartureType.LINEDIRECTION, NextDepartureType.DIRECT})
    public @interface Def {
    }

    /**
     * String constants whose values equal their names; they are the allowed values of Def.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NextDepartureType {
        public static final String TIMESBOARD = "TIMESBOARD";
        public static final String LINETIME = "LINETIME";
        public static final String LINEDISPLAY = "LINEDISPLAY";
        public static final String LINEDIRECTION = "LINEDIRECTION";
        public static final String DIRECT = "DIRECT";
    }

    @Expose
    private String operatorId;
    @Expose
    private String businessdate;
    @Expose
    private String vehiclejourneyid;
    private String stopareaid;
    @Expose
    private String vehiclejourneyname;
    @Expose
    private String linemode;
    @Expose
    private String lineid;
    @Expose
    private String linesname;
    @Expose
    private String linelname;
    @Expose
    private String linettsname;
    @Expose
    private String destinationdisplay;
    @Expose
    private String stoppointid;
    @Expose
    private String stoppointname;
    @Expose
    private double stoppointlat;
    @Expose
    private double stoppointlon;
    @Expose
    private String departuredatetime;
    @Expose
    private int departurewait;
    @Expose
    private String boarding;
    @Expose
    private String alighting;
    @Expose
    private int realtime;
    @Expose
    private String maj;
    @Expose
    private String departuredet;
    @Expose
    private String info;
    @Expose
    private int disruption;
    @Expose
    private String color;
    @Expose
    private String textcolor;
    private String nextDepartureType;
    /**
     * Added to EPS in isDepartureNow, so a larger precision widens the window that counts as now.
     */
    private int precision;

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /**
     * Uses a strict comparison against precision plus 15. With precision 30 the threshold is 45,
     * so a departurewait of 44 counts as now and 45 does not. The units are whatever departurewait
     * and precision share.
     */
    public boolean isDepartureNow() {
        int isNowTime = precision + EPS;
        return departurewait < isNowTime;
    }

    @Def
    public String getNextDepartureType() {
        return nextDepartureType;
    }

    public void setNextDepartureType(@Def String nextDepartureType) {
        this.nextDepartureType = nextDepartureType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public double getStoppointlat() {
        return stoppointlat;
    }

    public void setStoppointlat(double stoppointlat) {
        this.stoppointlat = stoppointlat;
    }

    public double getStoppointlon() {
        return stoppointlon;
    }

    public void setStoppointlon(double stoppointlon) {
        this.stoppointlon = stoppointlon;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getBusinessdate() {
        return businessdate;
    }

    public void setBusinessdate(String businessdate) {
        this.businessdate = businessdate;
    }

    public String getVehiclejourneyid() {
        return vehiclejourneyid;
    }

    public void setVehiclejourneyid(String vehiclejourneyid) {
        this.vehiclejourneyid = vehiclejourneyid;
    }

    public String getStopareaid() {
        return stopareaid;
    }

    public void setStopareaid(String stopareaid) {
        this.stopareaid = stopareaid;
    }

    public String getVehiclejourneyname() {
        return vehiclejourneyname;
    }

    public void setVehiclejourneyname(String vehiclejourneyname) {
        this.vehiclejourneyname = vehiclejourneyname;
    }

    public String getLinemode() {
        return linemode;
    }

    public void setLinemode(String linemode) {
        this.linemode = linemode;
    }

    public String getLineid() {
        return lineid;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getLinesname() {
        return linesname;
    }

    public void setLinesname(String linesname) {
        this.linesname = linesname;
    }

    public String getLinelname() {
        return linelname;
    }

    public void setLinelname(String linelname) {
        this.linelname = linelname;
    }

    /**
     * Falls back to linesname when linettsname is null or empty; with linettsname empty and
     * linesname set, linesname is returned.
     */
    public String getLinettsname() {
        return !TextUtils.isEmpty(linettsname) ? linettsname : linesname;
    }

    public void setLinettsname(String linettsname) {
        this.linettsname = linettsname;
    }

    public String getDestinationdisplay() {
        return destinationdisplay;
    }

    public void setDestinationdisplay(String destinationdisplay) {
        this.destinationdisplay = destinationdisplay;
    }

    public String getStoppointid() {
        return stoppointid;
    }

    public void setStoppointid(String stoppointid) {
        this.stoppointid = stoppointid;
    }

    public String getStoppointname() {
        return stoppointname;
    }

    public void setStoppointname(String stoppointname) {
        this.stoppointname = stoppointname;
    }

    public String getDeparturedatetime() {
        return departuredatetime;
    }

    public void setDeparturedatetime(String departuredatetime) {
        this.departuredatetime = departuredatetime;
    }

    public int getDeparturewait() {
        return departurewait;
    }

    public void setDeparturewait(int departurewait) {
        this.departurewait = departurewait;
    }

    /**
     * Returns one of three outputs: the info string when realtime is 5, a minute label when
     * nextDeparturesInMinutes is true, and otherwise the hour from departuredatetime. context is
     * used only in the minute branch, to read the hour suffix resource.
     */
    public String getDepartureTimeInfo(boolean nextDeparturesInMinutes, Context context) {
        // realtime value 5: the info text is shown instead of a time
        if (realtime == 5) {
            return info;
        } else if (nextDeparturesInMinutes) {
            String stringHourSuffix = context.getResources().getString(R.string.suffix_unit_hour);

            // formatDurationToDisplay receives departurewait and the hour suffix, with both
            // remaining arguments null; its CharSequence result is turned into a String.
            String stringMin = FormatTools.formatDurationToDisplay(departurewait, stringHourSuffix, null, null).toString();
            // An empty formatted result becomes 0, so the label reads 0 min rather than a bare
            // min.
            if (stringMin.equals("")) {
                stringMin = "0";
            }

            stringMin += " min";

            return stringMin;
        } else {
            // Passing this lets DateTools call getDateFormat to learn which pattern fits
            // departuredatetime.
            return DateTools.getHours(departuredatetime, this);
        }
    }

    /**
     * Always formats the hour and ignores realtime and info, unlike getDepartureTimeInfo.
     */
    public String getDepartureHour() {
        return DateTools.getHours(departuredatetime, this);
    }

    public String getBoarding() {
        return boarding;
    }

    public void setBoarding(String boarding) {
        this.boarding = boarding;
    }

    public String getAlighting() {
        return alighting;
    }

    public void setAlighting(String alighting) {
        this.alighting = alighting;
    }

    public int getRealtime() {
        return realtime;
    }

    public void setRealtime(int realtime) {
        this.realtime = realtime;
    }

    public String getMaj() {
        return maj;
    }

    public void setMaj(String maj) {
        this.maj = maj;
    }

    public String getDeparturedet() {
        return departuredet;
    }

    public void setDeparturedet(String departuredet) {
        this.departuredet = departuredet;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getDisruption() {
        return disruption;
    }

    public void setDisruption(int disruption) {
        this.disruption = disruption;
    }

    /**
     * Tries three patterns in a fixed order and returns the first one DateTools accepts for
     * departuredatetime. If none matches, it returns the space-separated seconds pattern without
     * checking it. Reordering the checks can change which pattern a string that fits several of
     * them resolves to.
     */
    @Override
    public String getDateFormat() {
        if (DateTools.isValidDateFormat("yyyy-MM-dd'T'HH:mm", departuredatetime))
            return "yyyy-MM-dd'T'HH:mm";
        if (DateTools.isValidDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", departuredatetime))
            return "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
        if (DateTools.isValidDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", departuredatetime))
            return "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        return "yyyy-MM-dd HH:mm:ss";
    }


    public static final Creator<NextDeparture> CREATOR = new Creator<NextDeparture>() {
        @Override
        public NextDeparture createFromParcel(Parcel source) {
            return new NextDeparture(source);
        }

        @Override
        public NextDeparture[] newArray(int size) {
            return new NextDeparture[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value must be written in the same order, and with the same type, as the parcel
     * constructor reads it; one field out of place shifts every read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.operatorId);
        dest.writeString(this.businessdate);
        dest.writeString(this.vehiclejourneyid);
        dest.writeString(this.vehiclejourneyname);
        dest.writeString(this.linemode);
        dest.writeString(this.lineid);
        dest.writeString(this.linesname);
        dest.writeString(this.linelname);
        dest.writeString(this.linettsname);
        dest.writeString(this.destinationdisplay);
        dest.writeString(this.stoppointid);
        dest.writeString(this.stoppointname);
        dest.writeString(this.departuredatetime);
        dest.writeInt(this.departurewait);
        dest.writeString(this.boarding);
        dest.writeString(this.alighting);
        dest.writeInt(this.realtime);
        dest.writeString(this.maj);
        dest.writeString(this.departuredet);
        dest.writeString(this.info);
        dest.writeInt(this.disruption);
    }

    public NextDeparture() {
    }

    /**
     * Reads mirror writeToParcel one for one, with the ints read at the same positions as the
     * writeInt calls.
     */
    protected NextDeparture(Parcel in) {
        this.operatorId = in.readString();
        this.businessdate = in.readString();
        this.vehiclejourneyid = in.readString();
        this.vehiclejourneyname = in.readString();
        this.linemode = in.readString();
        this.lineid = in.readString();
        this.linesname = in.readString();
        this.linelname = in.readString();
        this.linettsname = in.readString();
        this.destinationdisplay = in.readString();
        this.stoppointid = in.readString();
        this.stoppointname = in.readString();
        this.departuredatetime = in.readString();
        this.departurewait = in.readInt();
        this.boarding = in.readString();
        this.alighting = in.readString();
        this.realtime = in.readInt();
        this.maj = in.readString();
        this.departuredet = in.readString();
        this.info = in.readString();
        this.disruption = in.readInt();
    }

    /**
     * Overwrites the operator, mode, line id, long and short names, linettsname and both colours
     * from line, replacing any values Gson set, and line must not be null. textcolor takes
     * getTextcoloururl and color takes getColoururl.
     */
    public void completeWithLineDeparture(Line line) {
        operatorId = line.getOperatorid();
        linemode = line.getMode();
        lineid = line.getId();
        linelname = line.getLname();
        linesname = line.getSname();
        linettsname = line.getTtsName();
        textcolor = line.getTextcoloururl();
        color = line.getColoururl();
    }

    /**
     * Sets only destinationdisplay, from its argument.
     */
    public void completeWithDestinationTime(String destinationdisplay) {
        this.destinationdisplay = destinationdisplay;
    }
}
