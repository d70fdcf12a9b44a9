/*
 * Models one leg of a trip result: its start and end stops, mode, times, lengths, route shapes and
 * optional mode-specific details such as bike, taxi, flight, park or ride-sharing data. Jackson
 * fills it from JSON, and the JsonProperty annotations map keys that differ from the field names.
 * Android moves it between components through Parcel, so writeToParcel and the Parcel constructor
 * must stay in the same order. The derived getters do the extra work: they pick a route shape with
 * fallbacks, choose the highest-priority disruption, check the mode against the public transport
 * set and reformat times.
 */
package com.is.android.domain.trip.results;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calberio.data.transport.Modes;
import com.is.android.domain.aroundme.ArrivalBikePark;
import com.is.android.domain.disruptions.Disruption;
import com.is.android.domain.network.location.ExitPoint;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.ridesharing.RideSharingPark;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.schedules.vehiclejourney.VehicleJourney;
import com.is.android.domain.trip.results.pathinfo.PathBikeElevation;
import com.is.android.domain.trip.results.pathinfo.RoadInfos;
import com.is.android.domain.trip.results.pathinfo.bikepathinfo.BikeInfo;
import com.is.android.domain.trip.results.pathinfo.bikepathinfo.BikeSharingInfo;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.AirFlightPath;
import com.is.android.domain.trip.results.pathinfo.taxi.TaxiInfo;
import com.is.android.tools.date.DateFormatInterface;
import com.is.android.tools.date.DateTools;
import com.is.android.views.disruptions.DisruptionLevelType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementing DateFormatInterface lets DateTools.getDate read the pattern from getDateFormat when
 * getDepartureDate parses the start time.
 */
public class Path implements Parcelable, DateFormatInterface {

    private StopPoint start;
    private StopPoint end;
    /**
     * The long counters default to 0 when a source leaves them out, so 0 cannot be told apart from
     * a missing value.
     */
    private long duration;
    private long distance;
    private long pathlength;
    private long durationTraffic;
    private long pathtime;
    private long waittime;
    private long pathtimeTraffic;
    private String mode;
    /**
     * Both date-times are kept as raw strings and parsed only on demand, by getDepartureDate with
     * seconds and by startHour or arrivalHour without.
     */
    private String startdatetime;
    private String arrivaldatetime;
    /**
     * This is the legacy single-string shape; getRouteProjection prefers it over routeprojection
     * whenever it is non-empty.
     */
    private String shape;
    /**
     * These are per-sub-path shapes; getRouteProjections returns them as they are when they hold
     * at least one element.
     */
    private String[] shapes;
    private ExtendedShape extendedShape;
    private String routeprojection;
    private String origin;
    private long parkingSpots;
    @JsonProperty("roadinfos")
    private RoadInfos roadinfos;
    @JsonProperty("infos_start")
    private BikeInfo infosStart;
    @JsonProperty("infos_end")
    private BikeInfo infosEnd;
    private AirFlightPath flightpath;
    private MatchingScore score;
    private TaxiInfo taxiRides;
    private BikeSharingStation bikesharingstation;
    private BikeSharingInfo bikeSharing;
    @Nullable
    private Park park;
    @Nullable
    private ParkAndRide parkandride;
    @Nullable
    private RideSharingPark rideSharingPark;
    @JsonProperty("vehiclejourney")
    private VehicleJourney vehiclejourney;
    @JsonProperty("elevation")
    private PathBikeElevation elevation;
    private List<UserJourney> userjourneys;
    private List<RideSharingAd> ridesharingads;
    private List<Disruption> disruptions;
    /**
     * Lists initialised here start empty rather than null when the no-arg constructor is used, but
     * the Parcel constructor replaces them and can set them to null.
     */
    private List<Indication> indications = new ArrayList<>();
    private List<StopPoint> stoppoints = new ArrayList<>();
    private ArrivalBikePark arrivalBikePark;
    @JsonProperty("exit")
    private ExitPoint exitPoint;
    /**
     * Elements are typed as Object and parcelled with writeList/readList, so each element must be
     * a type that Parcel.writeValue accepts.
     */
    private List<Object> otherParks = new ArrayList<>();

