/*
 * Models one nearby item for the around-me list and home transit map: a distance plus one of
 * several place kinds, each held in its own nullable field. A type code is derived lazily from the
 * first non-null field in a fixed precedence and then cached. getPosition, getProximityTypeName,
 * getMarkerIconResId and getMarkerIconSize all switch on that code, with getPlace scanning the
 * place-like fields as a fallback. A clustered line stop point can be split into one Proximity per
 * line stop point. Every field, including the cached type, is written to and read back from a
 * Parcel in one shared order.
 */
package com.is.android.domain.aroundme;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.calberio.data.transport.Modes;
import com.calberio.data.transport.ModesKt;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.location.BikePark;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.PointOfSale;
import com.is.android.domain.network.location.SecureBikePark;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.helper.OperatorDrawableHelper;
import com.is.android.tools.Tools;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;
import com.is.android.views.home.publictransit.model.base.HomeMapTransitAdapterItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Proximity implements Parcelable, AroundMeV3AdapterItem, HomeMapTransitAdapterItem {

    /**
     * Type codes start at 1, so the value 0 in proximityType can stand for a type that has not
     * been derived yet.
     */
    public static final int PROXIMITY_TYPE_STOP = 1;
    public static final int PROXIMITY_TYPE_BIKE_SHARING_STATION = 2;
    public static final int PROXIMITY_TYPE_POS = 3;
    public static final int PROXIMITY_TYPE_PARK_AND_RIDE = 4;
    public static final int PROXIMITY_TYPE_PARK = 5;
    public static final int PROXIMITY_TYPE_CAR = 6;
    public static final int PROXIMITY_TYPE_LINE_STOP_POINT = 7;
    public static final int PROXIMITY_TYPE_SECURE_BIKE_PARK = 8;
    public static final int PROXIMITY_TYPE_STOP_POINT_SCHEDULE = 9;
    public static final int PROXIMITY_TYPE_CLUSTER_LINE_STOP_POINT = 10;
    public static final int PROXIMITY_TYPE_BIKE_PARK = 11;
    public static final String MAP_AROUND = "_map_around";

    public static final String INTENT_PROXIMITY_KEY = "intent_proximity_key";

    /**
     * Copied as-is into every Proximity produced by getUnclusteredProximities.
     */
    private int distance;
    private ProximityStopArea stopArea;
    private LineStopPoint lineStopPoint;
    private BikeSharingStation bikeSharingStation;
    private PointOfSale pointOfSale;
    private ParkAndRide parkAndRide;
    private Park park;
    private BikePark bikePark;
    private CarSharingStation carSharingStation;
    private SecureBikePark secureBikePark;
    private StopPointSchedule stopPointSchedule;
    private ClusteredLineStopPoint clusteredLineStopPoint;
    
    /**
     * Holds 0 until getProximityType derives it. It is also restored from a parcel, so an
     * unparcelled instance keeps the type it was written with.
     */
    private int proximityType;

    public Proximity() {
        // Default constructor
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public ProximityStopArea getStopArea() {
        return stopArea;
    }

    public void setStopArea(ProximityStopArea stopArea) {
        this.stopArea = stopArea;
    }

    public LineStopPoint getLineStopPoint() {
        return lineStopPoint;
    }

    public void setLineStopPoint(LineStopPoint lineStopPoint) {
        this.lineStopPoint = lineStopPoint;
    }

    public BikeSharingStation getBikeSharingStation() {
        return bikeSharingStation;
    }

    public PointOfSale getPointOfSale() {
        return pointOfSale;
    }

    public ParkAndRide getParkAndRide() {
        return parkAndRide;
    }

    public Park getPark() {
        return park;
    }

    public BikePark getBikePark() {
        return bikePark;
    }

    public CarSharingStation getCarSharingStation() {
        return carSharingStation;
    }

    public SecureBikePark getSecureBikePark() {
        return secureBikePark;
    }

    public StopPointSchedule getStopPointSchedule() {
        return stopPointSchedule;
    }

    public ClusteredLineStopPoint getClusteredLineStopPoint() {
        return clusteredLineStopPoint;
    }

    /**
     * Returns the first non-null entry of asPlaces, or null when none is set. A proximity that
     * holds only a stop point schedule or a clustered line stop point gets null here, because
     * neither is in that array.
     */
    @Nullable
    public Place getPlace() {
        for (final Place place : asPlaces()) {
            if (place != null) {
                return place;
            }
        }

        return null;
    }

    /**
     * The order here differs from setProximityType. For example, with both pointOfSale and
     * bikePark set, the type is bike park, but getPlace returns the point of sale. A line stop
     * point contributes its stop point's stop area, or null when either link is missing.
     */
    private Place[] asPlaces() {
        return new Place[] {
                stopArea,
                bikeSharingStation,
                pointOfSale,
                parkAndRide,
                park,
                bikePark,
                carSharingStation,
                lineStopPoint == null || lineStopPoint.getStopPoint() == null ? null : lineStopPoint.getStopPoint().getStoparea(),
                secureBikePark,

        };
    }

    /**
     * The type is computed only while the cached value is 0. If no field is set, it stays 0, is
     * recomputed on each call, and every switch on it takes its default path. Setting a field
     * after the first call does not change an already cached type.
     */
    public int getProximityType() {
        if (proximityType == 0) {
            setProximityType();
        }
        return proximityType;
    }

    /**
     * Checks the fields in this fixed precedence and stops at the first non-null one; leaves the
     * value untouched when all are null.
     */
    private void setProximityType() {
        if (stopArea != null) {
            proximityType = PROXIMITY_TYPE_STOP;
        } else if (bikeSharingStation != null) {
            proximityType = PROXIMITY_TYPE_BIKE_SHARING_STATION;
        } else if (bikePark != null) {
            proximityType = PROXIMITY_TYPE_BIKE_PARK;
        } else if (pointOfSale != null) {
            proximityType = PROXIMITY_TYPE_POS;
        } else if (parkAndRide != null) {
            proximityType = PROXIMITY_TYPE_PARK_AND_RIDE;
        } else if (park != null) {
            proximityType = PROXIMITY_TYPE_PARK;
        } else if (carSharingStation != null) {
            proximityType = PROXIMITY_TYPE_CAR;
        } else if (lineStopPoint != null) {
            proximityType = PROXIMITY_TYPE_LINE_STOP_POINT;
        } else if (secureBikePark != null) {
            proximityType = PROXIMITY_TYPE_SECURE_BIKE_PARK;
        } else if (stopPointSchedule != null) {
            proximityType = PROXIMITY_TYPE_STOP_POINT_SCHEDULE;
        } else if (clusteredLineStopPoint != null){
            proximityType = PROXIMITY_TYPE_CLUSTER_LINE_STOP_POINT;
        }
    }

    public LatLng getPosition() {
        switch (getProximityType()) {
            case PROXIMITY_TYPE_STOP_POINT_SCHEDULE:
                // Checked for null here. A type restored from a parcel may not match the fields.
                return stopPointSchedule != null ? stopPointSchedule.getPosition() : null;
            case PROXIMITY_TYPE_CLUSTER_LINE_STOP_POINT:
                // Not null-checked; relies on the cluster type having been derived from a non-null
                // clusteredLineStopPoint.
                return clusteredLineStopPoint.getPosition();
            default:
                final Place place = getPlace();
                return place != null ? place.getPosition() : null;
        }
    }

    /**
     * Looks each name up in the application context's string resources. The schedule and cluster
     * types, and an unset type of 0, all give the empty string.
     */
    public String getProximityTypeName() {
        switch (getProximityType()) {
            case PROXIMITY_TYPE_STOP:
                return ISApp.getAppContext().getString(R.string.aroundme_proximity_type_stop);
            case PROXIMITY_TYPE_BIKE_SHARING_STATION:
                return ISApp.getAppContext().getString(R.string.aroundme_proximity_type_bike);
            case PROXIMITY_TYPE_BIKE_PARK:
                return ISApp.getAppContext().getString(R.string.aroundme_proximity_type_bike_park);
            case PROXIMITY_TYPE_POS:
                return ISApp.getAppContext().getString(R.string.aroundme_proximity_type_pos);
            case PROXIMITY_TYPE_PARK_AND_RIDE:
                return ISApp.getAppContext().getString(R.string.aroundme_proximity_type_parkandride);
            case PROXIMITY_TYPE_PARK:
                return ISApp.getAppContext().getString(R.string.aroundme_proximity_type_park);
            case PROXIMITY_TYPE_CAR:
                return ISApp.getAppContext().getString(R.string.aroundme_proximity_type_car);
            case PROXIMITY_TYPE_LINE_STOP_POINT:
                return ISApp.getAppContext().getString(R.string.aroundme_proximity_type_line_stop_points);
            case PROXIMITY_TYPE_SECURE_BIKE_PARK:
                return "test";
            default:
                return "";
        }
    }

    /**
     * Nullable because some branches return the Integer produced by helpers. Types with no branch,
     * including an unset type, return -1.
     */
    @Nullable
    public Integer getMarkerIconResId() {
        switch (getProximityType()) {
            case PROXIMITY_TYPE_STOP_POINT_SCHEDULE:
                return R.drawable.ic_stop_point_schedule_around;
            case Proximity.PROXIMITY_TYPE_BIKE_SHARING_STATION:
                // Tries an operator-specific drawable first. When the helper returns null, it
                // looks up a generic resource by name instead.
                final Integer drawableId = OperatorDrawableHelper.getBikeSharingStationAroundMapDrawable(getBikeSharingStation().getOperatorId());
                return drawableId == null ? Tools.getResourcesFromModeName(ISApp.getAppContext(), "ic_bikesharingstation_map_around") : drawableId;
            case Proximity.PROXIMITY_TYPE_SECURE_BIKE_PARK:
                final Integer secureBikeParkDrawableId = OperatorDrawableHelper.getSecureBikeParkAroundMapDrawable(getSecureBikePark().getOperatorId());
                return secureBikeParkDrawableId == null ? Tools.getResourcesFromModeName(ISApp.getAppContext(), "ic_securebikepark_map_around") : secureBikeParkDrawableId;
            case Proximity.PROXIMITY_TYPE_BIKE_PARK:
                return Tools.getResourcesFromModeName(ISApp.getAppContext(), "ic_bikepark_map_around");
            case Proximity.PROXIMITY_TYPE_STOP: {
                final StopArea stopArea = getStopArea();
                // Picks the first mode in the order train, tramway, metro; anything else gets the
                // bus icon. For example, a stop area serving both bus and tramway shows the
                // tramway icon.
                if (stopArea.getModes().contains(Modes.TRAIN)) {
                    return ModesKt.getDrawableMap(Modes.TRAIN);
                } else if (stopArea.getModes().contains(Modes.TRAMWAY)) {
                    return ModesKt.getDrawableMap(Modes.TRAMWAY);
                } else if (stopArea.getModes().contains(Modes.METRO)) {
                    return ModesKt.getDrawableMap(Modes.METRO);
                } else {
                    return ModesKt.getDrawableMap(Modes.BUS);
                }
            }
            case Proximity.PROXIMITY_TYPE_LINE_STOP_POINT: {
                // Converts the line's mode value to a Modes constant, then reuses the same
                // around-pin mapping as the clustered case.
                final Modes mode = Modes.Companion.fromEnum(getLineStopPoint().getLine().getMode());
                return getLineStopPointAroundPin(mode);
            }
            case Proximity.PROXIMITY_TYPE_POS:
                return R.drawable.ic_pos_map;
            case Proximity.PROXIMITY_TYPE_CAR:
                return R.drawable.ic_citiz_map;
            case Proximity.PROXIMITY_TYPE_CLUSTER_LINE_STOP_POINT: {
                final ClusteredLineStopPoint clusteredLineStopPoint = getClusteredLineStopPoint();
                // A cluster spanning several modes gets one shared icon. Otherwise the mode of its
                // first line stop point decides, and an empty or null list gives -1.
                if (clusteredLineStopPoint.hasMultipleModes()) {
                    return R.drawable.ic_multi_map_around;
                } else if (clusteredLineStopPoint.getLineStopPoints() != null && !clusteredLineStopPoint.getLineStopPoints().isEmpty()) { // getLineStopPoints.size() > 0 and not null => icon fo first line
                    final Modes lineMode = Modes.Companion.fromEnum(clusteredLineStopPoint.getLineStopPoints().get(0).getLine().getMode());
                    return getLineStopPointAroundPin(lineMode);
                }
                return -1;
            }
            case Proximity.PROXIMITY_TYPE_PARK_AND_RIDE:
                return R.drawable.ic_mode_parkandride;
            case Proximity.PROXIMITY_TYPE_PARK:
                return R.drawable.ic_mode_park;
        }
        return -1;
    }

    /**
     * Reads the dimension as a float in pixels and rounds it to the nearest whole number. Stop
     * areas, points of sale, car sharing, park and ride and parks use the larger stops size; every
     * other type, including an unset one, uses the stop points size.
     */
    public Integer getMarkerIconSize(final Context context) {
        switch (getProximityType()) {
            case Proximity.PROXIMITY_TYPE_POS:
            case Proximity.PROXIMITY_TYPE_CAR:
            case Proximity.PROXIMITY_TYPE_PARK_AND_RIDE:
            case Proximity.PROXIMITY_TYPE_PARK:
            case Proximity.PROXIMITY_TYPE_STOP:
                return Math.round(context.getResources().getDimension(R.dimen.map_stops_marker_size));
            default:
                return Math.round(context.getResources().getDimension(R.dimen.map_stop_points_marker_size));
        }
    }

    /**
     * Train, tramway, metro, rail shuttle, bike, RER and aerial lift each map to their own
     * around-pin. Any other mode, including null, falls through to the bus pin.
     */
    @Nullable
    public static Integer getLineStopPointAroundPin(final Modes mode) {
        if (mode == Modes.TRAIN) {
            return ModesKt.getDrawableMapAround(Modes.TRAIN);
        } else if (mode == Modes.TRAMWAY) {
            return ModesKt.getDrawableMapAround(Modes.TRAMWAY);
        } else if (mode == Modes.METRO) {
            return ModesKt.getDrawableMapAround(Modes.METRO);
        } else if (mode == Modes.RAILSHUTTLE) {
            return ModesKt.getDrawableMapAround(Modes.RAILSHUTTLE);
        } else if (mode == Modes.BIKE) {
            return ModesKt.getDrawableMapAround(Modes.BIKE);
        } else if (mode == Modes.RER) {
            return ModesKt.getDrawableMapAround(Modes.RER);
        } else if (mode == Modes.AERIALLIFT) {
            return ModesKt.getDrawableMapAround(Modes.AERIALLIFT);
        }
        return ModesKt.getDrawableMapAround(Modes.BUS);
    }

    /**
     * Expects clusteredLineStopPoint and its list to be non-null. Each entry becomes a new
     * Proximity that shares this distance and sets only lineStopPoint, so its type resolves to
     * line stop point.
     */
    public List<Proximity> getUnclusteredProximities() {
        final List<Proximity> unclusteredProximities = new ArrayList<>();
        for(LineStopPoint lineStopPoint : clusteredLineStopPoint.getLineStopPoints()) {
            final Proximity tempProximity = new Proximity();
            tempProximity.setDistance(distance);
            tempProximity.setLineStopPoint(lineStopPoint);

            unclusteredProximities.add(tempProximity);
        }
        return unclusteredProximities;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other would misread every later value.
     */
    protected Proximity (Parcel in) {
        distance = in.readInt();
        stopArea = in.readParcelable(StopArea.class.getClassLoader());
        lineStopPoint = in.readParcelable(LineStopPoint.class.getClassLoader());
        bikeSharingStation = in.readParcelable(BikeSharingStation.class.getClassLoader());
        pointOfSale = in.readParcelable(PointOfSale.class.getClassLoader());
        parkAndRide = in.readParcelable(ParkAndRide.class.getClassLoader());
        park = in.readParcelable(Park.class.getClassLoader());
        bikePark = in.readParcelable(BikePark.class.getClassLoader());
        carSharingStation = in.readParcelable(CarSharingStation.class.getClassLoader());
        secureBikePark = in.readParcelable(SecureBikePark.class.getClassLoader());
        stopPointSchedule = in.readParcelable(StopPointSchedule.class.getClassLoader());
        clusteredLineStopPoint = in.readParcelable(ClusteredLineStopPoint.class.getClassLoader());
        // Restoring the cached code means an unparcelled instance does not rederive it, even if
        // the fields would give a different answer.
        proximityType = in.readInt();
    }

    public static final Creator<Proximity> CREATOR = new Creator<Proximity>() {
        @Override
        public Proximity createFromParcel(Parcel in) {
            return new Proximity(in);
        }

        @Override
        public Proximity[] newArray(int size) {
            return new Proximity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null field is written as a null parcelable and read back as null, so unset kinds survive
     * the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(distance);
        dest.writeParcelable(stopArea, flags);
        dest.writeParcelable(lineStopPoint, flags);
        dest.writeParcelable(bikeSharingStation, flags);
        dest.writeParcelable(pointOfSale, flags);
        dest.writeParcelable(parkAndRide, flags);
        dest.writeParcelable(park, flags);
        dest.writeParcelable(bikePark, flags);
        dest.writeParcelable(carSharingStation, flags);
        dest.writeParcelable(secureBikePark, flags);
        dest.writeParcelable(stopPointSchedule, flags);
        dest.writeParcelable(clusteredLineStopPoint, flags);
        dest.writeInt(proximityType);
    }

    /**
     * Source-retention marker that lists all eleven type codes for lint checks; it has no effect
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PROXIMITY_TYPE_STOP, PROXIMITY_TYPE_LINE_STOP_POINT, PROXIMITY_TYPE_BIKE_SHARING_STATION, PROXIMITY_TYPE_POS,
            PROXIMITY_TYPE_PARK_AND_RIDE, PROXIMITY_TYPE_PARK, PROXIMITY_TYPE_CAR, PROXIMITY_TYPE_STOP_POINT_SCHEDULE,
            PROXIMITY_TYPE_BIKE_PARK, PROXIMITY_TYPE_SECURE_BIKE_PARK, PROXIMITY_TYPE_CLUSTER_LINE_STOP_POINT})
    public @interface ProximityType {}

}
