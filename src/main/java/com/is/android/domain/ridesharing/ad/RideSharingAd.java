/*
 * Models a ride-sharing ad in two forms: JSON through Jackson's JsonProperty mappings, and a
 * Parcelable for passing between Android components. Departure dates are stored as "yyyy-MM-dd
 * HH:mm:ss" strings and turned into Date objects or display text on demand, and getDateFormat
 * gives that pattern to DateTools. A regular schedule is held twice: as the raw calendar string
 * and as the CalendarRideSharingAd list that setCalendar rebuilds from it. Matching helpers use
 * the return steps when there are any and the outward steps otherwise. Payment helpers read
 * paymentmodes ids as PaymentModeEnum names.
 */
package com.is.android.domain.ridesharing.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.payment.PaymentMode;
import com.is.android.domain.payment.PaymentModeEnum;
import com.is.android.domain.trip.results.step.Step;
import com.is.android.domain.user.User;
import com.is.android.domain.user.Vehicle;
import com.is.android.tools.StringTools;
import com.is.android.tools.date.DateFormatInterface;
import com.is.android.tools.date.DateTools;
import com.is.android.views.communities.Community;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class RideSharingAd implements Parcelable, DateFormatInterface {

    /**
     * ROUNDTRIP, ONEWAY and REGULAR are the triptype values checked by isOnewayRoundtrip and
     * canBeEdited.
     */
    public static final String ROUNDTRIP = "ROUNDTRIP";
    public static final String ONEWAY = "ONEWAY";
    public static final String REGULAR = "REGULAR";
    /**
     * The value setAvoidtolls writes into options when avoidtolls is 1.
     */
    public static final String AVOID_TOLLS = "AVOIDTOLLS";

    private String id;
    private String type;
    /**
     * 0 means enabled (see isEnabled). disable and enable set it to 1 and 0.
     */
    private int disabled;
    private User user;
    private Stop from;
    /**
     * A single intermediate stop. In JSON it appears only as the "roadwaylocations" array, through
     * getSteps and setStops.
     */
    private Stop step;
    private Stop to;
    private String triptype;
    private String outwardmindeparturedate;
    private String outwardmaxdeparturedate;
    private String returnmindeparturedate;
    private String returnmaxdeparturedate;
    /**
     * Parsed form of calendar, rebuilt by setCalendar. setCalendars replaces the list directly
     * without touching calendar.
     */
    private List<CalendarRideSharingAd> calendars;
    private int distance;
    private int duration;
    private List<PaymentMode> paymentmodes = new ArrayList<>();
    private String currency;
    private List<Step> outwardsteps = new ArrayList<>();
    private List<Step> returnsteps = new ArrayList<>();
    private String createdate;
    private int isprivate;
    private Vehicle vehicle;
    private int price;
    private Community community;
    private String communityid;
    private boolean matchingNotifications;
    private String options;
    /**
     * Raw schedule string. Days are separated by "|" and fields by ";", as parsed in setCalendar.
     */
    private String calendar;
    private String comment;
    /**
     * 1 means tolls are avoided. Any other value means they are not.
     */
    private int avoidtolls;

    /**
     * setCalendar calls clear() on calendars, so it needs a list to exist. This constructor
     * creates an empty one.
     */
    public RideSharingAd() {
        this.calendars = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. readList fills an existing
     * list, which is why paymentmodes and calendars are created just before their reads.
     * community, matchingNotifications and options are not read here and keep their defaults.
     */
    protected RideSharingAd(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.disabled = in.readInt();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.from = in.readParcelable(Stop.class.getClassLoader());
        this.step = in.readParcelable(Stop.class.getClassLoader());
        this.to = in.readParcelable(Stop.class.getClassLoader());
        this.triptype = in.readString();
        this.outwardmindeparturedate = in.readString();
        this.outwardmaxdeparturedate = in.readString();
        this.returnmindeparturedate = in.readString();
        this.returnmaxdeparturedate = in.readString();
        this.distance = in.readInt();
        this.duration = in.readInt();
        this.price = in.readInt();
        this.currency = in.readString();
        this.isprivate = in.readInt();
        this.communityid = in.readString();
        this.paymentmodes = new ArrayList<>();
        in.readList(this.paymentmodes, PaymentMode.class.getClassLoader());
        this.outwardsteps = in.createTypedArrayList(Step.CREATOR);
        this.returnsteps = in.createTypedArrayList(Step.CREATOR);
        this.createdate = in.readString();
        this.avoidtolls = in.readInt();
        this.comment = in.readString();
        this.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        this.calendar = in.readString();
        this.calendars = new ArrayList<>();
        in.readList(this.calendars, CalendarRideSharingAd.class.getClassLoader());
    }

    public String getCreatedate() {
        return createdate;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    /**
     * The int field is boxed to Integer here. setDisabled unboxes its argument, so it cannot take
     * null.
     */
    @JsonProperty("disabled")
    public Integer getDisabled() {
        return disabled;
    }

    @JsonProperty("disabled")
    public void setDisabled(Integer disabled) {
        this.disabled = disabled;
    }

    @JsonProperty("user")
    public User getUser() {
        return user;
    }

    @JsonProperty("user")
    public void setUser(User user) {
        this.user = user;
    }

    @JsonProperty("from")
    public Stop getFrom() {
        return from;
    }

    @JsonProperty("from")
    public void setFrom(Stop from) {
        this.from = from;
    }

    /**
     * Wraps the single step in a one-element array, or returns an empty array when there is no
     * step.
     */
    @JsonProperty("roadwaylocations")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public Stop[] getSteps() {
        return step != null ? new Stop[]{step} : new Stop[0];
    }

    /**
     * Only the first element is kept and the rest are dropped. An empty array leaves the current
     * step unchanged.
     */
    @JsonProperty("roadwaylocations")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public void setStops(Stop[] stop) {
        if (stop.length > 0) {
            setStep(stop[0]);
        }
    }

    /**
     * Ignored by JSON so that the step is mapped only through roadwaylocations.
     */
    @JsonIgnore
    public Stop getStep() {
        return step;
    }

    @JsonIgnore
    public void setStep(Stop stop) {
        this.step = stop;
    }

    @JsonProperty("to")
    public Stop getTo() {
        return to;
    }

    @JsonProperty("to")
    public void setTo(Stop to) {
        this.to = to;
    }

    @JsonProperty("triptype")
    public String getTriptype() {
        return triptype;
    }

    @JsonProperty("triptype")
    public void setTriptype(String triptype) {
        this.triptype = triptype;
    }

    @JsonProperty("outwardmindeparturedate")
    public String getOutwardmindeparturedate() {
        return outwardmindeparturedate;
    }

    @JsonProperty("outwardmindeparturedate")
    public void setOutwardmindeparturedate(String outwardmindeparturedate) {
        this.outwardmindeparturedate = outwardmindeparturedate;
    }

    @JsonProperty("outwardmaxdeparturedate")
    public String getOutwardmaxdeparturedate() {
        return outwardmaxdeparturedate;
    }

    @JsonProperty("outwardmaxdeparturedate")
    public void setOutwardmaxdeparturedate(String outwardmaxdeparturedate) {
        this.outwardmaxdeparturedate = outwardmaxdeparturedate;
    }

    @JsonProperty("returnmindeparturedate")
    public String getReturnmindeparturedate() {
        return returnmindeparturedate;
    }

    @JsonProperty("returnmindeparturedate")
    public void setReturnmindeparturedate(String returnmindeparturedate) {
        this.returnmindeparturedate = returnmindeparturedate;
    }

    @JsonProperty("returnmaxdeparturedate")
    public String getReturnmaxdeparturedate() {
        return returnmaxdeparturedate;
    }

    @JsonProperty("returnmaxdeparturedate")
    public void setReturnmaxdeparturedate(String returnmaxdeparturedate) {
        this.returnmaxdeparturedate = returnmaxdeparturedate;
    }

    @JsonProperty("calendars")
    public List<CalendarRideSharingAd> getCalendars() {
        return calendars;
    }

    @JsonProperty("calendars")
    public void setCalendars(List<CalendarRideSharingAd> calendars) {
        this.calendars = calendars;
    }

    @JsonProperty("distance")
    public Integer getDistance() {
        return distance;
    }

    @JsonProperty("distance")
    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    @JsonProperty("duration")
    public Integer getDuration() {
        return duration;
    }

    @JsonProperty("duration")
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    @JsonProperty("paymentmodes")
    public List<PaymentMode> getPaymentmodes() {
        return paymentmodes;
    }

    @JsonProperty("paymentmodes")
    public void setPaymentmodes(List<PaymentMode> paymentmodes) {
        this.paymentmodes = paymentmodes;
    }

    /**
     * Parses outwardmindeparturedate, reformats it as weekday, day, month and time with the
     * default locale, then upper-cases the first letter. For example, a time of 07:05 ends in "à
     * 07h05". If parsing fails, the raw string is returned.
     */
    public String getDepartureFormatted() {
        try {
            SimpleDateFormat sdfParseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date formatDepartureDay = sdfParseFormat.parse(outwardmindeparturedate);
            SimpleDateFormat newFormat = new SimpleDateFormat("EEEE dd MMMM 'à' HH'h'mm"); // TODO remove hard-coded strings.
            String formattedDepartureDate = newFormat.format(formatDepartureDay);
            return formattedDepartureDate.substring(0,1).toUpperCase(Locale.getDefault()) + formattedDepartureDate.substring(1);
        } catch (ParseException e) {
            return outwardmindeparturedate;
        }
    }

    /**
     * On a parse failure this logs the error and returns the current time, so callers always get a
     * Date.
     */
    public Date getDepartureDateFormatted() {
        try {
            SimpleDateFormat sdfParseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdfParseFormat.parse(outwardmindeparturedate);
        } catch (ParseException e) {
            Timber.e(e);
            return new Date();
        }
    }

    /**
     * Same steps as getDepartureFormatted, but applied to returnmindeparturedate, with the same
     * fallback to the raw string.
     */
    public String getArrivalFormatted() {
        try {
            SimpleDateFormat sdfParseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date formatArrivalDay = sdfParseFormat.parse(returnmindeparturedate);
            SimpleDateFormat newFormat = new SimpleDateFormat("EEEE dd MMMM 'à' HH'h'mm"); // TODO remove hard-coded strings.
            String formattedArrivalDate = newFormat.format(formatArrivalDay);
            return formattedArrivalDate.substring(0,1).toUpperCase(Locale.getDefault()) + formattedArrivalDate.substring(1);
        } catch (ParseException e) {
            return returnmindeparturedate;
        }
    }

    /**
     * Pattern used by parseDate through DateTools.getDate for the departure-date strings.
     */
    @Override
    public String getDateFormat() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    /**
     * Replaces paymentmodes rather than appending to it. Each entry's id is the enum constant
     * name, so an empty input gives an empty list.
     */
    public void setPaymentmodesFromEnum(List<PaymentModeEnum> list) {
        paymentmodes = new ArrayList<>();
        for (PaymentModeEnum pme : list) {
            PaymentMode paymentMode = new PaymentMode();
            paymentMode.setId(pme.name());
            paymentmodes.add(paymentMode);
        }
    }

    @JsonProperty("returnsteps")
    public List<Step> getReturnsteps() {
        return returnsteps;
    }

    @JsonProperty("returnsteps")
    public void setReturnsteps(List<Step> returnsteps) {
        this.returnsteps = returnsteps;
    }

    @JsonProperty("vehicle")
    public Vehicle getVehicle() {
        return vehicle;
    }

    @JsonProperty("vehicle")
    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @JsonProperty("price")
    public int getPrice() {
        return price;
    }

    @JsonProperty("price")
    public void setPrice(int price) {
        this.price = price;
    }

    @JsonProperty("isprivate")
    public Integer getIsprivate() {
        return isprivate;
    }

    @JsonProperty("isprivate")
    public void setIsprivate(Integer isprivate) {
        this.isprivate = isprivate;
    }

    @JsonProperty("communityid")
    public String getCommunityid() {
        return communityid;
    }

    @JsonProperty("communityid")
    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }

    @JsonProperty("community")
    public Community getCommunity() {
        return community;
    }

    @JsonProperty("community")
    public void setCommunity(Community community) {
        this.community = community;
    }

    /**
     * Joins the payment modes with "|". How each entry becomes text is decided by
     * StringTools.join.
     */
    public String getPaymentmodesAsString() {
        return StringTools.join(paymentmodes, "|");
    }

    @JsonProperty("outwardsteps")
    public List<Step> getOutwardsteps() {
        return outwardsteps;
    }

    @JsonProperty("outwardsteps")
    public void setOutwardsteps(List<Step> outwardsteps) {
        this.outwardsteps = outwardsteps;
    }

    /**
     * True for any type other than exactly "DRIVER".
     */
    public boolean notDriverAd() {
        return !type.equals("DRIVER");
    }

    /**
     * Only a disabled value of 0 counts as enabled.
     */
    public boolean isEnabled() {
        return getDisabled() == 0;
    }

    public String getTextNameUser() {
        return user.getAlias();
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * A community with an empty name counts as none.
     */
    public boolean hasCommunity() {
        return community != null && StringTools.isNotEmpty(community.getName());
    }

    public boolean hasComment() {
        return StringTools.isNotEmpty(comment);
    }

    /**
     * Having any return steps is what selects the return leg in the matching helpers below.
     */
    public boolean isReturnMatching() {
        return returnsteps != null && !returnsteps.isEmpty();
    }

    /**
     * Takes the first step of the chosen leg. When there are no return steps, outwardsteps must
     * hold at least one step.
     */
    public Stop getFromMatch() {
        return isReturnMatching() ? returnsteps.get(0).getFrom() : outwardsteps.get(0).getFrom();
    }

    /**
     * Same leg choice as getFromMatch, but reads the destination stop.
     */
    public Stop getToMatch() {
        return isReturnMatching() ? returnsteps.get(0).getTo() : outwardsteps.get(0).getTo();
    }

    public void disable() {
        this.disabled = 1;
    }

    public void enable() {
        this.disabled = 0;
    }

    public Date getOutwardMinDepartureDate() {
        return parseDate(getOutwardmindeparturedate());
    }

    public Date getReturnMinDepartureDate() {
        return parseDate(getReturnmindeparturedate());
    }

    private Date parseDate(String date) {
        return DateTools.getDate(date, this);
    }

    public boolean isAvoidingTolls() {
        return avoidtolls == 1;
    }

    public int getAvoidtolls() {
        return avoidtolls;
    }

    /**
     * Keeps options in step with the flag: 1 sets it to AVOID_TOLLS and any other value sets it to
     * empty. A later setOptions call can overwrite this on its own.
     */
    public void setAvoidtolls(int avoidtolls) {
        this.avoidtolls = avoidtolls;
        options = avoidtolls == 1 ? AVOID_TOLLS : "";
    }

    public boolean getMatchingNotifications() {
        return matchingNotifications;
    }

    public void setMatchingNotifications(boolean matchingNotifications) {
        this.matchingNotifications = matchingNotifications;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getCalendar() {
        return calendar;
    }

    /**
     * For example, "1;07:30;08:00;17:00;18:00" gives day 1 with an outward window of 07:30–08:00
     * and a return window of 17:00–18:00. With a split limit of 6, any fields past the fifth end
     * up in details[5] and are ignored. A day entry with fewer than five fields, or a non-numeric
     * day, throws. The exception is logged and parsing stops, so calendars keeps only the days
     * read before that entry.
     */
    public void setCalendar(String calendar) {
        this.calendar = calendar;
        // Clearing first means repeated calls replace the list instead of adding to it. A null or
        // empty string leaves the list empty.
        this.calendars.clear();

        if (StringTools.isNotEmpty(calendar)) {
            try {
                String[] days = calendar.split("\\|"); // days are separated by "|", fields by ";"
                for (int j = 0; j < days.length; j++) {
                    String[] details = days[j].split(";", 6);
                    CalendarRideSharingAd calendar2 = new CalendarRideSharingAd();
                    calendar2.setDay(Integer.parseInt(details[0]));
                    calendar2.setOutwardminhour(details[1]);
                    calendar2.setOutwardmaxhour(details[2]);
                    calendar2.setReturnminhour(details[3]);
                    calendar2.setReturnmaxhour(details[4]);
                    this.calendars.add(calendar2);
                }
            } catch (Exception e) {
                Timber.e(e, "Failed to recreate calendars");
            }
        }
    }

    /**
     * Display modes for an ad. Only the two detail modes show the comment, and only the two
     * RESULTS modes are read-only, so CONDENSED is neither.
     */
    public enum Context {
        FULL_DETAILS,
        CONDENSED,
        RESULTS_READ_ONLY,
        RESULTS_READ_ONLY_DETAILS;

        public boolean showComment() {
            return FULL_DETAILS.equals(this) || RESULTS_READ_ONLY_DETAILS.equals(this);
        }

        public boolean isReadOnly() {
            return RESULTS_READ_ONLY.equals(this) || RESULTS_READ_ONLY_DETAILS.equals(this);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TripType {
    }

    /**
     * True only for the ROUNDTRIP and ONEWAY trip types.
     */
    public boolean isOnewayRoundtrip() {
        return triptype.equals(ROUNDTRIP) || triptype.equals(ONEWAY);
    }

    /**
     * An ad is editable when its trip type is REGULAR, ROUNDTRIP or ONEWAY and it is also enabled.
     * Any other trip type is never editable.
     */
    public boolean canBeEdited() {
        return (triptype.equals(REGULAR) || isOnewayRoundtrip()) && isEnabled();
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Uses the same leg choice as getFromMatch and returns the stored list itself.
     */
    public List<Step> getStepsMatch() {
        List<Step> stepsList;
        if (isReturnMatching()) {
            stepsList = returnsteps;
        } else {
            stepsList = outwardsteps;
        }
        return stepsList;
    }

    /**
     * True only when there is exactly one mode and its id names CASH. An id that is not a
     * PaymentModeEnum constant name makes valueOf throw.
     */
    public boolean cashOnly() {
        return paymentmodes != null && paymentmodes.size() == 1 &&
                PaymentModeEnum.valueOf(paymentmodes.get(0).getId()).equals(PaymentModeEnum.CASH);
    }

    /**
     * Same test as cashOnly, but for ONLINE_MANGOPAY.
     */
    public boolean pmeOnly() {
        return paymentmodes != null && paymentmodes.size() == 1 && PaymentModeEnum.valueOf(paymentmodes.get(0).getId())
                .equals(PaymentModeEnum.ONLINE_MANGOPAY);
    }

    // TODO add test
    public boolean hasPaymentModes() {
        boolean hasModes = getPaymentmodes() != null && !getPaymentmodes().isEmpty();
        // A free driver ad hides its modes. For example, price 0, type DRIVER and modes [CASH]
        // give false, while the same ad at price 5 gives true.
        boolean isFreeDriverAd = isFree() && type.equals("DRIVER");
        return hasModes && !isFreeDriverAd;
    }

    /**
     * A zero or negative price counts as free.
     */
    public boolean isFree() {
        return getPrice() <= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor. community, matchingNotifications and
     * options are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeInt(this.disabled);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.step, flags);
        dest.writeParcelable(this.to, flags);
        dest.writeString(this.triptype);
        dest.writeString(this.outwardmindeparturedate);
        dest.writeString(this.outwardmaxdeparturedate);
        dest.writeString(this.returnmindeparturedate);
        dest.writeString(this.returnmaxdeparturedate);
        dest.writeInt(this.distance);
        dest.writeInt(this.duration);
        dest.writeInt(this.price);
        dest.writeString(this.currency);
        dest.writeInt(this.isprivate);
        dest.writeString(this.communityid);
        dest.writeList(this.paymentmodes);
        dest.writeTypedList(this.outwardsteps);
        dest.writeTypedList(this.returnsteps);
        dest.writeString(this.createdate);
        dest.writeInt(this.avoidtolls);
        dest.writeString(this.comment);
        dest.writeParcelable(this.vehicle, flags);
        dest.writeString(this.calendar);
        dest.writeList(this.calendars);
    }

    /**
     * Recreates ads through the Parcel constructor, which reads fields in the order writeToParcel
     * wrote them.
     */
    public static final Creator<RideSharingAd> CREATOR = new Creator<RideSharingAd>() {
        @Override
        public RideSharingAd createFromParcel(Parcel source) {
            return new RideSharingAd(source);
        }

        @Override
        public RideSharingAd[] newArray(int size) {
            return new RideSharingAd[size];
        }
    };
}
