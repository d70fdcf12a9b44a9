/*
 * Holds one flight movement whose fields carry Gson's Expose annotation and presents it as a Place
 * with a name, a position id, a state and a date. getDate turns the departure date and time
 * strings, or failing those the arrival ones, into a Calendar by handing them to DateTools
 * together with this flight as the DateFormatInterface, and getResumeDate formats that Calendar
 * for display. getState maps the raw state string onto FlightState. writeToParcel and the Parcel
 * constructor mirror each other field by field after the Place part, so a new field must be
 * written and read at the same position.
 */
package com.is.android.domain.network.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.tools.date.DateFormatInterface;
import com.is.android.tools.date.DateTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Flight extends Place implements DateFormatInterface {

    /**
     * Returned by getDateFormat; getDate joins a date string and a time string with one space, a
     * shape that lines up with this date-space-time pattern.
     */
    private static final String FLIGHT_DATE_FORMAT = "yyyy-MM-dd HH:mm";

    @Expose
    private String operatorid;
    @Expose
    private String airportid;
    @Expose
    private String movementid;
    @Expose
    private String airlineid;
    @Expose
    private String airlinename;
    @Expose
    private String airlinenum;
    @Expose
    private String flightstate;
    @Expose
    private String airlineflight;
    @Expose
    private String flightstatemessfr;
    @Expose
    private String flightstatemessen;
    @Expose
    private String flightinfomessfr;
    @Expose
    private String flightinfomessen;
    @Expose
    private String departuredate;
    @Expose
    private String departuretime;
    @Expose
    private String arrivaldate;
    @Expose
    private String arrivaltime;
    @Expose
    private String arrivalrealtime;
    @Expose
    private String departurerealtime;
    @Expose
    private String plane;
    @Expose
    private int planecapacity;
    @Expose
    private String checkindet;
    @Expose
    private String checkin;
    @Expose
    private String checkout;
    @Expose
    private String luggagebelt;
    @Expose
    private String luggagemessfr;
    @Expose
    private String luggagemessen;
    @Expose
    private String checkinmessfr;
    @Expose
    private String checkinmessen;
    @Expose
    private String boardinggate;
    @Expose
    private String boardingmessfr;
    @Expose
    private String boardingmessen;
    /**
     * The list fields start as empty lists, so a freshly built flight returns non-null lists until
     * a setter or the Parcel constructor replaces them.
     */
    @Expose
    private List<Destination> destinations = new ArrayList<>();
    @Expose
    private List<Destination> origins = new ArrayList<>();
    @Expose
    private List<Object> sharedflights = new ArrayList<>();
    /**
     * Carried through the Parcel but not read by getDate, which builds a new Calendar on every
     * call.
     */
    private Calendar date;

    private int mData;

    public Flight() {
    }

    /**
     * Copy constructor. The three lists become new lists, so adding to or removing from them does
     * not affect the source, though the elements themselves are shared. date and mData are not
     * copied and keep their defaults.
     */
    public Flight(Flight flight) {
        this.operatorid = flight.operatorid;
        this.airportid = flight.airportid;
        this.movementid = flight.movementid;
        this.airlineid = flight.airlineid;
        this.airlinename = flight.airlinename;
        this.airlinenum = flight.airlinenum;
        this.flightstate = flight.flightstate;
        this.airlineflight = flight.airlineflight;
        this.flightstatemessfr = flight.flightstatemessfr;
        this.flightstatemessen = flight.flightstatemessen;
        this.flightinfomessfr = flight.flightinfomessfr;
        this.flightinfomessen = flight.flightinfomessen;
        this.departuredate = flight.departuredate;
        this.departuretime = flight.departuretime;
        this.arrivaldate = flight.arrivaldate;
        this.arrivaltime = flight.arrivaltime;
        this.arrivalrealtime = flight.arrivalrealtime;
        this.departurerealtime = flight.departurerealtime;
        this.plane = flight.plane;
        this.planecapacity = flight.planecapacity;
        this.checkindet = flight.checkindet;
        this.checkin = flight.checkin;
        this.checkout = flight.checkout;
        this.luggagebelt = flight.luggagebelt;
        this.luggagemessfr = flight.luggagemessfr;
        this.luggagemessen = flight.luggagemessen;
        this.checkinmessfr = flight.checkinmessfr;
        this.checkinmessen = flight.checkinmessen;
        this.boardinggate = flight.boardinggate;
        this.boardingmessfr = flight.boardingmessfr;
        this.boardingmessen = flight.boardingmessen;
        this.destinations = new ArrayList<>();
        // A null or empty source list leaves the copy's list empty rather than null.
        if (flight.destinations != null && !flight.destinations.isEmpty()) {
            this.destinations.addAll(flight.destinations);
        }
        this.origins = new ArrayList<>();
        if (flight.origins != null && !flight.origins.isEmpty()) {
            this.origins.addAll(flight.origins);
        }
        this.sharedflights = new ArrayList<>();
        if (flight.sharedflights != null && !flight.sharedflights.isEmpty()) {
            this.sharedflights.addAll(flight.sharedflights);
        }
    }

    public String getArrivaldate() {
        return arrivaldate;
    }

    public String getArrivaltime() {
        return arrivaltime;
    }

    public String getArrivalrealtime() {
        return arrivalrealtime;
    }

    public String getCheckout() {
        return checkout;
    }

    public String getLuggagebelt() {
        return luggagebelt;
    }

    public String getLuggagemessfr() {
        return luggagemessfr;
    }

    public String getLuggagemessen() {
        return luggagemessen;
    }

    public List<Destination> getOrigins() {
        return origins;
    }

    public int getmData() {
        return mData;
    }

    public String getFlightstate() {
        return flightstate;
    }

    public void setFlightstate(String flightstate) {
        this.flightstate = flightstate;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getAirportid() {
        return airportid;
    }

    public void setAirportid(String airportid) {
        this.airportid = airportid;
    }

    public String getMovementid() {
        return movementid;
    }

    public void setMovementid(String movementid) {
        this.movementid = movementid;
    }

    public String getAirlineid() {
        return airlineid;
    }

    public void setAirlineid(String airlineid) {
        this.airlineid = airlineid;
    }

    public String getAirlinename() {
        return airlinename;
    }

    public void setAirlinename(String airlinename) {
        this.airlinename = airlinename;
    }

    public String getAirlinenum() {
        return airlinenum;
    }

    public void setAirlinenum(String airlinenum) {
        this.airlinenum = airlinenum;
    }

    public String getAirlineflight() {
        return airlineflight;
    }

    public void setAirlineflight(String airlineflight) {
        this.airlineflight = airlineflight;
    }

    public String getFlightstatemessfr() {
        return flightstatemessfr;
    }

    public void setFlightstatemessfr(String flightstatemessfr) {
        this.flightstatemessfr = flightstatemessfr;
    }

    public String getFlightstatemessen() {
        return flightstatemessen;
    }

    public void setFlightstatemessen(String flightstatemessen) {
        this.flightstatemessen = flightstatemessen;
    }

    public String getFlightinfomessfr() {
        return flightinfomessfr;
    }

    public void setFlightinfomessfr(String flightinfomessfr) {
        this.flightinfomessfr = flightinfomessfr;
    }

    public String getFlightinfomessen() {
        return flightinfomessen;
    }

    public void setFlightinfomessen(String flightinfomessen) {
        this.flightinfomessen = flightinfomessen;
    }

    public String getDeparturedate() {
        return departuredate;
    }

    public void setDeparturedate(String departuredate) {
        this.departuredate = departuredate;
    }

    public String getDeparturetime() {
        return departuretime;
    }

    public void setDeparturetime(String departuretime) {
        this.departuretime = departuretime;
    }

    public String getDeparturerealtime() {
        return departurerealtime;
    }

    public void setDeparturerealtime(String departurerealtime) {
        this.departurerealtime = departurerealtime;
    }

    public String getPlane() {
        return plane;
    }

    public void setPlane(String plane) {
        this.plane = plane;
    }

    public int getPlanecapacity() {
        return planecapacity;
    }

    public void setPlanecapacity(int planecapacity) {
        this.planecapacity = planecapacity;
    }

    public String getCheckindet() {
        return checkindet;
    }

    public void setCheckindet(String checkindet) {
        this.checkindet = checkindet;
    }

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public String getCheckinmessfr() {
        return checkinmessfr;
    }

    public void setCheckinmessfr(String checkinmessfr) {
        this.checkinmessfr = checkinmessfr;
    }

    public String getCheckinmessen() {
        return checkinmessen;
    }

    public void setCheckinmessen(String checkinmessen) {
        this.checkinmessen = checkinmessen;
    }

    public String getBoardinggate() {
        return boardinggate;
    }

    public void setBoardinggate(String boardinggate) {
        this.boardinggate = boardinggate;
    }

    public String getBoardingmessfr() {
        return boardingmessfr;
    }

    public void setBoardingmessfr(String boardingmessfr) {
        this.boardingmessfr = boardingmessfr;
    }

    public String getBoardingmessen() {
        return boardingmessen;
    }

    public void setBoardingmessen(String boardingmessen) {
        this.boardingmessen = boardingmessen;
    }

    public List<Destination> getDestinations() {
        return destinations;
    }

    public void setDestinations(List<Destination> destinations) {
        this.destinations = destinations;
    }

    public List<Object> getSharedflights() {
        return sharedflights;
    }

    public void setSharedflights(List<Object> sharedflights) {
        this.sharedflights = sharedflights;
    }

    /**
     * Joins airport id and movement id with a pipe: airport "A1" and movement "42" give "A1|42"; a
     * null part appears as the text "null". getIdFlight returns the same value.
     */
    @Override
    public String getPositionId() {
        return airportid + '|' + movementid;
    }

    /**
     * A flight's display name is its airline flight string rather than a stored Place name.
     */
    @Override
    public String getName() {
        return getAirlineflight();
    }

    /**
     * Departure wins whenever departuredate is non-null and non-empty; otherwise arrival is used
     * if arrivaldate is; with neither, the Calendar keeps the current time set by
     * Calendar.getInstance.
     */
    public Calendar getDate() {

        Calendar calendar = Calendar.getInstance();

        if (departuredate != null && !departuredate.equals("")) {

            // Date and time are joined with one space and parsed by DateTools, with this flight
            // passed so its getDateFormat pattern is available.
            calendar.setTime(DateTools.getDate(departuredate + " " + departuretime, this));

            return calendar;
        } else if (arrivaldate != null && !arrivaldate.equals("")) {

            calendar.setTime(DateTools.getDate(arrivaldate + " " + arrivaltime, this));

            return calendar;
        } else {

            return calendar;
        }
    }

    /**
     * A null or empty state maps to NONE; any other value goes through Enum.valueOf, which needs
     * an exact constant name such as "DELAYED" and throws IllegalArgumentException for anything
     * else, lower case included.
     */
    public FlightState getState() {
        if (flightstate == null || flightstate.isEmpty()) {
            return FlightState.NONE;
        } else {
            return FlightState.valueOf(flightstate);
        }
    }

    /**
     * Formats getDate's result as two-digit day/month plus 24-hour time in the French locale, so
     * day 5 of month 3 at 14:30 shows as "05/03 14:30"; with no date strings set it shows the
     * current time.
     */
    public String getResumeDate() {
        Calendar calendar = getDate();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.FRANCE);
        return simpleDateFormat.format(calendar.getTime());
    }

    /* Parcelable */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor: Place fields via super, then the
     * string fields and planecapacity in declaration order, the two destination lists as typed
     * lists, shared flights as a plain list, the Calendar as a Serializable and finally mData.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.operatorid);
        out.writeString(this.airportid);
        out.writeString(this.movementid);
        out.writeString(this.airlineid);
        out.writeString(this.airlinename);
        out.writeString(this.airlinenum);
        out.writeString(this.flightstate);
        out.writeString(this.airlineflight);
        out.writeString(this.flightstatemessfr);
        out.writeString(this.flightstatemessen);
        out.writeString(this.flightinfomessfr);
        out.writeString(this.flightinfomessen);
        out.writeString(this.departuredate);
        out.writeString(this.departuretime);
        out.writeString(this.arrivaldate);
        out.writeString(this.arrivaltime);
        out.writeString(this.arrivalrealtime);
        out.writeString(this.departurerealtime);
        out.writeString(this.plane);
        // planecapacity is written as an int between plane and checkindet; the constructor must
        // read it with readInt at the same spot or every later field shifts.
        out.writeInt(this.planecapacity);
        out.writeString(this.checkindet);
        out.writeString(this.checkin);
        out.writeString(this.checkout);
        out.writeString(this.luggagebelt);
        out.writeString(this.luggagemessfr);
        out.writeString(this.luggagemessen);
        out.writeString(this.checkinmessfr);
        out.writeString(this.checkinmessen);
        out.writeString(this.boardinggate);
        out.writeString(this.boardingmessfr);
        out.writeString(this.boardingmessen);
        out.writeTypedList(this.destinations);
        out.writeTypedList(this.origins);
        out.writeList(this.sharedflights);
        // A null date is written as a null Serializable and comes back as null from
        // readSerializable.
        out.writeSerializable(this.date);
        out.writeInt(this.mData);
    }

    /**
     * Reads back in exactly writeToParcel's order; the superclass constructor runs first because
     * the Place fields were written first.
     */
    protected Flight(Parcel in) {
        super(in);
        this.operatorid = in.readString();
        this.airportid = in.readString();
        this.movementid = in.readString();
        this.airlineid = in.readString();
        this.airlinename = in.readString();
        this.airlinenum = in.readString();
        this.flightstate = in.readString();
        this.airlineflight = in.readString();
        this.flightstatemessfr = in.readString();
        this.flightstatemessen = in.readString();
        this.flightinfomessfr = in.readString();
        this.flightinfomessen = in.readString();
        this.departuredate = in.readString();
        this.departuretime = in.readString();
        this.arrivaldate = in.readString();
        this.arrivaltime = in.readString();
        this.arrivalrealtime = in.readString();
        this.departurerealtime = in.readString();
        this.plane = in.readString();
        this.planecapacity = in.readInt();
        this.checkindet = in.readString();
        this.checkin = in.readString();
        this.checkout = in.readString();
        this.luggagebelt = in.readString();
        this.luggagemessfr = in.readString();
        this.luggagemessen = in.readString();
        this.checkinmessfr = in.readString();
        this.checkinmessen = in.readString();
        this.boardinggate = in.readString();
        this.boardingmessfr = in.readString();
        this.boardingmessen = in.readString();
        // createTypedArrayList builds new lists through Destination's creator, replacing the empty
        // lists from the field initializers.
        this.destinations = in.createTypedArrayList(Destination.CREATOR);
        this.origins = in.createTypedArrayList(Destination.CREATOR);
        // readList fills an existing list, so a fresh list is created before reading the shared
        // flights.
        this.sharedflights = new ArrayList<>();
        in.readList(this.sharedflights, List.class.getClassLoader());
        this.date = (Calendar) in.readSerializable();
        this.mData = in.readInt();
    }

    public String getIdFlight() {
        return airportid + "|" + movementid;
    }

    @Override
    public String getDateFormat() {
        return FLIGHT_DATE_FORMAT;
    }

    /**
     * Used by the Android framework to rebuild flights, and arrays of flights, from a Parcel via
     * the protected constructor.
     */
    public static final Parcelable.Creator<Flight> CREATOR = new Parcelable.Creator<Flight>() {
        @Override
        public Flight createFromParcel(Parcel source) {
            return new Flight(source);
        }

        @Override
        public Flight[] newArray(int size) {
            return new Flight[size];
        }
    };
}
