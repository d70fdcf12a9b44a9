/*
 * Describes one run of a vehicle on a line. It holds ordered Timetable stops, display name and
 * colours, and live values such as position, status, current and maximum sequence, delay and
 * realtime. Gson fills the @Expose fields, and Jackson maps two JSON keys onto the mobility
 * facility. Only part of the state is parceled. completeWithJourneyTimetableInfo copies static
 * journey data from another instance onto this one. getPositionAllTimetables and
 * getCurrentJourneyTimetableAfter derive their results from the timetables list.
 */
package com.is.android.domain.schedules.vehiclejourney;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.is.android.domain.network.ISPosition;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.line.LineMobilityfacility;

import java.util.ArrayList;
import java.util.List;

public class VehicleJourney implements Parcelable
{
    @Expose
    private String id;
    @Expose
    private Line line;
    /**
     * update, position, status, curseq, maxseq, realtime, delay, subnetworkname and shape are not
     * parceled, so they return to their defaults after a Parcel round trip.
     */
    private String update;
    private ISPosition position;
    private int status;
    private int curseq;
    private int maxseq;
    private int realtime;
    private int delay;
    @Expose
    private String operatorid;
    @Expose
    private String businessdate;
    @Expose
    private String vehiclejourneyid;
    @Expose
    private String vehiclejourneyname;
    @Expose
    private String destinationdisplay;
    @Expose
    private int disruption;
    @Expose
    private List<Timetable> timetables = new ArrayList<>();
    @Expose
    private String name;
    @Expose
    private String color;
    @Expose
    private String textColor;
    private LineMobilityfacility lineMobilityfacility;
    private String subnetworkname;
    @Expose
    private String direction;
    private String shape;

    public VehicleJourney()
    {
    }

    /**
     * The read order mirrors writeToParcel. The nested Parcelables written with writeParcelable
     * are read back with their own class loaders.
     */
    protected VehicleJourney(Parcel in)
    {
        id = in.readString();
        line = in.readParcelable(Line.class.getClassLoader());
        operatorid = in.readString();
        businessdate = in.readString();
        vehiclejourneyid = in.readString();
        vehiclejourneyname = in.readString();
        destinationdisplay = in.readString();
        disruption = in.readInt();
        timetables = in.createTypedArrayList(Timetable.CREATOR);
        name = in.readString();
        color = in.readString();
        textColor = in.readString();
        lineMobilityfacility = in.readParcelable(LineMobilityfacility.class.getClassLoader());
        direction = in.readString();
    }

    public static final Creator<VehicleJourney> CREATOR = new Creator<VehicleJourney>() {
        @Override
        public VehicleJourney createFromParcel(Parcel in)
        {
            return new VehicleJourney(in);
        }

        @Override
        public VehicleJourney[] newArray(int size)
        {
            return new VehicleJourney[size];
        }
    };


    /**
     * Returns one LatLng per timetable, in list order. A null or empty list yields an empty
     * ArrayList, never null.
     */
    public ArrayList<LatLng> getPositionAllTimetables()
    {
        ArrayList<LatLng> arrayList = new ArrayList<>();
        if(timetables != null && timetables.size() > 0) {
            for (Timetable timetable : timetables) {
                LatLng latLng = timetable.getPosition();
                arrayList.add(latLng);
            }
            return arrayList;
        } else {
            return arrayList;
        }
    }

    /**
     * May be null, for example on a default-constructed instance.
     */
    @Nullable
    public Line getLine()
    {
        return line;
    }

    public void setLine(Line line)
    {
        this.line = line;
    }

    public String getUpdate()
    {
        return update;
    }

    public void setUpdate(String update)
    {
        this.update = update;
    }

    public ISPosition getPosition()
    {
        return position;
    }

