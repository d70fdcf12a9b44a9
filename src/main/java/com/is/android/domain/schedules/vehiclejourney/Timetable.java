/*
 * Describes one stop on a vehicle journey: the stop point and its coordinates, the departure time
 * string and wait, boarding and alighting values, a realtime flag and the lines that serve the
 * stop. Gson fills the @Expose fields. The Parcel constructor and writeToParcel carry a fixed,
 * matching sequence of fields, and timetableid, mode and precision are not part of it. As a
 * DateFormatInterface it supplies the pattern that getDepartureHour passes along with
 * departuredatetime to DateTools.
 */
package com.is.android.domain.schedules.vehiclejourney;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.line.Line;
import com.is.android.tools.date.DateFormatInterface;
import com.is.android.tools.date.DateTools;

import java.util.ArrayList;
import java.util.List;

public class Timetable implements Parcelable, DateFormatInterface
{
    /**
     * A margin added to precision in isDepartureNow.
     */
    private static final int EPS = 15;
    @Expose
    private List<Line> lines = new ArrayList<>();
    @Expose
    private String alighting;
    @Expose
    private String boarding;
    @Expose
    private String departuredatetime;
    @Expose
    private String departuredet;
    @Expose
    private int departurewait;
    @Expose
    private int realtime;
    @Expose
    private int sequence;
    @Expose
    private String stopareaid;
    @Expose
    private String stoppointid;
    @Expose
    private String stoppointname;
    @Expose
    private double stoppointlat;
    @Expose
    private double stoppointlon;
    @Expose
    private String info;
    @Expose
    private String maj;
    // pipe-separated id, the third part being the vehicle journey
    private String timetableid;
    private String mode;
    private int precision;

    public Timetable()
    {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, so changing only one side
     * shifts every later value. timetableid, mode and precision are not read and keep their
     * defaults of null, null and 0.
     */
    protected Timetable(Parcel in)
    {
        sequence = in.readInt();
        stopareaid = in.readString();
        stoppointid = in.readString();
        stoppointlat = in.readDouble();
        stoppointlon = in.readDouble();
        stoppointname = in.readString();
        departuredatetime = in.readString();
        departurewait = in.readInt();
        boarding = in.readString();
        alighting = in.readString();
        realtime = in.readInt();
        info = in.readString();
        maj = in.readString();
        departuredet = in.readString();
        lines = in.createTypedArrayList(Line.CREATOR);
    }

    public static final Creator<Timetable> CREATOR = new Creator<Timetable>() {
        @Override
        public Timetable createFromParcel(Parcel in)
        {
            return new Timetable(in);
        }

        @Override
        public Timetable[] newArray(int size)
        {
            return new Timetable[size];
        }
    };

    public int getPrecision()
    {
        return precision;
    }

    public void setPrecision(int precision)
    {
        this.precision = precision;
    }

    public String getTimetableid()
    {
        return timetableid;
    }

    public void setTimetableid(String timetableid)
    {
        this.timetableid = timetableid;
    }

    public String getLinemode()
    {
        return mode;
    }

    public void setLinemode(String mode)
    {
        this.mode = mode;
    }

    public int getSequence()
    {
        return sequence;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    public String getStopareaid()
    {
        return stopareaid;
    }

    public void setStopareaid(String stopareaid)
    {
        this.stopareaid = stopareaid;
    }

    /**
     * Splits on a literal pipe, which is escaped because split takes a regex, and returns the
     * third part only when there are more than three parts. For example, "a|b|c|d" gives "c",
     * while "a|b|c" has exactly three parts and gives "". A null or empty id also gives "".
     */
    public String getVehicleJourney()
    {
        if(timetableid == null || timetableid.isEmpty())
            return "";

        else if(timetableid.split("\\|").length > 3) {
            return timetableid.split("\\|")[2];
        } else {
            return "";
        }
    }

    public String getStoppointid()
    {
        return stoppointid;
    }

    public void setStoppointid(String stoppointid)
    {
        this.stoppointid = stoppointid;
    }

    /**
     * Boxes the primitive coordinate, so the result is never null. An unset value reads as 0.0.
     */
    public Double getStoppointlat()
    {
        return stoppointlat;
    }

    public void setStoppointlat(Double stoppointlat)
    {
        this.stoppointlat = stoppointlat;
    }

    public Double getStoppointlon()
    {
        return stoppointlon;
    }

    public void setStoppointlon(Double stoppointlon)
    {
        this.stoppointlon = stoppointlon;
    }

    public String getStoppointname()
    {
        return stoppointname;
    }

    public void setStoppointname(String stoppointname)
    {
        this.stoppointname = stoppointname;
    }

    public String getDeparturedatetime()
    {
        return departuredatetime;
    }

    public void setDeparturedatetime(String departuredatetime)
    {
        this.departuredatetime = departuredatetime;
    }

    public int getDeparturewait()
    {
        return departurewait;
    }

    /**
     * True when the wait is below precision plus EPS. For example, with precision 0, a wait of 14
     * gives true and a wait of 15 gives false.
     */
    public boolean isDepartureNow()
    {

        return this.departurewait < (precision + EPS);
    }

    public void setDeparturewait(int departurewait)
    {
        this.departurewait = departurewait;
    }

    public String getBoarding()
    {
        return boarding;
    }

    public void setBoarding(String boarding)
    {
        this.boarding = boarding;
    }

    public String getAlighting()
    {
        return alighting;
    }

    public void setAlighting(String alighting)
    {
        this.alighting = alighting;
    }

    public int getRealtime()
    {
        return realtime;
    }

    public void setRealtime(int realtime)
    {
        this.realtime = realtime;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public String getMaj()
    {
        return maj;
    }

    public void setMaj(String maj)
    {
        this.maj = maj;
    }

    public String getDeparturedet()
    {
        return departuredet;
    }

    public void setDeparturedet(String departuredet)
    {
        this.departuredet = departuredet;
    }

    public List<Line> getLines()
    {
        return lines;
    }

    public void setLines(List<Line> lines)
    {
        this.lines = lines;
    }

    /**
     * Builds a new LatLng on each call from the two primitive coordinates. If the coordinates were
     * never set, the result is (0, 0).
     */
    public LatLng getPosition()
    {
        return new LatLng(stoppointlat, stoppointlon);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor. Lines are written with writeTypedList to
     * match createTypedArrayList on the read side.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags)
    {
        dest.writeInt(sequence);
        dest.writeString(stopareaid);
        dest.writeString(stoppointid);
        dest.writeDouble(stoppointlat);
        dest.writeDouble(stoppointlon);
        dest.writeString(stoppointname);
        dest.writeString(departuredatetime);
        dest.writeInt(departurewait);
        dest.writeString(boarding);
        dest.writeString(alighting);
        dest.writeInt(realtime);
        dest.writeString(info);
        dest.writeString(maj);
        dest.writeString(departuredet);
        dest.writeTypedList(lines);
    }

    /**
     * Passes this object as the DateFormatInterface argument, which gives DateTools the pattern
     * from getDateFormat.
     */
    public String getDepartureHour()
    {
        return DateTools.getHours(departuredatetime, this);
    }

    @Override
    public String getDateFormat()
    {
        return "yyyy-MM-dd HH:mm:ss";
    }
}
