/*
 * Map fragment that draws the route of one journey at a time from a journeys response. build must
 * run first: it keeps the response, creates one TripShape per journey, derives businessdate from
 * the first journey, and points the center button at the current item. manageMap and update clear
 * the map and draw the shape at currentItem, building it first if needed, then centre the camera
 * on it. resetItem replaces the journey at an index, makes it current and redraws.
 */
package com.is.android.views.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.JourneysReponse;
import com.is.android.domain.trip.TripShape;
import com.is.android.domain.trip.results.Journey;
import com.is.android.tools.MapTools;
import com.is.android.tools.PolylineTools;
import com.is.android.tools.date.DateTools;
import com.is.android.views.base.fragments.GenericMapFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MapRoadmap extends GenericMapFragment {

    /**
     * Parallel to the response's journey list: the shape at index i belongs to journey i.
     */
    private ArrayList<TripShape> shapes;
    // source
    private JourneysReponse src;
    /**
     * Set to "REFERENCE" when the first journey's real start falls on a different calendar day
     * than today, and to an empty string when it is today. It stays null when there is no start
     * time or the date cannot be parsed.
     */
    private String businessdate;
    /**
     * Index into both shapes and the journey list; it starts at 0.
     */
    private int currentItem;

    public static MapRoadmap newInstance(MapViewCreatedListener callback, boolean liteMode) {
        MapRoadmap fragment = new MapRoadmap();
        fragment.setCallback(callback);
        fragment.setLiteMode(liteMode);
        return fragment;
    }

    public MapRoadmap() {
    }

    public void build(Context context, JourneysReponse data) {
        src = data;

        shapes = new ArrayList<>();
        for (int i = 0; i < src.getJourneys().size(); i++) {
            Journey journey = src.getJourneys().get(i);
            TripShape shape = new TripShape();

            // A journey without steps still gets an empty shape, so the indices stay aligned;
            // manageMap builds that shape later.
            if (journey.getSteps() != null && !journey.getSteps().isEmpty()) {
                shape.buildShape(context, journey.getSteps());
            }
            shapes.add(shape);
        }

        if (src != null && src.getJourneys().size() > 0) {
            Journey journey = src.getJourneys().get(0);
            String startDateTimelocal = journey.getRealstartdatetime();

            if (startDateTimelocal != null && !startDateTimelocal.isEmpty()) {
                Date date = DateTools.getDate(startDateTimelocal, journey);
                if (date != null) {
                    businessdate = new SimpleDateFormat("yyyyMMdd").format(date);
                    String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    // Both dates are formatted as yyyyMMdd in the default time zone, so this
                    // compares calendar days only.
                    if (!today.equals(businessdate)) {
                        businessdate = "REFERENCE";
                    } else {
                        businessdate = "";
                    }
                }
            }
        }

        // The center button always recentres on whichever journey is current at the time of the
        // click.
        setOnActionsListener(new OnGenericMapActions() {

            @Override
            public void onCenterActionClick() {
                centerMap(currentItem);
            }
        });
    }

    /**
     * Reset the item of the list on the
     * specific index
     *
     * @param index
     */
    public void resetItem(int index, Journey journey) {
        // 1. reset the item of the list
        src.getJourneys().set(index, journey);

        // 2. update eventually
        shapes.get(index).reset();
        // The replaced journey becomes the displayed one before the map is redrawn.
        updateCurrentItem(index);
        manageMap(getActivity());
    }

    /**
     * Skipped when the activity is gone or the shape has no points. Padding comes from the
     * padding_level_roadmap dimension.
     */
    public void centerMap(int i) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (shapes.get(i).getFullPoints() != null && !shapes.get(i).getFullPoints().isEmpty()) {
            MapTools.centerMap(shapes.get(i).getFullPoints(), getMapView(), true, getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap));
        }
    }

    /**
     * Only stores the index; call update or manageMap to redraw.
     */
    public void updateCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * Check if the shape of the current item is already built
     *
     * @return true if the shape is loaded from the journey
     */
    private boolean checkPolylineAvailability() {
        // build must have run, because shapes is created only there.
        return shapes.get(currentItem).shapeLoadedFromJourney();
    }

    public void update() {
        manageMap(getActivity());
    }

    /**
     * If the shape is already built, only redraws
     * the current solution.
     * <p>
     * Otherwise the shape is built first from the journey steps.
     */
    public void manageMap(Context context) {

        // Does nothing until the map view exists.
        if (getMapView() == null) {
            return;
        }

        // Clearing removes all earlier polylines and markers, so only the current journey stays
        // visible.
        getMapView().clear();

        // A shape that is not yet built is built from its journey's steps, then both branches draw
        // it.
        if (!checkPolylineAvailability()) {
            shapes.get(currentItem).buildShape(context, src.getJourneys().get(currentItem).getSteps());
            drawPolylineFromData(context);
        } else {
            drawPolylineFromData(context);
        }
    }

    /**
     * Used gather all the shape for different type of traveling
     *
     * @param context
     */
    private void drawPolylineFromData(Context context) {
        // Draws nothing, and leaves the map cleared, when the shape has not been loaded or the
        // context is null.
        TripShape shape = shapes.get(currentItem);
        if (shape.shapeLoadedFromJourney() && context != null) {

            // walking
            PolylineTools.drawWalkPolyline(getMapView(), shape.getPathsPointsWalk(), context);

            // bike
            PolylineTools.drawBikePolyline(getMapView(), shape.getPathsPointsBike(), context);

            // public transport
            PolylineTools.drawPTPolyline(getMapView(), shape.getPathsPointsTC(), context);

            // car
            PolylineTools.drawCarPolyline(getMapView(), shape.getPathPointsCar(), context);

            // flight
            PolylineTools.drawFlightPolyline(getMapView(), shape.getPathsPointsFlight(), context);

            // markers
            PolylineTools.drawMarkerOptions(getMapView(), shape.getPathFullPoints());

            // center the map
            centerMap(currentItem);
        }
    }

    /**
     * Acts only when Contents.inBounds is true, the map exists and the fragment is attached. It
     * returns silently unless fine or coarse location permission is granted.
     */
    public void setMyLocationEnabled() {
        if (Contents.get().inBounds() && getMapView() != null && isAdded()) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // no location permission granted
                return;
            }

            getMapView().setMyLocationEnabled(true);
            // The location dot is shown, but the map's built-in my-location button stays hidden.
            getMapView().getUiSettings().setMyLocationButtonEnabled(false);
        }
    }
}
