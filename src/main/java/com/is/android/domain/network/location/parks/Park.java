/*
 * Models a parking place that works as a map marker, a cluster item and a stand in a trip
 * timeline, built on Place. It holds capacity and availability counts, walk or car paths to the
 * stand, booking links and alternative parks, and it is Parcelable with a write order that the
 * Parcel constructor mirrors field for field. isRealtime (availability 1 and capacity not -1)
 * decides whether counts, colors and texts use the free-space number or the capacity. Display
 * strings and colors are read through the application context from ISApp.
 */
package com.is.android.domain.network.location.parks;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.gson.annotations.Expose;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.cluster.ClusterItemInterface;
import com.is.android.domain.message.GenericInfo;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.trip.results.BookingUrl;
import com.is.android.domain.trip.results.CarPath;
import com.is.android.domain.trip.results.WalkPath;
import com.is.android.tools.FormatTools;
import com.is.android.tools.Tools;
import com.is.android.views.aroundmev3.map.infowindow.MapInfoWindowInterface;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * T is bounded by the raw Park type and only types the alternatives list, which is exposed as
 * timeline stands.
 */
public class Park<T extends Park> extends Place implements TimelineStandInterface, ClusterItemInterface, MapInfoWindowInterface {

    /**
     * Sentinel for an unknown capacity. The methods below compare capacity with the literal -1,
     * which matches it.
     */
    public static int NO_CAPACITY = -1;
    /**
     * Rebuilds instances through the protected Parcel constructor, so reading follows the field
     * order of writeToParcel.
     */
    public static final Parcelable.Creator<Park> CREATOR = new Parcelable.Creator<Park>() {
        @Override
        public Park createFromParcel(Parcel in) {
            return new Park(in);
        }

        @Override
        public Park[] newArray(int size) {
            return new Park[size];
        }
    };

    /**
     * Nested park record whose identity, position, capacity, availability and price fields
     * fromChild copies onto this object.
     */
    private Park park;

    /**
     * Access type. The exact value "TO" marks a park at the trip start.
     */
    private String access;

    @Expose
    private String operatorid;

    @Expose
    private String nameminus;

    @Expose
    protected int capacity;

    @Expose
    private String generalinfo;

    @Expose
    private String priceinfo;

    @Expose
    private String phone;

    @Expose
    private String picture;

    @Expose
    private String url;

    /**
     * Realtime flag: 1 together with a known capacity makes the free-space count the figure shown.
     * 0 forces the plain marker icon.
     */
    @Expose
    protected int availability;

    @Expose
    protected int availableparks;

    @Expose
    private String lastupdate;

    @Expose
    private GenericInfo info;

    @Expose
    private int timetocheck;

    @Expose
    private int timetosecurity;
    /**
     * Distance in the unit FormatTools.formatDistance expects. It is written to and read from the
     * Parcel, but no setter is shown.
     */
    private int distance;


    /**
     * Static fields shared by all instances; each buildSelfIcons call overwrites both of them.
     */
    private static transient String[] indexArray;
    private static transient TypedArray icons;

    @Expose
    private String timemode;

    private WalkPath walkPath;

    private CarPath carPath;

    private BookingUrl bookingUrl;

    private BookingUrl bookingLink;

    /**
     * Holds alternative parks. The Parcel constructor replaces this list with a freshly read one.
     */
    private List<T> alternatives = new ArrayList<>();

    public Park() {
        alternatives = new ArrayList<>();
    }

    public Park getPark() {
        return park;
    }

    /**
     * Copies id, operator, name, coordinates, city, capacity, last update, both availability
     * counts and price info from the nested park. Phone, url, picture, paths and other fields keep
     * their current values. Nothing happens when there is no nested park.
     */
    public void fromChild() {
        Park place = getPark();
        if (place == null) return;
        id = getPark().id;
        operatorid = getPark().operatorid;
        name = getPark().name;
        lat = getPark().lat;
        lon = getPark().lon;
        city = getPark().city;
        capacity = getPark().capacity;
        lastupdate = getPark().lastupdate;

        availableparks = getPark().availableparks;
        availability = getPark().availability;

        priceinfo = getPark().priceinfo;
    }