    public void setPosition(ISPosition position)
    {
        this.position = position;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getCurseq()
    {
        return curseq;
    }

    public void setCurseq(int curseq)
    {
        this.curseq = curseq;
    }

    public int getMaxseq()
    {
        return maxseq;
    }

    public void setMaxseq(int maxseq)
    {
        this.maxseq = maxseq;
    }

    public int getRealtime()
    {
        return realtime;
    }

    public void setRealtime(int realtime)
    {
        this.realtime = realtime;
    }

    public int getDelay()
    {
        return delay;
    }

    public void setDelay(int delay)
    {
        this.delay = delay;
    }

    public String getOperatorid()
    {
        return operatorid;
    }

    public void setOperatorid(String operatorid)
    {
        this.operatorid = operatorid;
    }

    public String getBusinessdate()
    {
        return businessdate;
    }

    public void setBusinessdate(String businessdate)
    {
        this.businessdate = businessdate;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getVehiclejourneyid()
    {
        return vehiclejourneyid;
    }

    public void setVehiclejourneyid(String vehiclejourneyid)
    {
        this.vehiclejourneyid = vehiclejourneyid;
    }


    public String getVehiclejourneyname()
    {
        return vehiclejourneyname;
    }

    public void setVehiclejourneyname(String vehiclejourneyname)
    {
        this.vehiclejourneyname = vehiclejourneyname;
    }

    public String getDestinationdisplay()
    {
        return destinationdisplay;
    }

    public void setDestinationdisplay(String destinationdisplay)
    {
        this.destinationdisplay = destinationdisplay;
    }

    public int getDisruption()
    {
        return disruption;
    }

    public void setDisruption(int disruption)
    {
        this.disruption = disruption;
    }

    public List<Timetable> getTimetables()
    {
        return timetables;
    }

    /**
     * Stores the given list reference as is.
     */
    public void setTimetables(List<Timetable> Timetables)
    {
        timetables = Timetables;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public LineMobilityfacility getLineMobilityfacility()
    {
        return lineMobilityfacility;
    }

    public void setLineMobilityfacility(LineMobilityfacility lineMobilityfacility)
    {
        this.lineMobilityfacility = lineMobilityfacility;
    }

    /**
     * This key and "mobilityfacility" below both set the same field, so input using either key
     * fills lineMobilityfacility.
     */
    @JsonProperty("mobilityFacilities")
    public void setMobilityFacilities(LineMobilityfacility lineMobilityfacility) {
        this.lineMobilityfacility = lineMobilityfacility;
    }

    @JsonProperty("mobilityfacility")
    public void setMobilityFacilitiesOld(LineMobilityfacility lineMobilityfacility) {
        this.lineMobilityfacility = lineMobilityfacility;
    }

    public String getSubnetworkname()
    {
        return subnetworkname;
    }

    public String getDirection()
    {
        return direction;
    }

    public void setDirection(String direction)
    {
        this.direction = direction;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor. Each Timetable is written through its own
     * writeToParcel by writeTypedList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeParcelable(line, flags);
        dest.writeString(operatorid);
        dest.writeString(businessdate);
        dest.writeString(vehiclejourneyid);
        dest.writeString(vehiclejourneyname);
        dest.writeString(destinationdisplay);
        dest.writeInt(disruption);
        dest.writeTypedList(timetables);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeString(textColor);
        dest.writeParcelable(lineMobilityfacility, flags);
        dest.writeString(direction);
    }

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public String getTextColor()
    {
        return textColor;
    }

    public void setTextColor(String textColor)
    {
        this.textColor = textColor;
    }

    /**
     * Overwrites nine fields with the values from journeyTimetable, nulls included: line,
     * businessdate, color, destinationdisplay, shape, operatorid, timetables, vehiclejourneyid and
     * name. The timetables list reference is shared between the two objects. id, direction,
     * textColor, vehiclejourneyname, disruption, lineMobilityfacility and the live values keep
     * their current values.
     */
    public void completeWithJourneyTimetableInfo(VehicleJourney journeyTimetable)
    {
        line = journeyTimetable.getLine();
        businessdate = journeyTimetable.getBusinessdate();
        color = journeyTimetable.getColor();
        destinationdisplay = journeyTimetable.getDestinationdisplay();
        shape = journeyTimetable.getShape();
        operatorid = journeyTimetable.getOperatorid();
        timetables = journeyTimetable.getTimetables();
        vehiclejourneyid = journeyTimetable.getVehiclejourneyid();
        name = journeyTimetable.getName();
    }

    /**
     * Keeps, in order, the timetables whose departurewait is strictly positive. For example, waits
     * of -2, 0, 5 and 12 keep only the last two. The loop reads timetables directly, so the list
     * must be non-null.
     */
    public List<Timetable> getCurrentJourneyTimetableAfter()
    {
        ArrayList<Timetable> timetableList = new ArrayList<>();
        for (Timetable timetable : timetables) {
            if (timetable.getDeparturewait() > 0) {
                timetableList.add(timetable);
            }
        }
        return timetableList;
    }

    public String getShape()
    {
        return shape;
    }
}
