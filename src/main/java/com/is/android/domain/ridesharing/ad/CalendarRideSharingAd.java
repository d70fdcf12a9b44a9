/*
 * Holds one day of a regular ride-sharing schedule: a day number plus outward and return hour
 * windows kept as strings. RideSharingAd.setCalendar builds these from its pipe-separated calendar
 * string. The Parcelable methods write and read the five fields in one fixed order, so an instance
 * can pass between Android components. Display getters fall back to NO_HOUR when a minimum hour is
 * empty. The Date getters pass the minimum hours to DateTools.getDate with this object as the
 * HourFormatInterface, which supplies the "HH:mm" pattern.
 */
package com.is.android.domain.ridesharing.ad;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.is.android.tools.HourFormatInterface;
import com.is.android.tools.date.DateTools;

import java.util.Date;

public class CalendarRideSharingAd implements Parcelable, HourFormatInterface {
    /**
     * Placeholder text that the display getters return when no minimum hour is set.
     */
    public final static String NO_HOUR = "-";
    private int day;
    private String outwardminhour;
    private String outwardmaxhour;
    private String returnminhour;
    private String returnmaxhour;

    public CalendarRideSharingAd() {
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getOutwardminhour() {
        return outwardminhour;
    }

    public String getOutwardHourToDisplay() {
        // A null or empty outwardminhour both yield NO_HOUR. The max hour is never used for
        // display.
        return !TextUtils.isEmpty(outwardminhour) ? outwardminhour : NO_HOUR;
    }

    public void setOutwardminhour(String outwardminhour) {
        this.outwardminhour = outwardminhour;
    }

    public String getOutwardmaxhour() {
        return outwardmaxhour;
    }

    public void setOutwardmaxhour(String outwardmaxhour) {
        this.outwardmaxhour = outwardmaxhour;
    }

    public String getReturnminhour() {
        return returnminhour;
    }

    public String getReturnHourToDisplay() {
        // Same fallback as the outward display, applied to returnminhour.
        return !TextUtils.isEmpty(returnminhour) ? returnminhour : NO_HOUR;
    }

    public void setReturnminhour(String returnminhour) {
        this.returnminhour = returnminhour;
    }

    public String getReturnmaxhour() {
        return returnmaxhour;
    }

    public void setReturnmaxhour(String returnmaxhour) {
        this.returnmaxhour = returnmaxhour;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor exactly. Reordering one side alone
     * would swap the hour strings on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.day);
        dest.writeString(this.outwardminhour);
        dest.writeString(this.outwardmaxhour);
        dest.writeString(this.returnminhour);
        dest.writeString(this.returnmaxhour);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    protected CalendarRideSharingAd(Parcel in) {
        this.day = in.readInt();
        this.outwardminhour = in.readString();
        this.outwardmaxhour = in.readString();
        this.returnminhour = in.readString();
        this.returnmaxhour = in.readString();
    }

    public static final Parcelable.Creator<CalendarRideSharingAd> CREATOR = new Parcelable.Creator<CalendarRideSharingAd>() {
        @Override
        public CalendarRideSharingAd createFromParcel(Parcel source) {
            return new CalendarRideSharingAd(source);
        }

        @Override
        public CalendarRideSharingAd[] newArray(int size) {
            return new CalendarRideSharingAd[size];
        }
    };

    /**
     * Parsing uses getHourFormat, so outwardminhour is expected in a form such as 07:30.
     */
    public Date getDateOutwardMinHour() {
        return DateTools.getDate(outwardminhour, this);
    }

    public Date getDateReturnMinHour() {
        return DateTools.getDate(returnminhour, this);
    }

    /**
     * The hour pattern that DateTools.getDate applies to the min-hour strings above.
     */
    @Override
    public String getHourFormat() {
        return "HH:mm";
    }
}