    public String getAccessType() {
        return access;
    }

    public void setAccessType(String access) {
        this.access = access;
    }

    /**
     * Comparison is case-sensitive, and a null access gives false.
     */
    public boolean isParkStart() {
        return "TO".equals(access);
    }

    @Override
    public boolean isNearStartingPoint() {
        return isParkStart();
    }

    /**
     * A walk path takes priority over a car path. Null is returned when neither exists.
     */
    @Override
    public String getPathToStand() {
        if (walkPath != null) {
            return walkPath.getShape();
        } else if (carPath != null) {
            return carPath.getShape();
        }
        return null;
    }

    @Override
    public String getPriceInfo() {
        return priceinfo;
    }

    public int getDistance() {
        return distance;
    }

    public List<T> getAlternatives() {
        return alternatives;
    }

    /**
     * Finds this park's id in the airport parking id array and returns the drawable at the same
     * index of the icon array, so both arrays must stay aligned. Returns null when the id is not
     * listed.
     */
    public Drawable buildSelfIcons(Context c) {
        indexArray = c.getResources().getStringArray(R.array.id_parking_aeroport);
        icons = c.getResources().obtainTypedArray(R.array.parking_airport_icons);
        for (int i = 0; i < indexArray.length; i++) {
            if (this.getId().equals(indexArray[i])) {
                return c.getResources().getDrawable(icons.getResourceId(i, -1));
            }
        }
        return null;
    }

    /* GETTERS - SETTERS */

    public String getTimemode() {
        return timemode;
    }

    public void setTimemode(String timemode) {
        this.timemode = timemode;
    }

    public int getTimetosecurity() {
        return timetosecurity;
    }

    public void setTimetosecurity(int timetosecurity) {
        this.timetosecurity = timetosecurity;
    }

    public int getTimetocheck() {
        return timetocheck;
    }

    public void setTimetocheck(int timetocheck) {
        this.timetocheck = timetocheck;
    }

    public String getGeneralinfo() {
        return generalinfo;
    }

    public void setGeneralinfo(String generalinfo) {
        this.generalinfo = generalinfo;
    }

    public String getPriceinfo() {
        return priceinfo;
    }

