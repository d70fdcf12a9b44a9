/*
 * Turns an ordered list of trip steps into map drawing data: markers for the start, the end and
 * intermediate stops, one polyline list per transport kind, with transit lines keyed by line id,
 * and one flat list of every position added. buildShape fills these collections a single time and
 * marks the shape loaded; reset empties them so it can run again. The Parcelable code writes and
 * reads the collections in one fixed order, and restores the loaded flag from whether any marker
 * exists.
 */
package com.is.android.domain.trip;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.google.android.gms.maps.model.MarkerOptions;
import com.calberio.data.transport.ModesKt;
import com.is.android.R;
import com.is.android.components.view.ParcelableArrayListLatLng;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.trip.results.step.AirGateStep;
import com.is.android.domain.trip.results.step.BikeStep;
import com.is.android.domain.trip.results.step.PTStep;
import com.is.android.domain.trip.results.step.Step;
import com.is.android.tools.MapTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class TripShape implements Parcelable {

    /**
     * Markers for start, end, stops, parks and bike stations, in the order the steps produce them.
     */
    private ArrayList<MarkerOptions> pathFullPoints = new ArrayList<>();
    /**
     * Transit polylines keyed by line id; a later step on the same line replaces the earlier
     * entry.
     */
    private HashMap<String, ParcelableArrayListLatLng> pathsPointsTC = new HashMap<>();
    private ArrayList<ParcelableArrayListLatLng> pathsPointsWalk = new ArrayList<>();
    private ArrayList<ParcelableArrayListLatLng> pathsPointsBike = new ArrayList<>();
    private ArrayList<ParcelableArrayListLatLng> pathsPointsCar = new ArrayList<>();
    private ArrayList<ParcelableArrayListLatLng> pathsPointsFlight = new ArrayList<>();
    /**
     * Every position added for any step or marker, kept in one list apart from the per-mode lists.
     */
    private ParcelableArrayListLatLng fullPoints = new ParcelableArrayListLatLng();
    /**
     * Set only at the end of a complete buildShape; it blocks rebuilding until reset.
     */
    private boolean shapeLoaded = false;
    /**
     * When false, each polyline leaves out its step's from and to positions and holds only the
     * decoded or stop points.
     */
    private final boolean withFromAndToPoints;

    private TripShape(boolean withFromAndToPoints) {
        this.withFromAndToPoints = withFromAndToPoints;
    }

    /**
     * Default shape keeps step endpoints in its polylines.
     */
    public TripShape() {
        this(true);
    }

    public static TripShape withoutFromAndToPoints() {
        return new TripShape(false);
    }

    /**
     * Null or empty steps return without setting shapeLoaded, so a later call with real steps
     * still builds.
     */
    public void buildShape(Context context, @Size(min = 1) List<Step> steps) {
        if (null == steps || steps.isEmpty()) {
            Timber.w("steps null");
            return;
        }
        // A second call does nothing, even with different steps, until reset is called.
        if (shapeLoaded) {
            return;
        }
        int index = 0;
        int maxIndex = steps.size() - 1;
        // Start and end markers are placed first, from the first step's origin and the last step.
        addDepartureArrivalPoint(context, steps.get(0).getFrom(), steps.get(maxIndex));
        for (Step step : steps) {
            // The mode icon is used for stop, park and bike markers of this step.
            Integer drawable = ModesKt.getDrawable(step.getMode());
            switch (step.getMode()) {
                case WALK:
                    // Steps after the first get an intermediate marker at their origin.
                    addDeparturePoint(context, step.getFrom(), index, maxIndex);
                    ParcelableArrayListLatLng pointsWALK = buildPointsForDraw(step, step.getRouteProjection());
                    pathsPointsWalk.add(pointsWALK);
                    fullPoints.addAll(pointsWALK);
                    break;
                case RER:
                case METRO:
                case FERRY:
                case FUNICULAR:
                case RAILSHUTTLE:
                case TRAIN:
                case TRAMWAY:
                case BUS:
                case COACH:
                    addDeparturePoint(context, step.getFrom(), index, maxIndex);
                    ParcelableArrayListLatLng pointsTC = buildPointsForDraw(step, step.getRouteProjection());
                    // Every transit step adds its points to fullPoints, but only a PTStep also
                    // gets an entry in pathsPointsTC and stop markers.
                    fullPoints.addAll(pointsTC);

                    if (step instanceof PTStep) {
                        PTStep ptStep = (PTStep) step;
                        for (Stop s : ptStep.getSteps()) {
                            pathFullPoints.add(MapTools.getMarkerItemFromStop(context, s, drawable));
                            fullPoints.add(s.getPosition());
                        }
                        pathsPointsTC.put(ptStep.getLine().getId(), pointsTC);
                    }
                    break;
                case PARKANDRIDE:
                case AIRPARK:
                case PARK:
                    // Park steps add a marker only: no polyline and no fullPoints entry.
                    pathFullPoints.add(MapTools.getMarkerItemFromPark(context, step.getFrom(), drawable));
                    break;
                // Gate steps draw a flight polyline but get no intermediate origin marker.
                case GATE:
                    ParcelableArrayListLatLng pointsFlight = buildPointsForDraw(step, step.getRouteProjection());
                    fullPoints.addAll(pointsFlight);
                    pathsPointsFlight.add(pointsFlight);
                    break;
                case CAR:
                case RIDESHARING:
                case RIDESHARINGAD:
                    ParcelableArrayListLatLng pointsCar = buildPointsForDraw(step, step.getRouteProjection());
                    fullPoints.addAll(pointsCar);
                    pathsPointsCar.add(pointsCar);
                    break;
                case PBIKE:
                    ParcelableArrayListLatLng pointsSharedBike = buildPointsForDraw(step, step.getRouteProjection());
                    pathsPointsBike.add(pointsSharedBike);
                    fullPoints.addAll(pointsSharedBike);
                    break;
                case BIKE:
                    ParcelableArrayListLatLng pointsBike = buildPointsForDraw(step, step.getRouteProjection());
                    pathsPointsBike.add(pointsBike);
                    fullPoints.addAll(pointsBike);
                    // A BIKE step must be a BikeStep, or this cast throws ClassCastException;
                    // station markers are added only for non-null ends.
                    BikeStep bikeStep = (BikeStep) step;
                    if (bikeStep.getBikeInfoStart() != null) {
                        pathFullPoints.add(MapTools.getMarkerItemFromBikeInfo(context, bikeStep.getBikeInfoStart(), drawable));
                    }
                    if (bikeStep.getBikeInfoEnd() != null) {
                        pathFullPoints.add(MapTools.getMarkerItemFromBikeInfo(context, bikeStep.getBikeInfoEnd(), drawable));
                    }
                    break;
                default:
                    break;
            }
            // The index advances for every step, including unmatched modes, so it stays equal to
            // the step's position.
            index++;
        }
        shapeLoaded = true;
    }

    /**
     * Index 0 is skipped because addDepartureArrivalPoint already placed the start marker there.
     * Example: WALK, BUS, WALK gives intermediate markers only at the BUS origin (index 1) and the
     * second WALK origin (index 2).
     */
    private void addDeparturePoint(@NonNull Context context, Stop departurePoint, int index, int maxIndex) {
        if (index != 0) {
            pathFullPoints.add(MapTools.getMarkerItemFromStop(context, departurePoint, R.drawable.ic_marker));
            fullPoints.add(departurePoint.getPosition());
        }
    }

    private void addDepartureArrivalPoint(@NonNull Context context, Stop departurePoint, Step lastStep) {
        pathFullPoints.add(MapTools.getMarkerItemFromStop(context, departurePoint, R.drawable.ic_place_start_24dp));
        final Stop destination;
        // For an air gate the end marker uses the airport of the source path, while fullPoints
        // below still takes the step's to position.
        if (lastStep instanceof AirGateStep) {
            destination = ((AirGateStep) lastStep).getPathSrc().getAirport();
        } else {
            destination = lastStep.getTo();
        }
        pathFullPoints.add(MapTools.getMarkerItemFromStop(context, destination, R.drawable.ic_place_end_24dp));
        // Positions are added only for non-null stops, while the two markers above are added in
        // every case.
        if (departurePoint != null) {
            fullPoints.add(departurePoint.getPosition());
        }
        if (lastStep.getTo() != null) {
            fullPoints.add(lastStep.getTo().getPosition());
        }
    }

    /**
     * Point order is: origin, then all decoded polyline segments joined, else the PTStep stop
     * positions, then destination. Example: two encoded segments decoding to 3 and 4 points give 1
     * + 3 + 4 + 1 = 9 points with endpoints kept, 7 without.
     */
    private ParcelableArrayListLatLng buildPointsForDraw(Step step, @Nullable String[] encodedPolyline) {
        ParcelableArrayListLatLng pointsStep = new ParcelableArrayListLatLng();
        if (step.getFrom() != null && withFromAndToPoints) {
            pointsStep.add(step.getFrom().getPosition());
        }
        if (encodedPolyline != null && encodedPolyline.length > 0) {
            for (String encodedPolylineItem : encodedPolyline) {
                pointsStep.addAll(MapTools.decode(encodedPolylineItem));
            }
        } else if (step instanceof PTStep) {
            PTStep ptStep = (PTStep) step;
            for (Stop nodeStop : ptStep.getSteps()) {
                pointsStep.add(nodeStop.getPosition());
            }
        }
        if (step.getTo() != null && withFromAndToPoints) {
            pointsStep.add(step.getTo().getPosition());
        }
        return pointsStep;
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other
     * corrupts the restored shape.
     */
    public TripShape(Parcel in) {
        in.readList(this.pathFullPoints, MarkerOptions.class.getClassLoader());
        in.readList(this.pathsPointsFlight, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(this.pathsPointsWalk, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(this.pathsPointsCar, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(this.pathsPointsBike, ParcelableArrayListLatLng.class.getClassLoader());
        in.readMap(this.pathsPointsTC, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(this.fullPoints, ParcelableArrayListLatLng.class.getClassLoader());
        withFromAndToPoints = in.readByte() != 0;
        // buildShape always adds start and end markers, so any built shape restores as loaded.
        shapeLoaded = !pathFullPoints.isEmpty();
    }

    /**
     * The getters return the live collections, so changes made by callers alter this shape.
     */
    public List<MarkerOptions> getPathFullPoints() {
        return pathFullPoints;
    }

    public ParcelableArrayListLatLng getFullPoints() {
        return fullPoints;
    }

    public Map<String, ParcelableArrayListLatLng> getPathsPointsTC() {
        return this.pathsPointsTC;
    }

    public List<ParcelableArrayListLatLng> getPathsPointsFlight() {
        return this.pathsPointsFlight;
    }

    public List<ParcelableArrayListLatLng> getPathsPointsWalk() {
        return this.pathsPointsWalk;
    }

    public List<ParcelableArrayListLatLng> getPathsPointsBike() {
        return this.pathsPointsBike;
    }

    /**
     * Replaces any polyline already stored under the same key.
     */
    public void addPathPointTC(String key, ParcelableArrayListLatLng pointsTC) {
        this.pathsPointsTC.put(key, pointsTC);
    }

    public ArrayList<ParcelableArrayListLatLng> getPathPointsCar() {
        return this.pathsPointsCar;
    }

    public boolean shapeLoadedFromJourney() {
        return shapeLoaded;
    }

    /**
     * Empties every collection, or creates it if null, and clears the loaded flag so buildShape
     * will run again; withFromAndToPoints stays as constructed.
     */
    public void reset() {
        if (pathFullPoints != null) {
            pathFullPoints.clear();
        } else {
            pathFullPoints = new ArrayList<>();
        }

        if (pathsPointsBike != null) {
            pathsPointsBike.clear();
        } else {
            pathsPointsBike = new ArrayList<>();
        }

        if (pathsPointsTC != null) {
            pathsPointsTC.clear();
        } else {
            pathsPointsTC = new HashMap<>();
        }

        if (pathsPointsWalk != null) {
            pathsPointsWalk.clear();
        } else {
            pathsPointsWalk = new ArrayList<>();
        }


        if (pathsPointsCar != null) {
            pathsPointsCar.clear();
        } else {
            pathsPointsCar = new ArrayList<>();
        }

        if (pathsPointsFlight != null) {
            pathsPointsFlight.clear();
        } else {
            pathsPointsFlight = new ArrayList<>();
        }

        if (fullPoints != null) {
            fullPoints.clear();
        } else {
            fullPoints = new ParcelableArrayListLatLng();
        }
        shapeLoaded = false;
    }

    /**
     * The order here is the contract read by the Parcel constructor; the flag goes last as one
     * byte, 1 for true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(pathFullPoints);
        dest.writeList(pathsPointsFlight);
        dest.writeList(pathsPointsWalk);
        dest.writeList(pathsPointsCar);
        dest.writeList(pathsPointsBike);
        dest.writeMap(pathsPointsTC);
        dest.writeList(fullPoints);
        dest.writeByte((byte) (withFromAndToPoints ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<TripShape> CREATOR = new Creator<TripShape>() {
        @Override
        public TripShape createFromParcel(Parcel in) {
            return new TripShape(in);
        }

        @Override
        public TripShape[] newArray(int size) {
            return new TripShape[size];
        }
    };
}
