package com.is.android.views.userjourneys.navigation;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.ridesharing.userjourney.step.JourneyStep;
import com.is.android.domain.trip.TripShape;
import com.is.android.domain.trip.results.JourneyStepFactory;
import com.is.android.tools.MapTools;
import com.is.android.tools.PolylineTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the polylines drawn for a journey's steps so that a later update can remove them from the
 * map before drawing again.
 */
public class JourneyNavigation {

    private List<JourneyStep> steps;

    private TripShape tripShape;

    private Stop from;

    private Stop to;

    private ArrayList<Polyline> lastPolylines;

    private ArrayList<Marker> lastMarkers;

    private Context context;


    public JourneyNavigation(Context context) {
        this.context = context;
        // The shape leaves out the start and end points, so the markers come only from
        // drawMarkerOptions.
        this.tripShape = TripShape.withoutFromAndToPoints();
        lastPolylines = new ArrayList<>();
        lastMarkers = new ArrayList<>();
    }

    public void setSteps(List<JourneyStep> steps) {
        this.steps = steps;
    }

    private void buildShape() {
        // With no steps set there is nothing to build and the reset shape stays empty.
        if(steps == null)
            return;
        tripShape.buildShape(context, JourneyStepFactory.buildStep(steps, Contents.get().getLineManager()));
    }

    /**
     * Old lines and markers are removed and the shape is reset before the rebuild, so lines from
     * an earlier step list never stay on the map.
     */
    public void update(GoogleMap googleMap) {
        for(Polyline polyline : lastPolylines) {
            polyline.remove();
        }
        lastPolylines.clear();
        for(Marker marker : lastMarkers) {
            marker.remove();
        }
        lastMarkers.clear();
        tripShape.reset();
        buildShape();
        draw(googleMap);
    }

    public void draw(GoogleMap googleMap) {
        if (steps != null) {
            if (tripShape.shapeLoadedFromJourney() && context != null) {
                lastPolylines.addAll(PolylineTools.drawWalkPolyline(googleMap, tripShape.getPathsPointsWalk(), context));
                lastPolylines.addAll(PolylineTools.drawBikePolyline(googleMap, tripShape.getPathsPointsBike(), context));
                lastPolylines.addAll(PolylineTools.drawPTPolyline(googleMap, tripShape.getPathsPointsTC(), context));
                lastPolylines.addAll(PolylineTools.drawCarPolyline(googleMap, tripShape.getPathPointsCar(), context));
                lastPolylines.addAll(PolylineTools.drawFlightPolyline(googleMap, tripShape.getPathsPointsFlight(), context));

                // These markers are added to lastMarkers, so update removes them.
                lastMarkers.addAll(PolylineTools.drawMarkerOptions(googleMap, tripShape.getPathFullPoints()));
            }
        }
    }

    /**
     * Centres on every point of the lines drawn last; when nothing was drawn the camera stays
     * where it is.
     */
    public void updateMapCamera(GoogleMap googleMap) {
        if (lastPolylines != null) {
            ArrayList<LatLng> points = new ArrayList<>();
            for (Polyline polyLine : lastPolylines) {
                points.addAll(polyLine.getPoints());
            }

            if (googleMap != null && !points.isEmpty())
                MapTools.centerMap(points, googleMap, true, context.getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap));
        }
    }

    public void setFrom(Stop from) {
        this.from = from;
    }

    public void setTo(Stop to) {
        this.to = to;
    }

}