    public void setPriceinfo(String priceinfo) {
        this.priceinfo = priceinfo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public int getAvailableparks() {
        return availableparks;
    }

    public void setAvailableparks(int availableparks) {
        this.availableparks = availableparks;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public GenericInfo getInfo() {
        return info;
    }

    public void setInfo(GenericInfo info) {
        this.info = info;
    }

    @Override
    public String getId() {
        return this.id;
    }


    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getNameminus() {
        return nameminus;
    }

    public void setNameminus(String nameminus) {
        this.nameminus = nameminus;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Prefers bookingUrl and falls back to bookingLink. Returns an empty string, not null, when
     * neither is set.
     */
    @Override
    public String getBookingUrl() {
        BookingUrl _bookingUrl = bookingUrl == null ? bookingLink : bookingUrl;
        if (_bookingUrl == null) {
            return "";
        }
        return _bookingUrl.getUrl();
    }

    public void setBookingUrl(BookingUrl bookingUrl) {
        this.bookingUrl = bookingUrl;
    }

    /**
     * Example: availability 1 with capacity 50 is realtime. Availability 1 with capacity -1 is
     * not, and neither is availability 0.
     */
    public boolean isRealtime() {
        return getAvailability() == 1 && capacity != -1;
    }

    /**
     * Example: capacity 200 with availableparks 35 gives 35 when realtime and 200 otherwise. An
     * unknown capacity returns -1.
     */
    public int getAvailableNumber() {
        int availableParks = capacity;
        if (isRealtime()) {
            availableParks = availableparks;
        }
        return availableParks;
    }

    /* Parcelable */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the wire format. Any field added, removed or moved must be
     * changed the same way in the Parcel constructor, or later fields are read into the wrong
     * members.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.access);
        dest.writeString(this.operatorid);
        dest.writeString(this.nameminus);
        dest.writeString(this.getAddress());
        dest.writeInt(this.capacity);
        dest.writeString(this.generalinfo);
        dest.writeString(this.priceinfo);
        dest.writeString(this.phone);
        dest.writeString(this.picture);
        dest.writeString(this.url);
        dest.writeInt(this.availability);
        dest.writeInt(this.availableparks);
        dest.writeString(this.lastupdate);
        dest.writeValue(this.walkPath);
        dest.writeValue(this.carPath);
        dest.writeValue(this.bookingUrl);
        dest.writeValue(this.bookingLink);
        // Written with flags 0 and read back with the GenericInfo class loader.
        dest.writeParcelable(this.info, 0);
        dest.writeInt(this.timetocheck);
        dest.writeInt(this.timetosecurity);
        dest.writeInt(this.distance);
        dest.writeString(this.timemode);
        // Each alternative is written as a value and read back with the Park class loader.
        dest.writeList(this.alternatives);
    }

    /**
     * Reads in exactly the order writeToParcel writes: Place fields first through super, then this
     * class's fields.
     */
    protected Park(Parcel in) {
        super(in);
        this.id = in.readString();
        this.access = in.readString();
        this.operatorid = in.readString();
        this.nameminus = in.readString();
        setAddress(in.readString());
        this.capacity = in.readInt();
        this.generalinfo = in.readString();
        this.priceinfo = in.readString();
        this.phone = in.readString();
        this.picture = in.readString();
        this.url = in.readString();
        this.availability = in.readInt();
        this.availableparks = in.readInt();
        this.lastupdate = in.readString();
        this.walkPath = (WalkPath) in.readValue(WalkPath.class.getClassLoader());
        this.carPath = (CarPath) in.readValue(CarPath.class.getClassLoader());
        this.bookingUrl = (BookingUrl) in.readValue(BookingUrl.class.getClassLoader());
        this.bookingLink = (BookingUrl) in.readValue(BookingUrl.class.getClassLoader());
        this.info = in.readParcelable(GenericInfo.class.getClassLoader());
        this.timetocheck = in.readInt();
        this.timetosecurity = in.readInt();
        this.distance = in.readInt();
        this.timemode = in.readString();

        // readList appends into the list it is given, so a new empty list is set first.
        this.alternatives = new ArrayList<T>();
        in.readList(this.alternatives, Park.class.getClassLoader());
    }


    @Override
    public String getType() {
        return "PARK";
    }

    @Override
    public CharSequence getTitle() {
        return getName();
    }

    @Override
    public int getResourceIcon() {
        return R.drawable.ic_mode_park;
    }

    /**
     * The formatted distance is placed in the "to stand" string for start parks and in the "from
     * stand" string otherwise.
     */
    @Override
    public CharSequence getDistanceAsString() {
        String distance = FormatTools.formatDistance(getDistance(), false);
        if (isParkStart()) {
            return ISApp.getAppContext().getResources().getString(R.string.distance_to_stand_view_details, distance);
        }
        return ISApp.getAppContext().getResources().getString(R.string.distance_from_stand_view_details, distance);
    }

    @Override
    public CharSequence getKindAsString() {
        return ISApp.getAppContext().getResources().getString(R.string.places);
    }

    @Override
    public CharSequence getInfoText() {
        return null;
    }

    @Override
    public boolean isChanceInfoAvailable() {
        return false;
    }

    @Override
    public CharSequence getChanceValue() {
        return null;
    }

    @Override
    public String getChanceDescription() {
        return null;
    }

    @Override
    public CharSequence getChangeText() {
        return ISApp.getAppContext().getResources().getString(R.string.roadmap_parks_parking_change_label);
    }

    @Override
    public String getDatePredictionText() {
        return null;
    }

    /**
     * The count is the free-space number for realtime parks and the capacity for others. It also
     * chooses the plural form in getCountDescription and the color in getStatusColor.
     */
    @Override
    public int getCount() {
        return getAvailableNumber();
    }

    @Override
    public String getCountDescription() {
        if (isRealtime()) {
            return ISApp.getAppContext().getResources().getQuantityString(R.plurals.roadmap_parks_availability_stand, getCount());
        }
        return ISApp.getAppContext().getResources().getQuantityString(R.plurals.roadmap_parks_capacity_stand, getCount());
    }

    /**
     * Starts as black. Only for realtime parks is the count mapped to a color resource, and a
     * result of -1 is treated as no color, leaving black.
     */
    @Override
    public int getStatusColor() {
        int color = Color.BLACK;
        if (isRealtime()) {
            color = Tools.getContainerColorPark(getCount());
            if (color != -1) {
                return ISApp.getAppContext().getResources().getColor(color);
            }
        }
        return color;
    }

    /**
     * Copies the alternatives into a new list of the interface type. A null alternatives list
     * gives null rather than an empty list.
     */
    @Override
    public List<TimelineStandInterface> getStandAlternatives() {
        if (alternatives == null) {
            return null;
        }
        List<TimelineStandInterface> timelineStandInterfaces = new ArrayList<>();
        timelineStandInterfaces.addAll(alternatives);
        return timelineStandInterfaces;
    }

    @Override
    public boolean isAvailabilityRealTime() {
        return isRealtime();
    }


    /**
     * Shows the "now" label only for realtime parks and an empty string otherwise.
     */
    @Override
    public String getLastUpdatedDisponibilityText() {
        if (isRealtime()) {
            return ISApp.getAppContext().getResources().getString(R.string.now_label);
        }
        return "";
    }

    /**
     * Unknown capacity gives an empty snippet. Zero free spaces shows only the capacity. Otherwise
     * both appear, e.g. 35 free of 200 gives the parks label ": 35 | " followed by the capacity
     * label ": 200".
     */
    @Override
    public String getMarkerSnippet() {
        Context appContext = ISApp.getAppContext();
        if (capacity == -1) {
            return "";
        } else if (availableparks == 0) {
            return appContext.getResources().getString(R.string.capacity) + " : " + capacity;
        } else {
            return appContext.getResources().getString(R.string.parks) + " : " + availableparks + " | " + appContext.getResources().getString(R.string.capacity) + " : " + capacity;
        }
    }

    @Override
    public String getMarkerTitle() {
        return getName();
    }

    @Override
    public BitmapDescriptor getMarkerIcon() {
        return BitmapDescriptorFactory.fromResource(getParkIconColor());
    }

    /**
     * Uses availability == 0 rather than isRealtime. With a known capacity and a nonzero
     * availability flag: 10 or more free spaces gives green, 1 to 9 orange, 0 red, and negative
     * counts fall through to the plain icon. Example: 3 free spaces gives orange.
     */
    public int getParkIconColor() {
        if (capacity == -1) {
            return R.drawable.ic_mode_park;
        }
        if (availability == 0) {
            return R.drawable.ic_mode_park;
        } else {
            if (availableparks >= 10) {
                return R.drawable.ic_mode_park_green;
            } else if (availableparks > 0) {
                return R.drawable.ic_mode_park_orange;
            } else if (availableparks == 0) {
                return R.drawable.ic_mode_park_red;
            }
        }
        return R.drawable.ic_mode_park;
    }


    @Override
    public String getInfoWindowTitle() {
        return getName();
    }

    /**
     * Builds the same text as getMarkerSnippet, so any change to one should be matched in the
     * other to keep marker and info window consistent.
     */
    @Override
    public String getInfoWindowText() {
        Context appContext = ISApp.getAppContext();
        if (capacity == -1) {
            return "";
        } else if (availableparks == 0) {
            return appContext.getResources().getString(R.string.capacity) + " : " + capacity;
        } else {
            return appContext.getResources().getString(R.string.parks) + " : " + availableparks + " | " + appContext.getResources().getString(R.string.capacity) + " : " + capacity;
        }
    }
}