    /**
     * Fields are read in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side only shifts every later value.
     */
    protected Path(Parcel in) {
        start = in.readParcelable(StopPoint.class.getClassLoader());
        end = in.readParcelable(StopPoint.class.getClassLoader());
        mode = in.readString();
        startdatetime = in.readString();
        shape = in.readString();
        extendedShape = in.readParcelable(ExtendedShape.class.getClassLoader());
        arrivaldatetime = in.readString();
        routeprojection = in.readString();
        origin = in.readString();
        waittime = in.readLong();
        pathtime = in.readLong();
        pathlength = in.readLong();
        durationTraffic = in.readLong();
        duration = in.readLong();
        distance = in.readLong();
        pathtimeTraffic = in.readLong();
        parkingSpots = in.readLong();
        infosStart = in.readParcelable(BikeInfo.class.getClassLoader());
        infosEnd = in.readParcelable(BikeInfo.class.getClassLoader());
        taxiRides = in.readParcelable(TaxiInfo.class.getClassLoader());
        bikesharingstation = in.readParcelable(BikeSharingStation.class.getClassLoader());
        elevation = in.readParcelable(PathBikeElevation.class.getClassLoader());
        vehiclejourney = in.readParcelable(VehicleJourney.class.getClassLoader());
        park = in.readParcelable(Park.class.getClassLoader());
        parkandride = in.readParcelable(ParkAndRide.class.getClassLoader());
        rideSharingPark = in.readParcelable(ParkAndRide.class.getClassLoader());
        flightpath = in.readParcelable(AirFlightPath.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, so these lists can be
        // null after unparcelling even though some start out empty.
        userjourneys = in.createTypedArrayList(UserJourney.CREATOR);
        ridesharingads = in.createTypedArrayList(RideSharingAd.CREATOR);
        disruptions = in.createTypedArrayList(Disruption.CREATOR);
        indications = in.createTypedArrayList(Indication.CREATOR);
        stoppoints = in.createTypedArrayList(StopPoint.CREATOR);
        arrivalBikePark = in.readParcelable(ArrivalBikePark.class.getClassLoader());
        exitPoint = in.readParcelable(ExitPoint.class.getClassLoader());
        // readList appends into an existing list, so a fresh list is created first.
        otherParks = new ArrayList<>();
        in.readList(otherParks, Object.class.getClassLoader());
        shapes = in.createStringArray();
        score = in.readParcelable(MatchingScore.class.getClassLoader());
        bikeSharing = in.readParcelable(BikeSharingInfo.class.getClassLoader());
        roadinfos = in.readParcelable(RoadInfos.class.getClassLoader());
    }

    public PathBikeElevation getElevation() {
        return elevation;
    }

    public void setElevation(PathBikeElevation elevation) {
        this.elevation = elevation;
    }

    public List<UserJourney> getUserjourneys() {
        return userjourneys;
    }

    public void setUserjourneys(List<UserJourney> userjourneys) {
        this.userjourneys = userjourneys;
    }

    public BikeSharingStation getBikesharingstation() {
        return bikesharingstation;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDistance() {
        return distance;
    }

    public long getDurationTraffic() {
        return durationTraffic;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public void setBikesharingstation(BikeSharingStation bikesharingstation) {
        this.bikesharingstation = bikesharingstation;
    }

    public BikeSharingInfo getBikeSharing() {
        return bikeSharing;
    }

    public void setBikeSharing(BikeSharingInfo bikeSharing) {
        this.bikeSharing = bikeSharing;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * @deprecated Use {@link #getShapes()} instead.
     */
    @Deprecated
    public String getShape() {
        return shape;
    }

    @Deprecated
    public void setShape(String shape) {
        this.shape = shape;
    }

    public String[] getShapes() {
        return shapes;
    }

    public void setShapes(String[] shapes) {
        this.shapes = shapes;
    }

    public ExtendedShape getExtendedShape() {
        return extendedShape;
    }

    public void setExtendedShape(ExtendedShape extendedShape) {
        this.extendedShape = extendedShape;
    }

    public ArrivalBikePark getArrivalBikePark() {
        return arrivalBikePark;
    }

    public void setArrivalBikePark(ArrivalBikePark arrivalBikePark) {
        this.arrivalBikePark = arrivalBikePark;
    }

    public ExitPoint getExitPoint() { return exitPoint; }

    public void setExitPoint (ExitPoint exitPoint) { this.exitPoint = exitPoint; }

    public RoadInfos getRoadinfos() {
        return roadinfos;
    }


    public void setPark(Park park) {
        this.park = park;
    }

    public void setParkandride(ParkAndRide parkandride) {
        this.parkandride = parkandride;
    }

    public Path() {

    }

    public AirFlightPath getFlightpath() {
        return flightpath;
    }

    /**
     * On every call, fromChild is invoked on the stored park before it is returned; a null park is
     * returned unchanged.
     */
    public ParkAndRide getParkandride() {
        if (parkandride != null) {
            parkandride.fromChild();
        }
        return parkandride;
    }

    /**
     * This follows the same pattern as getParkandride: fromChild runs on each access when the
     * value is present.
     */
    public RideSharingPark getRideSharingPark() {
        if (rideSharingPark != null) {
            rideSharingPark.fromChild();
        }
        return rideSharingPark;
    }

    /**
     * This also calls fromChild on each access, so repeated calls run it repeatedly on the same
     * instance.
     */
    public Park getPark() {
        if (park != null) {
            park.fromChild();
        }
        return park;
    }

    /**
     * @return all path shapes as one string
     * @deprecated Use {@link #getRouteProjections()} instead.
     */
    @Deprecated
    public String getRouteProjection() {
        // A null or empty shape falls back to routeprojection, which may itself be null. For
        // example, with shape "" and routeprojection "abc" the result is "abc"; with shape "x" the
        // result is "x".
        if (shape == null || shape.equals("")) {
            return routeprojection;
        }
        return shape;
    }

    /**
     * @return all path shapes splitted by sub path
     */
    public String[] getRouteProjections() {
        // When shapes is null or empty, the result is a one-element array wrapping
        // getRouteProjection, so callers always get an array of length at least one, possibly
        // holding a null.
        if (shapes != null && shapes.length > 0) {
            return shapes;
        }
        return new String[]{getRouteProjection()};
    }

    public void setRouteprojection(String routeprojection) {
        this.routeprojection = routeprojection;
    }

    public boolean hasShape() {
        // The fallback in getRouteProjections always yields at least one element, so this is true
        // even when that single element is null.
        return getRouteProjections() != null && getRouteProjections().length > 0;
    }

    public StopPoint getStart() {
        return start;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<Indication> getIndications() {
        return indications;
    }

    public StopPoint getEnd() {
        return end;
    }

    /**
     * waittime is a primitive long, so the getter boxes it and never returns null; setWaittime
     * unboxes its argument, so passing null throws NullPointerException.
     */
    public Long getWaittime() {
        return waittime;
    }

    public void setWaittime(Long waittime) {
        this.waittime = waittime;
    }

    public String getStartdatetime() {
        return startdatetime;
    }

    public Date getDepartureDate() {
        // The this argument supplies the "yyyy-MM-dd HH:mm:ss" pattern through getDateFormat.
        return DateTools.getDate(startdatetime, this);
    }

    public void setStartdatetime(String startdatetime) {
        this.startdatetime = startdatetime;
    }

    public String getArrivaldatetime() {
        return arrivaldatetime;
    }

    public void setArrivaldatetime(String arrivaldatetime) {
        this.arrivaldatetime = arrivaldatetime;
    }

    /**
     * Like setWaittime, these setters unbox their Long argument into a primitive field, so null
     * must not be passed.
     */
    public void setPathtime(Long pathtime) {
        this.pathtime = pathtime;
    }

    public void setPathlength(Long pathlength) {
        this.pathlength = pathlength;
    }

    public Long getParkingSpots() {
        return parkingSpots;
    }

    public List<StopPoint> getStoppoints() {
        return stoppoints;
    }

    @Nullable
    public VehicleJourney getVehiclejourney() {
        return vehiclejourney;
    }

    public TaxiInfo getTaxiRides() {
        return taxiRides;
    }

    public void setStart(StopPoint start) {
        this.start = start;
    }

    public void setEnd(StopPoint end) {
        this.end = end;
    }

    public List<Disruption> getDisruptions() {
        return disruptions;
    }

    public void setDisruptions(List<Disruption> disruptions) {
        this.disruptions = disruptions;
    }

    /**
     * Each disruption replaces the current maximum only when its priority level is strictly
     * greater, so on ties the earliest one in the list wins. For example, priorities 1, 3, 3
     * select the second entry. A null or empty list yields null.
     */
    public Disruption getMaximumPriorityDisruption() {
        Disruption maxDisruption = null;
        if (disruptions != null && !disruptions.isEmpty()) {
            for (Disruption disruption : disruptions) {
                if (maxDisruption == null) {
                    maxDisruption = disruption;
                } else if (DisruptionLevelType.getPriorityLevel(disruption.getLevel()) > DisruptionLevelType.getPriorityLevel(maxDisruption.getLevel())) {
                    maxDisruption = disruption;
                }
            }
            return maxDisruption;
        }
        return null;
    }

    /**
     * This is false when mode is null or when Modes.Companion.fromEnum returns null for it;
     * otherwise it reports whether the resolved mode belongs to the PUBLIC_TRANSPORT_MODES set.
     */
    public boolean isPublicTransitPath() {
        if (mode != null) {
            Modes typeEnum = Modes.Companion.fromEnum(mode);
            if (typeEnum == null) {
                return false;
            } else {
                return Modes.Companion.getPUBLIC_TRANSPORT_MODES().contains(typeEnum);
            }
        }
        return false;
    }

    public List<RideSharingAd> getRidesharingads() {
        return ridesharingads;
    }

    @Override
    public String getDateFormat() {
        // This pattern is supplied through DateFormatInterface and includes seconds, unlike the
        // "yyyy-MM-dd HH:mm" pattern used by startHour and arrivalHour.
        return "yyyy-MM-dd HH:mm:ss";
    }

    /**
     * Formatters are created per call with the default locale. parse(String) reads only the prefix
     * that matches the pattern, so trailing seconds are ignored: a time part of 08:05:30 becomes
     * "08h05". A ParseException returns the raw startdatetime unchanged.
     */
    public String startHour() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        DateFormat dateFormatOriginal = new SimpleDateFormat("HH'h'mm", Locale.getDefault());
        try {
            Date date = dateFormat.parse(startdatetime);
            return dateFormatOriginal.format(date);
        } catch (ParseException e) {
            return getStartdatetime();
        }
    }

    /**
     * This mirrors startHour for arrivaldatetime, with the same prefix parsing and the same
     * raw-string fallback on a ParseException.
     */
    public String arrivalHour() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        DateFormat dateFormatOriginal = new SimpleDateFormat("HH'h'mm", Locale.getDefault());
        try {
            Date date = dateFormat.parse(arrivaldatetime);
            return dateFormatOriginal.format(date);
        } catch (ParseException e) {
            return getArrivaldatetime();
        }
    }

    /**
     * -1 is returned when no score is set; otherwise the value comes from MatchingScore.getValue.
     */
    public int getScoreValue() {
        if(score == null) {
            return -1;
        }

        return score.getValue();
    }

    public MatchingScore getScore() {
        return score;
    }

    public void setScore(MatchingScore score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        // 0 means no special contents such as file descriptors are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(start, flags);
        dest.writeParcelable(end, flags);
        dest.writeString(mode);
        dest.writeString(startdatetime);
        dest.writeString(shape);
        dest.writeParcelable(extendedShape, flags);
        dest.writeString(arrivaldatetime);
        dest.writeString(routeprojection);
        dest.writeString(origin);
        dest.writeLong(waittime);
        dest.writeLong(pathtime);
        dest.writeLong(pathlength);
        dest.writeLong(durationTraffic);
        dest.writeLong(duration);
        dest.writeLong(distance);
        dest.writeLong(pathtimeTraffic);
        dest.writeLong(parkingSpots);
        dest.writeParcelable(infosStart, flags);
        dest.writeParcelable(infosEnd, flags);
        dest.writeParcelable(taxiRides, flags);
        dest.writeParcelable(bikesharingstation, flags);
        dest.writeParcelable(elevation, flags);
        dest.writeParcelable(vehiclejourney, flags);
        dest.writeParcelable(park, flags);
        dest.writeParcelable(parkandride, flags);
        dest.writeParcelable(rideSharingPark, flags);
        dest.writeParcelable(flightpath, flags);
        dest.writeTypedList(userjourneys);
        dest.writeTypedList(ridesharingads);
        dest.writeTypedList(disruptions);
        dest.writeTypedList(indications);
        dest.writeTypedList(stoppoints);
        dest.writeParcelable(arrivalBikePark, flags);
        dest.writeParcelable(exitPoint, flags);
        // writeList stores each element with its type so readList can rebuild it, which is why
        // otherParks can hold mixed types.
        dest.writeList(otherParks);
        dest.writeStringArray(shapes);
        dest.writeParcelable(score, flags);
        dest.writeParcelable(bikeSharing, flags);
        dest.writeParcelable(roadinfos, flags);
    }

    /**
     * Android requires this static CREATOR to rebuild a Path from a Parcel, and it delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<Path> CREATOR = new Creator<Path>() {
        @Override
        public Path createFromParcel(Parcel in) {
            return new Path(in);
        }

        @Override
        public Path[] newArray(int size) {
            return new Path[size];
        }
    };
}
