/*
 * Shows one vehicle journey on a map: each timetable entry becomes a marker, and a route line is
 * drawn either from the destination's encoded shape or through the marker positions. newInstance
 * puts the ids in the arguments and sets the destination field, and setTimetables must supply the
 * list before onMapReady, which calls loadStops. loadStops fills the overlay and then calls draw,
 * which picks the path and hands it to one of the two drawRoutes methods. select and
 * onCenterActionClick later move the camera over that same overlay.
 */
package com.is.android.views.schedules.journeytimetable;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.overlay.TimetableOverlay;
import com.is.android.domain.network.location.Destination;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.schedules.vehiclejourney.Timetable;
import com.is.android.sharedextensions.ConvertersKt;
import com.is.android.tools.MapTools;
import com.is.android.views.base.fragments.GenericMapFragment;

import java.util.List;

import timber.log.Timber;

public class JourneyTimetableMapFragment extends GenericMapFragment<Timetable> implements GenericMapFragment.OnGenericMapActions {

    /**
     * Replaced by each loadStops call; select and onCenterActionClick return early while it is
     * null.
     */
    private TimetableOverlay timetableOverlay;
    /**
     * Ordered entries of the journey; the first entry also supplies the extra point added for
     * circular lines.
     */
    private List<Timetable> lastTimetables;
    private String stoppointId;
    private String lineId;

    public static final String KEY_SP_ID = "key_sp_id";
    public static final String KEY_LINE_ID = "key_line_id";
    public static final String KEY_LINE_MODE = "key_line_mode";
    public static final String KEY_BUSINESS_DATE = "key_business_date";
    private static final String KEY_OP_ID = "key_op_id";
    private static final String KEY_VJ_ID = "key_vj_id";

    private Destination destination;

    /**
     * Position of the selected stop among the non-null entries, passed to refreshOverlay; it
     * defaults to 0 when no middle entry matches stoppointId.
     */
    private int indexCurrentTimetable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, so the fragment has to be created with arguments
        // such as those newInstance sets.
        stoppointId = getArguments().getString(KEY_SP_ID);
        lineId = getArguments().getString(KEY_LINE_ID);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        setOnActionsListener(this);

