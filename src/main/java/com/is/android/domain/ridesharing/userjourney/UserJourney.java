/*
 * Models a user's ride-sharing journey, either as driver or passenger, with its stops, requests
 * and steps. Gson fills it from the exposed fields, and it can be parcelled. The departure and
 * arrival strings are parsed on demand for display text and time rules such as refunds, navigation
 * windows and greying. Those rules also use the status codes from UserJourneyStatus. getJourney
 * converts the steps into a trip Journey made of Paths for display.
 */
package com.is.android.domain.ridesharing.userjourney;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.calberio.data.transport.Modes;
import com.is.android.domain.network.ISPosition;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.ridesharing.Request;
import com.is.android.domain.ridesharing.userjourney.step.JourneyStep;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.Path;
import com.is.android.domain.user.User;
import com.is.android.domain.user.Vehicle;
import com.is.android.tools.MapTools;
import com.is.android.tools.date.DateFormatInterface;
import com.is.android.tools.date.DateTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserJourney implements Parcelable, DateFormatInterface {
    /**
     * ridesharingmode is compared with this value in islineRideSharingMode.
     */
    public static final int LINE_RIDE_SHARING_MODE = 2;
    /**
     * getDateFormat returns this pattern, so DateTools uses it when writing dates and reading the
     * month text. The getters that parse dates use "yyyy-MM-dd HH:mm" instead. Because parse stops
     * after the minutes, a value ending in "10:30:45" reads as 10:30.
     */
    public static final String DATE_DEPARTURE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Currency and price are set only by the Parcel constructor, and both are written back in
     * writeToParcel.
     */
    private String currency;

    public String getCurrency() {
        return currency;
    }

    /**
     * Builds a test driver journey with fixed fake ids, mode 0, PLANNED status and the Nice and
     * Toulon stops. Departure and arrival are the same random instant, written in this object's
     * date format.
     */
    public static UserJourney dummyOneWayDriver() {
        UserJourney uj = new UserJourney();
        uj.setId("FakeOneWayUjId");
        uj.setJourneyId("FakeJourneyId");
        uj.setRidesharingtype("DRIVER");
        uj.setRidesharingmode(0);
        uj.setStatus(UserJourneyStatus.PLANNED);
        uj.setCompleted(0);
        uj.setUser(User.dummyUser());
        uj.setFrom(StopPoint.dummyNice());
        uj.setTo(StopPoint.dummyToulon());
        Date date = DateTools.randomDate();
        uj.setDeparture(DateTools.getDateAsString(date, uj));
        uj.setArrival(DateTools.getDateAsString(date, uj));
        return uj;
    }

    /**
     * Same as the driver test journey except for the passenger type and an arrival three hours
     * after the departure.
     */
    public static UserJourney dummyOneWayPassenger() {
        UserJourney uj = new UserJourney();
        uj.setId("FakeOneWayUjId");
        uj.setJourneyId("FakeJourneyId");
        uj.setRidesharingtype("PASSENGER");
        uj.setRidesharingmode(0);
        uj.setStatus(UserJourneyStatus.PLANNED);
        uj.setCompleted(0);
        uj.setUser(User.dummyUser());
        uj.setFrom(StopPoint.dummyNice());
        uj.setTo(StopPoint.dummyToulon());
        Date date = DateTools.randomDate();
        uj.setDeparture(DateTools.getDateAsString(date, uj));
        uj.setArrival(DateTools.getDateAsString(DateTools.addHours(date, 3), uj));
        return uj;
    }

    @Expose
    private String id;

    public String getId() {
        return id;
    }

    public void setJourneyId(String journeyid) {
        this.journeyid = journeyid;
    }

    public String getJourneyId() {
        return journeyid;
    }

    @Expose
    private String journeyid;

    public void setId(String id) {
        this.id = id;
    }

    @Expose
    private String ridesharingtype;
    @Expose
    private int ridesharingmode;
    @Expose
    private int status;
    @Expose
    private int completed;
    @Expose
    private User user;
    @Expose
    private Stop from;
    @Expose
    private Stop to;
    @Expose
    private String departure;
    @Expose
    private String arrival;
    @Expose
    private ISPosition position;
    @Expose
    private Vehicle vehicle;

    public String getRidesharingtype() {
        return ridesharingtype;
    }

    public void setRidesharingtype(String ridesharingtype) {
        this.ridesharingtype = ridesharingtype;
    }

    public Integer getRidesharingmode() {
        return ridesharingmode;
    }

    /**
     * The parameter is unboxed into an int, so passing null throws a NullPointerException. The
     * same holds for setCompleted.
     */
    public void setRidesharingmode(Integer ridesharingmode) {
        this.ridesharingmode = ridesharingmode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getCompleted() {
        return completed;
    }

    public void setCompleted(Integer completed) {
        this.completed = completed;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Stop getFrom() {
        return from;
    }

    public void setFrom(Stop from) {
        this.from = from;
    }

    public Stop getTo() {
        return to;
    }

    public void setTo(Stop to) {
        this.to = to;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public ISPosition getPosition() {
        return position;
    }

    public void setPosition(ISPosition position) {
        this.position = position;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * Sets each request's back-reference to this journey before returning the list itself, not a
     * copy. If the list is null, this throws.
     */
    public List<Request> getRequests() {
        for (Request r : requests) {
            r.setUserJourney(this);
        }
        return requests;
    }

    /**
     * Returns a new list without the requests whose status is "CANCELED". A request with a null
     * status throws.
     */
    public List<Request> getAliveRequests() {
        List<Request> filtered = new ArrayList<>();
        for (Request r : requests) {
            if (!r.getStatus().equals("CANCELED"))
                filtered.add(r);
        }
        return filtered;
    }

    public void setRequests(List<Request> requests) {
        this.requests = requests;
    }

    @Expose
    private List<Request> requests = new ArrayList<>();
    @Expose
    private List<JourneyStep> steps = new ArrayList<>();

    public UserJourney() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Calls user.getAlias(), so a journey without a user throws here.
        return "RideSharing type : " + ridesharingtype + " RideSharing mode : " + ridesharingmode + " status : " + status + " completed : " + completed + " User : " + user.getAlias();
    }


    /**
     * Turns each step into a Path in step order, copying its places, mode, times, shape, duration
     * and distance. The total time adds up every step's duration. The walking time adds up only
     * the steps whose mode maps to WALK. For example, a walk of 300 and a drive of 1200 give a
     * total time of 1500 and a walking time of 300. The walked distance stays 0.
     */
    public Journey getJourney() {
        Journey journey = new Journey();
        ArrayList<Path> paths = new ArrayList<>();
        journey.setRealstartdatetime(departure);
        journey.setArrivaldatetime(arrival);
        // The totals start at zero because the loop adds to them on each step.
        journey.setTotaldistancewalker((long) 0);
        journey.setTotaltime((long) 0);
        journey.setTotaltimewalker((long) 0);
        for (JourneyStep js : steps) {
            Path path = new Path();
            path.setStart(js.getFrom());
            path.setEnd(js.getTo());
            path.setMode(js.getMode().getMode());
            path.setStartdatetime(js.getDeparture());
            path.setArrivaldatetime(js.getArrival());
            path.setRouteprojection(js.getEncodedshape());
            path.setPathtime((long) js.getDuration());
            path.setDuration(js.getDuration());
            path.setDistance(js.getDistance());
            path.setWaittime((long) 0);
            path.setPathlength((long) js.getDistance());
            paths.add(path);
            journey.setTotaltime(journey.getTotaltime() + path.getDuration());
            if (Modes.Companion.fromEnum(path.getMode()).equals(Modes.WALK)) {
                journey.setTotaltimewalker(journey.getTotaltimewalker() + path.getDuration());
            }
        }
        journey.setPaths(paths);


        return journey;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor repeats exactly. The
        // steps list is not included. nbJourneys, link, price and currency come after the request
        // list.
        dest.writeString(this.id);
        dest.writeString(this.journeyid);
        dest.writeString(this.ridesharingtype);
        dest.writeInt(this.ridesharingmode);
        dest.writeInt(this.status);
        dest.writeInt(this.completed);
        dest.writeParcelable(this.user, 0);
        dest.writeParcelable(this.from, 0);
        dest.writeParcelable(this.to, 0);
        dest.writeString(this.departure);
        dest.writeString(this.arrival);
        dest.writeParcelable(this.position, 0);
        dest.writeParcelable(this.vehicle, 0);
        dest.writeTypedList(requests);
        dest.writeInt(nbJourneys);
        dest.writeParcelable(this.link, 0);
        dest.writeDouble(this.price);
        dest.writeString(this.currency);
    }

    protected UserJourney(Parcel in) {
        this.id = in.readString();
        this.journeyid = in.readString();
        this.ridesharingtype = in.readString();
        this.ridesharingmode = in.readInt();
        this.status = in.readInt();
        this.completed = in.readInt();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.from = in.readParcelable(Stop.class.getClassLoader());
        this.to = in.readParcelable(Stop.class.getClassLoader());
        this.departure = in.readString();
        this.arrival = in.readString();
        this.position = in.readParcelable(ISPosition.class.getClassLoader());
        this.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        // Rebuilds the request list with Request.CREATOR to match the writeTypedList call.
        this.requests = in.createTypedArrayList(Request.CREATOR);
        nbJourneys = in.readInt();
        this.link = in.readParcelable(Link.class.getClassLoader());
        this.price = in.readDouble();
        this.currency = in.readString();
    }

    public static final Parcelable.Creator<UserJourney> CREATOR = new Parcelable.Creator<UserJourney>() {
        @Override
        public UserJourney createFromParcel(Parcel source) {
            return new UserJourney(source);
        }

        @Override
        public UserJourney[] newArray(int size) {
            return new UserJourney[size];
        }
    };

    /**
     * Gives a readable date and time with its first letter in upper case. If departure is null or
     * can't be parsed, it returns the raw string instead, which may be null.
     */
    public String getDepartureFormatted() {
        try {
            String date = DateTools.readableDateTime(getDepartureDate());
            return date.substring(0, 1).toUpperCase(Locale.getDefault())
                    + date.substring(1);
        } catch (ParseException e) {
            return getDeparture();
        }
    }

    /**
     * Same fallback as getDepartureFormatted, but it shows only the date part.
     */
    public String getDepartureHeader() {
        try {
            String date = DateTools.readableDate(getDepartureDate());
            return date.substring(0, 1).toUpperCase(Locale.getDefault())
                    + date.substring(1);
        } catch (ParseException e) {
            return getDeparture();
        }
    }

    /**
     * A null departure throws a ParseException, so callers fall back or decide the result the same
     * way as for text that can't be parsed.
     */
    public Date getDepartureDate() throws ParseException {
        if (departure != null) {
            SimpleDateFormat sdF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdF.parse(departure);
        } else {
            throw new ParseException("Void departure date", 0);
        }
    }

    public Date getArrivalDate() throws ParseException {
        if (arrival != null) {
            SimpleDateFormat sdF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdF.parse(arrival);
        } else {
            throw new ParseException("Void arrival date", 0);
        }
    }

    public String getArrivalTimeFormatted() {
        try {
            return getTimeFormatted(getArrivalDate());
        } catch (ParseException e) {
            return getArrival();
        }
    }

    public String getDepartureTimeFormatted() {
        try {
            return getTimeFormatted(getDepartureDate());
        } catch (ParseException e) {
            return getDeparture();
        }
    }

    /**
     * Formats the time as hours and minutes with a literal 'h', so 9:05 gives "09h05". The first
     * character is a digit, so upper-casing it leaves it unchanged.
     */
    private static String getTimeFormatted(Date date) {
        String time = new SimpleDateFormat("HH'h'mm").format(date);
        return time.substring(0, 1).toUpperCase(Locale.getDefault())
                + time.substring(1);
    }

    public List<JourneyStep> getSteps() {
        return steps;
    }

    public void setSteps(List<JourneyStep> steps) {
        this.steps = steps;
    }

    public boolean rideIsInProgress() {
        return status == UserJourneyStatus.INPROGRESS;
    }

    /**
     * Only passengers can get a refund. A departure still in the future gives false. Otherwise the
     * answer is true when any request is accepted, paid with the wallet and not yet refunded. A
     * departure that can't be parsed gives true. A null type throws.
     */
    public boolean canRefundJourney() {
        if (!ridesharingtype.equals("PASSENGER")) {
            return false;
        }
        try {
            boolean departureIsAfter = this.getDepartureDate().after(
                    new Date());
            if (departureIsAfter) {
                return false;
            }

            if (this.getRequests() != null) {
                for (Request req : this.getRequests()) {
                    if (req.isAccepted() && req.paidWithWallet() && !req.isRefunded()) {
                        return true;
                    }
                }
            }

            return false;

        } catch (ParseException e) {
            return true;
        }
    }

    public boolean canCancelJourney() {
        return this.getStatus() == UserJourneyStatus.PLANNED;
    }

    public boolean isNavigationPossible() {
        // navigation is allowed while in progress, or from 1h before to 3h after now
        Calendar calendar = Calendar.getInstance();
        // Sets the upper bound of the window, three hours from now. The lower bound, one hour ago,
        // is kept in now.
        calendar.add(Calendar.HOUR_OF_DAY, 3);

        Calendar now = Calendar.getInstance();
        now.add(Calendar.HOUR_OF_DAY, -1);
        // The status is checked before the date, so an in-progress ride returns true even with a
        // bad departure. For example, at 10:00 the window runs strictly from 09:00 to 13:00. A
        // departure at 12:30 returns true and one at 08:45 returns false. A departure that can't
        // be parsed returns false.
        try {
            if (status == UserJourneyStatus.INPROGRESS) {
                return true;
            } else if (status == UserJourneyStatus.COMPLETED || status == UserJourneyStatus.CANCELED) {// completed or cancelled
                return false;
            } else if (this.getDepartureDate().after(now.getTime())
                    && this.getDepartureDate().before(calendar.getTime())) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }

    }

    /**
     * A journey is grey when it is completed or canceled, or when its departure is earlier than
     * one hour from now. That includes any departure in the past. For example, at 10:00 a
     * departure at 10:30 is grey and one at 11:30 is not. A departure that can't be parsed is not
     * grey.
     */
    public boolean isJourneyGrey() {
        boolean isGrey;
        Calendar today = Calendar.getInstance();
        today.add(Calendar.HOUR_OF_DAY, 1);

        try {
            isGrey = (status == UserJourneyStatus.COMPLETED || status == UserJourneyStatus.CANCELED)
                    || today.after(this.getDepartureDate());
        } catch (ParseException e) {
            isGrey = false;
        }
        return isGrey;
    }

    /**
     * Passes this object as the date format source, so DateTools reads departure with
     * DATE_DEPARTURE_FORMAT.
     */
    public String getMonthText() {
        return DateTools.getMonthAndYear(departure, this);
    }


    public boolean isFree() {
        // Treats any price within 1e-7 of zero as free. For example, 0.00000005 counts as free and
        // 0.01 does not.
        if (Math.abs(price - 0) < 0.0000001f) {
            return true;
        }
        return false;
    }

    public double getPrice() {
        return this.price;
    }

    private double price;

    /**
     * When both ends are in the same city, the stop names are shown, since the city would not tell
     * them apart. Otherwise the city names are shown. getDisplayTo follows the same rule.
     */
    public String getDisplayFrom() {
        if (sameCity()) {
            return getFrom().getDisplayName();
        } else {
            return getFromCity();
        }
    }

    public String getDisplayTo() {
        if (sameCity()) {
            return getTo().getDisplayName();
        } else {
            return getToCity();
        }
    }

    public String getFromCity() {
        if (from != null) {
            return from.getCityOrName();
        }
        return null;
    }

    /**
     * Returns false when either city is null. Otherwise it compares the two strings exactly, so a
     * difference in case makes them different cities.
     */
    public boolean sameCity() {
        String fromCity = getFromCity();
        String toCity = getToCity();
        return fromCity != null && toCity != null && fromCity.equals(toCity);
    }

    public String getToCity() {
        if (to != null) {
            return to.getCityOrName();
        }
        return null;
    }

    /**
     * A null ridesharing type throws here.
     */
    public boolean ujDriver() {
        return ridesharingtype.equals("DRIVER");
    }

    public boolean hasPendingRequests() {
        if (requests != null && !requests.isEmpty()) {
            for (Request req : requests) {
                if (req.getStatus().equals("PENDING")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the decoded points of every step's encoded shape, in step order, to one list.
     */
    public List<LatLng> getJourneyPositions() {
        List<LatLng> positions = new ArrayList<>();
        for (JourneyStep js : steps) {
            positions.addAll(MapTools.decode(js.getEncodedshape()));
        }
        return positions;
    }

    /**
     * Needs at least one ride-sharing ad step and at least one public transit step. These can be
     * different steps.
     */
    public boolean isMultimodal() {
        return hasRideSharingAdStep() && hasPublicTransitStep();
    }

    private boolean hasPublicTransitStep() {
        for (JourneyStep js : steps) {
            if (js.hasPublicTransitStep()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasRideSharingAdStep() {
        for (JourneyStep js : steps) {
            if (js.isRideSharingAdStep()) {
                return true;
            }
        }
        return false;
    }

    @Expose
    private int nbJourneys;

    public int getNbJourneys() {
        return nbJourneys;
    }

    public void setNbJourneys(int nbJourneys) {
        this.nbJourneys = nbJourneys;
    }

    @Expose
    private Link link;

    public Link getLink() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public boolean islineRideSharingMode() {
        return ridesharingmode == LINE_RIDE_SHARING_MODE;
    }

    /**
     * Returned because this class implements DateFormatInterface, which is how DateTools learns
     * the pattern when this object is passed to it.
     */
    @Override
    public String getDateFormat() {
        return DATE_DEPARTURE_FORMAT;
    }
}
