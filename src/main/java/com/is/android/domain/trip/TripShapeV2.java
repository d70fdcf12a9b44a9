/*
 * Turns a trip's list of steps into map geometry and markers. A single buildShape pass sorts each
 * step's decoded route by mode into walk, bike, car, flight, exit-direction and per-line public
 * transport lists, plus section-keyed extended paths; it also collects map markers and one
 * flattened point list spanning the whole trip. The shapeLoaded flag makes building happen once
 * until reset clears everything. The built state travels through a Parcel, written and read in one
 * fixed field order, and the getters hand out the live collections.
 */
package com.is.android.domain.trip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calberio.data.transport.Modes;
import com.calberio.data.transport.ModesKt;
import com.is.android.R;
import com.is.android.components.view.ParcelableArrayListLatLng;
import com.is.android.domain.network.location.ExitPoint;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.trip.results.pathinfo.cyclability.SectionInfo;
import com.is.android.domain.trip.results.step.AirGateStep;
import com.is.android.domain.trip.results.step.BikeStep;
import com.is.android.domain.trip.results.step.CarStep;
import com.is.android.domain.trip.results.step.ExtendedInfoStep;
import com.is.android.domain.trip.results.step.PTStep;
import com.is.android.domain.trip.results.step.ParkStep;
import com.is.android.domain.trip.results.step.PrivateBikeStep;
import com.is.android.domain.trip.results.step.Step;
import com.is.android.tools.MapBitmapDescriptorTools;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class TripShapeV2 implements Parcelable {
    /**
     * Map markers, not coordinates, despite the name: stop, station, park, exit-point and
     * start/end markers collected during buildShape.
     */
    @NonNull
    private ArrayList<MarkerOptions> pathFullPoints = new ArrayList<>();

    /**
     * Public transport polylines keyed by line id, TC_KEY_SEPARATOR and line colour url, so every
     * step on the same line and colour shares one entry.
     */
    @NonNull
    private HashMap<String, ParcelableArrayListLatLng> pathsPointsTC = new HashMap<>();

    /**
     * Per-section polylines for car and private bike steps that carry section infos; each value
     * list holds exactly one decoded shape as built here.
     */
    @NonNull
    private Map<SectionInfo, List<ParcelableArrayListLatLng>> extendedPathPoints = new HashMap<>();

    /**
     * Section order for extendedPathPoints; each extended step replaces this reference with its
     * own list, so only the last such step's sections remain.
     */
    @NonNull
    private List<SectionInfo> extendedPathSectionInfos = new ArrayList<>();

    @NonNull
    private List<ParcelableArrayListLatLng> pathsPointsWalk = new ArrayList<>();

    @NonNull
    private List<ParcelableArrayListLatLng> pathsPointsBike = new ArrayList<>(), pathsPointsCar = new ArrayList<>(),
            pathsPointsFlight = new ArrayList<>();

    /**
     * All points of the trip in step order, including public transport stop positions and, when
     * requested, the departure and arrival positions.
     */
    @NonNull
    private ParcelableArrayListLatLng fullPoints = new ParcelableArrayListLatLng();

    /**
     * Two-point segments from a walk step's start to its exit point.
     */
    @NonNull
    private List<ParcelableArrayListLatLng> pathsPointsExitDirection = new ArrayList<>();

    /**
     * Set only after a full build pass and cleared by reset; a second buildShape call does nothing
     * while it is true.
     */
    private boolean shapeLoaded = false;

    // Separates line id and line colour url in the public transport path keys
    public static final String TC_KEY_SEPARATOR = "##";

    /**
     * Appends to the existing collections rather than replacing them, so calling reset first is
     * the way to rebuild from other steps.
     */
    public void buildShape(Context context, @Nullable List<Step> steps, boolean useBestExitDirection, boolean addDepartureArrivalPoint) {
        // One map per build, handed to every getBitmapDescriptor call for public transport steps
        // in this pass.
        final HashMap<String, BitmapDescriptor> bdMap = new HashMap<>();

        // Checked before the loaded flag, so empty input only logs and leaves shapeLoaded false.
        if (steps == null || steps.isEmpty()) {
            Timber.w("steps null");
            return;
        }

        if (shapeLoaded || context == null) {
            return;
        }

        for (Step step : steps) {
            ParcelableArrayListLatLng points;
            // May be null for modes without a drawable; the ride-sharing checkin and checkout
            // branches test for that before using it.
            @DrawableRes Integer icon = ModesKt.getDrawable(step.getMode());

            switch (step.getMode()) {
                case WALK:
                    addPathDepartureArrivalStops(context, step, Color.BLACK);
                    points = buildPointsForDraw(step, step.getRouteProjection());

                    // The exit segment runs from the step's start position straight to the exit
                    // point, separate from the walked route.
                    if (step.getExitPoint() != null) {
                        ExitPoint exitPoint = step.getExitPoint();
                        LatLng exitPointLoc = new LatLng(exitPoint.getLat(), exitPoint.getLon());

                        ParcelableArrayListLatLng tmpPts = new ParcelableArrayListLatLng();
                        tmpPts.add(step.getFrom().getPosition());
                        tmpPts.add(exitPointLoc);

                        // getIdentifier returns 0 when no drawable has that name, so the default
                        // icon name is tried as a second lookup.
                        int resourceId = context.getResources().getIdentifier(exitPoint.getIconCodeNameOrDefault(), "drawable", context.getPackageName());
                        if (resourceId <= 0) {
                            resourceId = context.getResources().getIdentifier(exitPoint.getDefaultIconCodeName(), "drawable", context.getPackageName());
                        }

                        MarkerOptions marker = new MarkerOptions()
                                .position(exitPointLoc)
                                .title(exitPoint.getNameOrDefault(context))
                                .icon(BitmapDescriptorFactory.fromBitmap(MapTools.getMarkerFromDrawable(
                                        context,
                                        resourceId,
                                        (int) context.getResources().getDimension(R.dimen.roadmap_exit_direction_icon))));

                        pathsPointsExitDirection.add(tmpPts);
                        pathFullPoints.add(marker);
                    }

                    pathsPointsWalk.add(points);
                    fullPoints.addAll(points);
                    break;
                case PBIKE:
                    // A PBIKE step that is not a PrivateBikeStep, or has no section infos, falls
                    // back to the plain bike list like a BIKE step.
                    if (step instanceof PrivateBikeStep) {
                        PrivateBikeStep privateBikeStep = (PrivateBikeStep) step;
                        if (privateBikeStep.getSectionInfos() != null) {
                            extendedPathSectionInfos = privateBikeStep.getSectionInfos();
                            // putAll accumulates sections across steps, while
                            // extendedPathSectionInfos above only holds this step's list.
                            extendedPathPoints.putAll(buildExtendedPointsForDraw(privateBikeStep));

                            // Sections are concatenated in list order, for example sections A then
                            // B give A's points followed by B's; these points go to fullPoints but
                            // not to pathsPointsBike.
                            points = new ParcelableArrayListLatLng();
                            for (SectionInfo sectionInfo : extendedPathSectionInfos) {
                                for (ParcelableArrayListLatLng p : extendedPathPoints.get(sectionInfo)) {
                                    points.addAll(p);
                                }
                            }
                        } else {
                            points = buildPointsForDraw(step, step.getRouteProjection());
                            pathsPointsBike.add(points);
                        }
                    } else {
                        // Fail-Over
                        points = buildPointsForDraw(step, step.getRouteProjection());
                        pathsPointsBike.add(points);
                    }
                    fullPoints.addAll(points);
                    break;
                case BIKE:
                    points = buildPointsForDraw(step, step.getRouteProjection());

                    pathsPointsBike.add(points);
                    fullPoints.addAll(points);

                    // MarkerOptions
                    BikeStep bikeStep = (BikeStep) step;
                    if (bikeStep.getBikeInfoStart() != null) {
                        pathFullPoints.add(MapTools.getMarkerItemFromBikeInfo(context, bikeStep.getBikeInfoStart(), R.drawable.ic_mode_bikesharingstation));
                    }
                    if (bikeStep.getBikeInfoEnd() != null) {
                        pathFullPoints.add(MapTools.getMarkerItemFromBikeInfo(context, bikeStep.getBikeInfoEnd(), R.drawable.ic_mode_bikesharingstation));
                    }
                    break;
                case CAR:
                    // Same section-or-fallback split as PBIKE, but the fallback points go to the
                    // car list.
                    if (step instanceof CarStep) {
                        CarStep carStep = (CarStep) step;
                        if (carStep.getSectionInfos() != null) {
                            extendedPathSectionInfos = carStep.getSectionInfos();
                            extendedPathPoints.putAll(buildExtendedPointsForDraw(carStep));

                            points = new ParcelableArrayListLatLng();
                            for (SectionInfo sectionInfo : extendedPathSectionInfos) {
                                for (ParcelableArrayListLatLng p : extendedPathPoints.get(sectionInfo)) {
                                    points.addAll(p);
                                }
                            }
                        } else {
                            points = buildPointsForDraw(step, step.getRouteProjection());
                            pathsPointsCar.add(points);
                        }
                    } else {
                        // Fail-Over
                        points = buildPointsForDraw(step, step.getRouteProjection());
                        pathsPointsCar.add(points);
                    }
                    fullPoints.addAll(points);
                    break;
                // Ride-sharing routes share the car list, so they are styled with car paths.
                case RIDESHARING:
                    points = buildPointsForDraw(step, step.getRouteProjection());

                    fullPoints.addAll(points);

                    pathsPointsCar.add(points);
                    break;
                case BUS:
                case RER:
                case METRO:
                case FERRY:
                case FUNICULAR:
                case RAILSHUTTLE:
                case TRAIN:
                case TRAMWAY:
                case COACH:
                case TOD:
                    // Route points are added before the stop positions below, so fullPoints holds
                    // the line's shape followed by its stops.
                    points = buildPointsForDraw(step, step.getRouteProjection());

                    fullPoints.addAll(points);

                    if (step instanceof PTStep) {
                        final PTStep ptStep = (PTStep) step;
                        addPathDepartureArrivalStops(context, step, ptStep.getLineColorToDisplay());
                        final BitmapDescriptor bitmapDescriptor = MapBitmapDescriptorTools.getBitmapDescriptor(context, bdMap, useBestExitDirection, step);
                        for (Stop stop : ptStep.getSteps()) {
                            LatLng latLng = stop.getPosition();
                            // A stop is skipped when either coordinate is exactly 0, not only when
                            // both are.
                            if (latLng.latitude != 0 && latLng.longitude != 0) {
                                pathFullPoints.add(MapTools.getMarkerItemFromStop(stop, bitmapDescriptor));
                                fullPoints.add(stop.getPosition());
                            }
                        }

                        // For example two steps on line id L1 with colour url u both map to L1##u,
                        // and the second step's points are appended to the first's list.
                        final String key = ptStep.getLine().getId() + TC_KEY_SEPARATOR + ptStep.getLine().getColoururl();
                        if (pathsPointsTC.containsKey(key)) {
                            ParcelableArrayListLatLng tmpPts = pathsPointsTC.get(key);
                            // This mutates the list already stored under the key, so the following
                            // put only re-stores the same object.
                            tmpPts.addAll(points);
                            pathsPointsTC.put(key, tmpPts);
                        } else {
                            pathsPointsTC.put(key, points);
                        }
                    }
                    break;
                // Airport gate legs feed the flight list.
                case GATE:
                    points = buildPointsForDraw(step, step.getRouteProjection());

                    fullPoints.addAll(points);

                    pathsPointsFlight.add(points);
                    break;
                // Park-and-ride markers use the mode's drawable at the step's start; no route
                // points are added.
                case PARKANDRIDE:
                case RSP:
                    pathFullPoints.add(MapTools.getMarkerItemFromPark(context, step.getFrom(), icon));
                    break;
                case PARK:
                case AIRPARK:
                    // The cast assumes PARK and AIRPARK steps are ParkSteps; with real-time
                    // availability the park's colour icon replaces the mode icon.
                    icon = ((ParkStep) step).getPark().isAvailabilityRealTime() ? ((ParkStep) step).getPark().getParkIconColor() : icon;
                    pathFullPoints.add(MapTools.getMarkerItemFromPark(context, step.getFrom(), icon));
                    break;
                case RIDESHARINGCHECKIN:
                    if (step.getFromStop() != null && icon != null) {
                        // zIndex 0.8 keeps these below the start and end markers, which use 1.
                        pathFullPoints.add(MapTools.getMarkerItemFromStop(context, step.getFromStop(), icon).zIndex(0.8f));
                    }
                    break;
                case RIDESHARINGCHECKOUT:
                    if (step.getToStop() != null && icon != null) {
                        pathFullPoints.add(MapTools.getMarkerItemFromStop(context, step.getToStop(), icon).zIndex(0.8f));
                    }
                    break;
                // Modes not listed add neither points nor markers.
                default:
                    break;
            }
        }

        // Set before adding the endpoints, so those markers count as part of the loaded shape.
        shapeLoaded = true;

        if (addDepartureArrivalPoint) {
            // The first step's origin and the last step give the trip's overall start and end.
            addDepartureArrivalPoint(context, steps.get(0).getFrom(), steps.get(steps.size() - 1));
        }
    }

    /**
     * Adds the start and end markers at zIndex 1, above the other markers, and extends fullPoints
     * at both ends.
     */
    private void addDepartureArrivalPoint(Context context, Stop from, Step nextStep) {
        int iconSize = Math.round(context.getResources().getDimension(R.dimen.map_startend_marker_size));
        pathFullPoints.add(MapTools.getMarkerItemFromStop(context, from, R.drawable.ic_place_start_24dp, iconSize).zIndex(1f));

        // For an air gate step the end marker sits at the source airport instead of the step's
        // destination.
        Stop destination = nextStep instanceof AirGateStep ? ((AirGateStep) nextStep).getPathSrc().getAirport() : nextStep.getTo();
        pathFullPoints.add(MapTools.getMarkerItemFromStop(context, destination, R.drawable.ic_place_end_24dp, iconSize).anchor(0.5f, 0.5f).zIndex(1f));

        if (from != null) {
            // Inserted at index 0 so the full point list starts at the departure.
            fullPoints.add(0, from.getPosition());
        }
        // Uses the last step's own destination, so for an air gate step the appended point differs
        // from the end marker's stop.
        if (nextStep.getTo() != null) {
            fullPoints.add(nextStep.getTo().getPosition());
        }
    }

    /**
     * Marks a step's start and end with a bitmap tinted in the given colour and sized 18 dp; walk
     * steps and a null context add nothing.
     */
    private void addPathDepartureArrivalStops(Context context, Step step, int lineColor) {
        if (context == null) {
            return;
        }

        if (step.getMode() == Modes.WALK) {
            return;
        }

        final Bitmap bg = MapTools.getColoredMarkerBitmap(context.getResources(), lineColor, (int) Tools.convertDpToPixel(18, context));
        final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bg);

        if (step.getFrom() != null) {
            pathFullPoints.add(MapTools.getMarkerItemFromStop(step.getFrom(), bitmapDescriptor));
        }
        if (step.getTo() != null) {
            pathFullPoints.add(MapTools.getMarkerItemFromStop(step.getTo(), bitmapDescriptor));
        }
    }

    /**
     * Decodes each encoded projection string and concatenates the results; with no projection a
     * public transport step falls back to its stop positions in order, and any other step yields
     * an empty list.
     */
    private ParcelableArrayListLatLng buildPointsForDraw(Step step, String[] pathProjection) {
        final ParcelableArrayListLatLng points = new ParcelableArrayListLatLng();
        if (pathProjection != null && pathProjection.length > 0) {
            for (String projection : pathProjection) {
                points.addAll(MapTools.decode(projection));
            }
        } else if (step instanceof PTStep) {
            for (Stop stop : ((PTStep) step).getSteps()) {
                points.add(stop.getPosition());
            }
        }
        return points;
    }

    /**
     * Builds one single-element list per section by decoding that section's shape alone; sections
     * equal as map keys would overwrite one another.
     */
    private Map<SectionInfo, List<ParcelableArrayListLatLng>> buildExtendedPointsForDraw(ExtendedInfoStep step) {
        Map<SectionInfo, List<ParcelableArrayListLatLng>> map = new HashMap<>();
        for (SectionInfo s : step.getSectionInfos()) {
            List<ParcelableArrayListLatLng> l = new ArrayList<>();

            l.add(buildPointsForDraw(step, new String[]{s.getShape()}));

            map.put(s, l);
        }

        return map;
    }


    public static final Parcelable.Creator<TripShapeV2> CREATOR = new Parcelable.Creator<TripShapeV2>() {
        @Override
        public TripShapeV2 createFromParcel(Parcel in) {
            return new TripShapeV2(in);
        }

        @Override
        public TripShapeV2[] newArray(int size) {
            return new TripShapeV2[size];
        }
    };

    public TripShapeV2() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; any mismatch misassigns
     * every later field.
     */
    private TripShapeV2(Parcel in) {
        in.readList(pathFullPoints, MarkerOptions.class.getClassLoader());
        in.readList(pathsPointsFlight, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(pathsPointsWalk, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(pathsPointsCar, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(pathsPointsBike, ParcelableArrayListLatLng.class.getClassLoader());
        in.readMap(pathsPointsTC, ParcelableArrayListLatLng.class.getClassLoader());
        // Keys are SectionInfo objects, but only ParcelableArrayListLatLng's class loader is
        // passed for this map.
        in.readMap(extendedPathPoints, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(extendedPathSectionInfos, SectionInfo.class.getClassLoader());
        in.readList(fullPoints, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(pathsPointsExitDirection, ParcelableArrayListLatLng.class.getClassLoader());
        // Restoring the flag keeps a rebuilt shape from being built a second time.
        shapeLoaded = in.readInt() == 1;
    }

    /**
     * Returns the live list; changes by callers alter this shape, and reset empties it in place.
     */
    @NonNull
    public List<MarkerOptions> getPathFullPoints() {
        return pathFullPoints;
    }

    @NonNull
    public ParcelableArrayListLatLng getFullPoints() {
        return fullPoints;
    }

    /**
     * Live map; callers see later merges made by buildShape or addPathPointTC.
     */
    @NonNull
    public Map<String, ParcelableArrayListLatLng> getPathsPointsTC() {
        return pathsPointsTC;
    }

    @NonNull
    public Map<SectionInfo, List<ParcelableArrayListLatLng>> getExtendedPathPoints() {
        return extendedPathPoints;
    }

    @NonNull
    public List<SectionInfo> getExtendedPathSectionInfos() {
        return extendedPathSectionInfos;
    }

    @NonNull
    public List<ParcelableArrayListLatLng> getPathsPointsFlight() {
        return pathsPointsFlight;
    }

    /**
     * Replaces the reference; lists obtained earlier from the getter stay detached from this shape
     * afterwards.
     */
    public void setPathsPointsFlight(@NonNull List<ParcelableArrayListLatLng> pathsPointsFlight) {
        this.pathsPointsFlight = pathsPointsFlight;
    }

    @NonNull
    public List<ParcelableArrayListLatLng> getPathsPointsCar() {
        return pathsPointsCar;
    }

    @NonNull
    public List<ParcelableArrayListLatLng> getPathsPointsWalk() {
        return pathsPointsWalk;
    }

    public void setPathsPointsWalk(@NonNull List<ParcelableArrayListLatLng> pathsPointsWalk) {
        this.pathsPointsWalk = pathsPointsWalk;
    }

    @NonNull
    public List<ParcelableArrayListLatLng> getPathsPointsExitDirection() {
        return pathsPointsExitDirection;
    }

    @NonNull
    public List<ParcelableArrayListLatLng> getPathsPointsBike() {
        return pathsPointsBike;
    }

    public void setPathsPointsBike(@NonNull List<ParcelableArrayListLatLng> pathsPointsBike) {
        this.pathsPointsBike = pathsPointsBike;
    }

    /**
     * Unlike buildShape, this replaces any list already stored under the key instead of appending
     * to it.
     */
    public void addPathPointTC(@NonNull String id, @NonNull ParcelableArrayListLatLng points) {
        pathsPointsTC.put(id, points);
    }

    public void setPathsPointsCar(@NonNull List<ParcelableArrayListLatLng> pathsPointsCar) {
        this.pathsPointsCar = pathsPointsCar;
    }

    /**
     * Returns the same list as getPathsPointsCar.
     */
    @NonNull
    public List<ParcelableArrayListLatLng> getPathPointsCar() {
        return pathsPointsCar;
    }

    /**
     * True once buildShape has completed a pass or a parcel carried the flag, until reset.
     */
    public boolean shapeLoadedFromJourney() {
        return shapeLoaded;
    }

    /**
     * This clears the collections and allows buildShape to run again. extendedPathSectionInfos is
     * replaced with a new empty list rather than cleared, since it may be a step's own list.
     */
    public void reset() {
        // Clearing in place also empties lists that callers got from the getters earlier.
        if (pathFullPoints != null) {
            pathFullPoints.clear();
        } else {
            pathFullPoints = new ArrayList<>();
        }
        if (pathsPointsExitDirection != null) {
            pathsPointsExitDirection.clear();
        } else {
            pathsPointsExitDirection = new ArrayList<>();
        }
        if (fullPoints != null) {
            fullPoints.clear();
        } else {
            fullPoints = new ParcelableArrayListLatLng();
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
        if (extendedPathPoints != null) {
            extendedPathPoints.clear();
        } else {
            extendedPathPoints = new HashMap<>();
        }
        if (pathsPointsFlight != null) {
            pathsPointsFlight.clear();
        } else {
            pathsPointsFlight = new ArrayList<>();
        }
        extendedPathSectionInfos = new ArrayList<>();
        shapeLoaded = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeList(pathFullPoints);
        dest.writeList(pathsPointsFlight);
        dest.writeList(pathsPointsWalk);
        dest.writeList(pathsPointsCar);
        dest.writeList(pathsPointsBike);
        dest.writeMap(pathsPointsTC);
        dest.writeMap(extendedPathPoints);
        dest.writeList(extendedPathSectionInfos);
        dest.writeList(fullPoints);
        dest.writeList(pathsPointsExitDirection);
        // The boolean is stored as 1 or 0 because it is written with writeInt.
        dest.writeInt(shapeLoaded ? 1 : 0);
    }
}