        loadStops();
    }

    /**
     * Draws the route on the map, from the destination shape if there is one, else through the stops
     */
    private void draw() {

        // Falls back to the stop positions, coloured by getColor, when there is no destination or
        // no shape; a shape that decodes to null or an empty list falls back the same way.
        if (destination == null || TextUtils.isEmpty(destination.getShape())) {
            drawRoutes(this.timetableOverlay.getAllDataPosition(), this.getColor());
        } else {
            //retrieve path as the list of LatLng
            List<LatLng> path = MapTools.decode(destination.getShape());
            if (path == null || path.isEmpty()) {
                drawRoutes(timetableOverlay.getAllDataPosition(), getColor());
            } else {
                drawRoutes(path);
            }
        }
    }

    public void loadStops() {

        // A fresh overlay replaces any earlier one even when the list is null, so a call before
        // setTimetables leaves an empty overlay and draws nothing.
        this.timetableOverlay = new TimetableOverlay(getActivity());

        if (lastTimetables != null && getContext() != null) {
            Bitmap iconToUse = null;

            // i counts only non-null entries, since the continue below skips the increment.
            int i = 0;
            for (Timetable timetable : lastTimetables) {
                if (timetable == null) {
                    continue;
                }

                String placeId = timetable.getStoppointid();

                // The first and last checks run before the stoppointId match, so those two ends
                // keep the start and end icons. Example with five entries and the selected stop
                // third: start, plain, selected, plain, end, with indexCurrentTimetable set to 2.
                if (i == 0) {
                    iconToUse = ConvertersKt.bitmapFromVectorDrawable(this.getContext(), R.drawable.ic_place_start_24dp);
                    timetableOverlay.addItem(timetable, iconToUse);

                } else if (i == (lastTimetables.size() - 1)) {
                    iconToUse = ConvertersKt.bitmapFromVectorDrawable(this.getContext(), R.drawable.ic_place_end_24dp);
                    timetableOverlay.addItem(timetable, iconToUse);

                } else {
                    if (placeId != null && placeId.equals(stoppointId)) {
                        iconToUse = ConvertersKt.bitmapFromVectorDrawable(this.getContext(), R.drawable.ic_marker_select);
                        timetableOverlay.addItem(timetable, iconToUse);
                        indexCurrentTimetable = i;
                    } else {
                        timetableOverlay.addItem(timetable);
                    }
                }
                i++;
            }

            this.addOverlayLayer("currentTimetable", this.timetableOverlay);
            // If refreshOverlay throws IllegalStateException the method returns before draw, so no
            // route line is drawn.
            try {
                this.refreshOverlay(indexCurrentTimetable, getResources().getDimensionPixelSize(R.dimen.padding_level_journeytimetable), false);
            } catch (IllegalStateException e) {
                return;
            }

            draw();
        }
    }

    /**
     * Draw route given the List<LatLng> path
     *
     * @param path  the LatLng list
     * @param color the hex color of the route, without the leading '#'
     */
    private void drawRoutes(List<LatLng> path, String color) {

        try {
            // For a circular line the first timetable's position is inserted at index 0 of the
            // passed list itself, so that list grows by one point; lastTimetables must be
            // non-empty here.
            Line line = Contents.get().getLineManager().getLineById(lineId);
            if (line != null && line.isCircular()) { //Add first stop again at the start of a circular line
                path.add(0, lastTimetables.get(0).getPosition());
            }

            PolylineOptions whiteLine = new PolylineOptions();
            whiteLine.addAll(path);
            whiteLine.width(getResources().getDimensionPixelSize(R.dimen.width_polyline));
            whiteLine.color(Color.WHITE);
            addPolyline(whiteLine);

            PolylineOptions coloredLine = new PolylineOptions();
            coloredLine.addAll(path);
            coloredLine.width(getResources().getDimensionPixelSize(R.dimen.width_polyline));

            try {
                // color has no leading '#', so it is added here; getColor's fallback "000000"
                // becomes "#000000". A value Color.parseColor rejects, such as "abc", gives a
                // black line instead.
                coloredLine.color(Color.parseColor("#" + color));
            } catch (IllegalArgumentException ex) { //Invalid color, fall back to black
                coloredLine.color(Color.BLACK);
            }
            addPolyline(coloredLine);

        } catch (NullPointerException e) {
            Timber.w("activity finishing");
        }
    }

    public void drawRoutes(List<LatLng> path) {
        try {
            Line line = Contents.get().getLineManager().getLineById(lineId);
            if (line != null && line.isCircular()) { //Add first stop again at the start of a circular line
                path.add(0, lastTimetables.get(0).getPosition());
            }

            PolylineOptions whiteLine = new PolylineOptions();
            whiteLine.addAll(path);
            whiteLine.width(getResources().getDimensionPixelSize(R.dimen.width_polyline));
            whiteLine.color(Color.WHITE);
            addPolyline(whiteLine);

            PolylineOptions coloredLine = new PolylineOptions();
            coloredLine.addAll(path);
            coloredLine.width(getResources().getDimensionPixelSize(R.dimen.width_polyline));
            // getLineColorForLine already yields an int colour, so this overload has no hex
            // parsing and no black fallback.
            coloredLine.color(Contents.get().getLineManager().getLineColorForLine(lineId));
            addPolyline(coloredLine);
        } catch (NullPointerException e) {
            Timber.w(e);
        }
    }

    /**
     * The ids travel in the arguments Bundle, while destination is set on the field directly and
     * is not part of the Bundle.
     */
    public static JourneyTimetableMapFragment newInstance(Destination destination, String stoppointId, String lineId, String lineMode, String opId, String businessDate, String vjId) {

        JourneyTimetableMapFragment fragment = new JourneyTimetableMapFragment();
        fragment.setArguments(getBundle(stoppointId, lineId, lineMode, opId, businessDate, vjId));
        fragment.setDestination(destination);

        return fragment;
    }

    private static Bundle getBundle(String stoppointId, String lineId, String lineMode, String opId, String businessDate, String vjId) {
        Bundle bundle = new Bundle();

        bundle.putString(KEY_LINE_ID, lineId);
        bundle.putString(KEY_SP_ID, stoppointId);
        bundle.putString(KEY_LINE_MODE, lineMode);
        bundle.putString(KEY_BUSINESS_DATE, businessDate);
        bundle.putString(KEY_OP_ID, opId);
        bundle.putString(KEY_VJ_ID, vjId);

        return bundle;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    /**
     * Returns a hex colour without '#': the line's coloururl when the line is known and has one,
     * else the destination colour, else "000000". Example: an unknown lineId and a destination
     * colour "FF0000" give "FF0000".
     */
    public String getColor() {
        //ask for the line
        Line line = Contents.get().getLineManager().getLineById(lineId);

        //no color for this line, look for the destination one
        if (line == null || TextUtils.isEmpty(line.getColoururl())) {

            //Get color set in the destination
            if (destination == null || TextUtils.isEmpty(destination.getColor())) {
                return "000000";
            } else {
                return destination.getColor();
            }

        } else {
            return line.getColoururl();
        }
    }

    /**
     * Center the map on a marker from a timetable object and open the info window of the marker
     *
     * @param timetableToSelect the timetable to select
     */
    public void select(Timetable timetableToSelect) {

        if (timetableOverlay == null || timetableOverlay.getMarkers() == null) {
            return;
        }

        // Markers are keyed as vehicleJourney + "|" + stopareaid; the first key equal to that
        // string shows its info window and moves the camera to zoom 15, and no match leaves the
        // map unchanged.
        for (String key : timetableOverlay.getMarkers().keySet()) {

            if (key.equals(timetableToSelect.getVehicleJourney() + "|" + timetableToSelect.getStopareaid())) {
                Marker selectedMarker = timetableOverlay.getMarkers().get(key);
                selectedMarker.showInfoWindow();

                goToLatLngPosition(selectedMarker.getPosition(), 15);

                return;
            }
        }
    }

    /**
     * Only stores the reference; the list takes effect on the next loadStops, which onMapReady
     * calls.
     */
    public void setTimetables(List<Timetable> lastTimetables) {
        this.lastTimetables = lastTimetables;
    }

    @Override
    public void onCenterActionClick() {

        // Returns early while the overlay, its positions or the map view are missing, for example
        // before loadStops has run.
        if (timetableOverlay == null || timetableOverlay.getAllDataPosition() == null || getMapView() == null) {
            return;
        }

        int padding = ISApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.padding_level_journeytimetable);// offset from edges of the map in pixels

        MapTools.centerMap(timetableOverlay.getAllDataPosition(), getMapView(), padding);
    }
}
