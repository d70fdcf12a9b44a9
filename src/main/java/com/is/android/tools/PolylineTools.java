/*
 * Builds Google Maps polylines and markers: each draw method turns every point list it receives
 * into its own PolylineOptions with a color, a pixel width read from dimension resources and a
 * stroke style, then adds it to the given GoogleMap. The methods share no state and need no call
 * order. Some return the created Polyline or Marker objects and the rest return nothing.
 * drawPolyLineDestination only builds a white background and a colored foreground option pair for
 * the caller to add. drawExtendedInfoPolyline stacks three layers by zIndex so colored sections
 * sit on a bordered white band.
 */
package com.is.android.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.ButtCap;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.ParcelableArrayListLatLng;
import com.is.android.domain.network.location.Destination;
import com.is.android.domain.trip.results.pathinfo.cyclability.SectionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class PolylineTools {

    /**
     * Every member is static, and the private constructor blocks instantiation.
     */
    private PolylineTools() {

    }

    /**
     * Draw a polyline in a map with the given color
     */
    public static void drawPolyline(GoogleMap googleMap, @NotNull Context callerContext, List<LatLng> listLatLng, int color) {
        // The width comes from width_polyline_stepper, unlike the other line methods, which use
        // width_polyline.
        PolylineOptions polylineOptions = new PolylineOptions();
        // set color
        polylineOptions.color(color);
        // fill points
        polylineOptions.addAll(listLatLng);
        // width
        polylineOptions.width(callerContext.getResources().getDimensionPixelSize(R.dimen.width_polyline_stepper));
        // draw polyline
        googleMap.addPolyline(polylineOptions);
    }

    /**
     * Draw public transport lines
     */
    public static List<Polyline> drawPTPolyline(GoogleMap googleMap, Map<String, ParcelableArrayListLatLng> lineMap, Context context) {
        // One Polyline is made per entry with a non-null point list, in the map's iteration order.
        List<Polyline> polylines = new ArrayList<>();
        for (Map.Entry<String, ParcelableArrayListLatLng> entry : lineMap.entrySet()) {
            ArrayList<LatLng> listLatLng = lineMap.get(entry.getKey());
            // Entries whose point list is null are skipped and produce no polyline.
            if (listLatLng == null) {
                continue;
            }
            PolylineOptions polylineOptions = new PolylineOptions();
            // set color
            polylineOptions.color(Color.BLACK);
            // The key is used as a line identifier, and the line manager's color for it is the one
            // applied.
            polylineOptions.color(Contents.get().getLineManager().getLineColorForLine(entry.getKey()));
            // width
            polylineOptions.width(context.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            // fill points
            polylineOptions.addAll(listLatLng);
            // draw polyline
            polylines.add(googleMap.addPolyline(polylineOptions));
        }
        return polylines;
    }

    /**
     * Draw public transport lines, the color being read from the key after "##"
     */
    public static void drawPTPolylineV2(GoogleMap googleMap, Map<String, ParcelableArrayListLatLng> lineMap, Context context) {
        // This draws the same lines as drawPTPolyline, but the color is read from the key and
        // nothing is returned.
        for (Map.Entry<String, ParcelableArrayListLatLng> entry : lineMap.entrySet()) {
            ArrayList<LatLng> listLatLng = lineMap.get(entry.getKey());
            if (listLatLng == null) {
                continue;
            }
            PolylineOptions polylineOptions = new PolylineOptions();
            // set color
            polylineOptions.color(Color.BLACK);
            // The text after the first "##" is the color: for the key "12##FF0000", indexOf gives
            // 2 and substring(4) yields "FF0000". Without "##", indexOf is -1, so the key minus
            // its first character is taken.
            String color = entry.getKey().substring(entry.getKey().indexOf("##") + 2);
            // Only a non-empty value without a leading '#' is parsed; a value that already starts
            // with '#' leaves the line black.
            if (!TextUtils.isEmpty(color) && !color.startsWith("#")) {
                try {
                    color = "#" + color;
                    polylineOptions.color(Color.parseColor(color));
                } catch (IllegalArgumentException ex) {
                    // An unparseable color is logged and the line keeps its black.
                    Timber.w(ex);
                }
            }
            // width
            polylineOptions.width(context.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            // fill points
            polylineOptions.addAll(listLatLng);
            // draw polyline
            googleMap.addPolyline(polylineOptions);
        }

    }

    /**
     * Draw destination polylines
     */
    public static Pair<PolylineOptions, PolylineOptions> drawPolyLineDestination(Context callerContext, Destination destination) {
        // A null context yields null instead of a pair, so callers must check the result.
        if (callerContext != null) {
            // The first element of the pair is a white line with its own width dimension; both
            // elements get the same points.
            PolylineOptions backgroundPolylineOptions = new PolylineOptions();
            backgroundPolylineOptions.color(Color.WHITE);
            backgroundPolylineOptions.width(callerContext.getResources().getDimensionPixelSize(R.dimen.width_polyline_white_maplineview));

            // An encoded shape, when present, is used instead of the stop positions. The same
            // choice is repeated for the foreground, so both lines cover identical points.
            if (destination.getShape() != null) {
                backgroundPolylineOptions.addAll(MapTools.decode(destination.getShape()));
            } else {
                backgroundPolylineOptions.addAll(destination.getStopPositions());
            }
            PolylineOptions polylineOptions = new PolylineOptions();

            // The destination color is read as hex without a '#'; a missing or unparseable value
            // gives black.
            if (!TextUtils.isEmpty(destination.getColor())) {
                // fall back to black when the color can't be parsed
                try {
                    polylineOptions.color(Color.parseColor("#" + destination.getColor()));
                } catch (IllegalArgumentException e) {
                    polylineOptions.color(Color.BLACK);
                }
            } else {
                polylineOptions.color(Color.BLACK);
            }
            polylineOptions.width(callerContext.getResources().getDimensionPixelSize(R.dimen.width_polyline_maplineview));
            if (destination.getShape() != null) {
                polylineOptions.addAll(MapTools.decode(destination.getShape()));
            } else {
                polylineOptions.addAll(destination.getStopPositions());
            }
            // Nothing is added to the map here; the caller receives the (background, foreground)
            // options.
            return new Pair<>(backgroundPolylineOptions, polylineOptions);
        }

        return null;
    }

    /**
     * Each MarkerOptions is added in list order, and the markers come back in that order. Null or
     * empty input gives an empty list without touching the map.
     */
    public static List<Marker> drawMarkerOptions(GoogleMap googleMap, List<MarkerOptions> markerOptionsList) {
        List<Marker> markers = new ArrayList<>();
        if (markerOptionsList == null || markerOptionsList.isEmpty()) {
            return markers;
        }

        for (MarkerOptions markerOptions : markerOptionsList) {
            markers.add(googleMap.addMarker(markerOptions));
        }
        return markers;
    }

    public static List<Polyline> drawWalkPolyline(GoogleMap googleMap, List<ParcelableArrayListLatLng> walkPathLatLngs, @NotNull Context callerContext) {
        List<Polyline> polylines = new ArrayList<>();
        // A null context returns an empty list even though the parameter is annotated non-null,
        // because the widths need resources.
        if (callerContext == null) {
            return polylines;
        }

        for (ArrayList<LatLng> pathPoints : walkPathLatLngs) {
            PolylineOptions polylineOptions = new PolylineOptions();
            // set color
            polylineOptions.color(Color.DKGRAY);
            // width
            polylineOptions.width(callerContext.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            // fill points
            polylineOptions.addAll(pathPoints);
            // Walk paths are dark grey and dashed, with 40 px dashes separated by 20 px gaps.
            polylineOptions.pattern(Arrays.asList(new Dash(40), new Gap(20)));
            // draw polyline
            polylines.add(googleMap.addPolyline(polylineOptions));
        }
        return polylines;
    }

    public static void drawExitDirectionPolyline(GoogleMap googleMap, List<ParcelableArrayListLatLng> exitPathLatLngs, Context context) {
        // Each path gets one dashed line with 10 px dashes, 10 px gaps and round joints; nothing
        // is returned.
        for (ArrayList<LatLng> pathPoints : exitPathLatLngs) {
            PolylineOptions polylineOptions = new PolylineOptions();
            // set color
            polylineOptions.color(context.getResources().getColor(R.color.exit_direction_line_color));
            // width
            polylineOptions.width(context.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            // fill points
            polylineOptions.addAll(pathPoints);
            polylineOptions.jointType(JointType.ROUND);
            polylineOptions.pattern(Arrays.asList(new Dash(10), new Gap(10)));
            // draw polyline
            googleMap.addPolyline(polylineOptions);
        }

    }

    /**
     * Each path gets one solid line in bike_line_color, and the polylines are returned in path
     * order.
     */
    public static List<Polyline> drawBikePolyline(GoogleMap googleMap, List<ParcelableArrayListLatLng> bikePathLatLngs, Context context) {
        List<Polyline> polylines = new ArrayList<>();
        for (ArrayList<LatLng> pathPoints : bikePathLatLngs) {
            PolylineOptions polylineOptions = new PolylineOptions();
            // set color
            polylineOptions.color(context.getResources().getColor(R.color.bike_line_color));
            // width
            polylineOptions.width(context.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            // fill points
            polylineOptions.addAll(pathPoints);
            // draw polyline
            polylines.add(googleMap.addPolyline(polylineOptions));
        }
        return polylines;
    }

    /**
     * Draws a border line and a white line along the part of the initial route covered by the
     * sections, then one colored line per SectionInfo on top. Each SectionInfo in sectionInfos
     * must be a key of listLatLng and carry a color that parses, otherwise this throws.
     */
    public static void drawExtendedInfoPolyline(GoogleMap googleMap, Map<SectionInfo, List<ParcelableArrayListLatLng>> listLatLng, ParcelableArrayListLatLng initialLatLng, List<SectionInfo> sectionInfos, Context context) {

        // An empty section map draws nothing, not even the border.
        if (listLatLng.isEmpty()) {
            return;
        }

        // Working on a copy keeps initialLatLng itself unchanged by the retainAll below.
        ParcelableArrayListLatLng intersection = new ParcelableArrayListLatLng();
        intersection.addAll(initialLatLng);

        // All section points are flattened into one list, which is used only for membership tests.
        ParcelableArrayListLatLng latLngs = new ParcelableArrayListLatLng();
        for (List<ParcelableArrayListLatLng> crtPathPoints : listLatLng.values()) {
            for (ParcelableArrayListLatLng pathPoint : crtPathPoints) {
                latLngs.addAll(pathPoint);
            }
        }
        // Keeps the initial route's points, in their original order, that equal some section
        // point. For an initial route [A, B, C, D] and sections holding B, C and Z, the result is
        // [B, C]. Matching uses LatLng equality, so coordinates must match exactly.
        intersection.retainAll(latLngs);

        // Draw border shape of the sections
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(context.getResources().getColor(R.color.extended_shape_border_color));
        polylineOptions.jointType(JointType.ROUND);
        // The border is twice width_polyline, with round caps and joints at zIndex 0.
        polylineOptions.width(context.getResources().getDimensionPixelSize(R.dimen.width_polyline) * 2);
        polylineOptions.zIndex(0);
        polylineOptions.addAll(intersection);
        polylineOptions.startCap(new RoundCap());
        polylineOptions.endCap(new RoundCap());
        googleMap.addPolyline(polylineOptions);

        //white
        polylineOptions.color(Color.WHITE);
        polylineOptions.width(context.getResources().getDimensionPixelSize(R.dimen.width_polyline) * 2 - 2);
        polylineOptions.zIndex(1);
        googleMap.addPolyline(polylineOptions);


        for (SectionInfo sectionInfo : sectionInfos) {
            polylineOptions = new PolylineOptions();

            // A color given without '#' gets one, so "FF8800" becomes "#FF8800" for
            // Color.parseColor.
            String color = sectionInfo.getColor();
            if (!color.startsWith("#")) {
                color = "#" + color;
            }

            // set color
            polylineOptions.color(Color.parseColor(color));
            polylineOptions.jointType(JointType.ROUND);
            polylineOptions.startCap(new RoundCap());
            // A round start cap and a butt end cap at zIndex 2 put the section above the white
            // band at the normal width.
            polylineOptions.endCap(new ButtCap());
            polylineOptions.width(context.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            polylineOptions.zIndex(2);
            // Every point list of this section is appended to a single polyline.
            for (ArrayList<LatLng> pathPoints : listLatLng.get(sectionInfo)) {
                polylineOptions.addAll(pathPoints);
            }
            // draw polyline
            googleMap.addPolyline(polylineOptions);
        }
    }

    /**
     * @return List<Polyline>
     */
    public static List<Polyline> drawCarPolyline(GoogleMap googleMap, List<ParcelableArrayListLatLng> carpathLatLngs, Context context) {
        List<Polyline> polylines = new ArrayList<>();

        // Each path gets one solid line in pr_color, and the polylines are returned in path order.
        for (ArrayList<LatLng> pathPoints : carpathLatLngs) {
            PolylineOptions polylineOptions = new PolylineOptions();
            // set color
            polylineOptions.color(context.getResources().getColor(R.color.pr_color));
            // width
            polylineOptions.width(context.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            // fill points
            polylineOptions.addAll(pathPoints);
            // draw polyline
            polylines.add(googleMap.addPolyline(polylineOptions));
        }
        return polylines;
    }

    /**
     * @return List<Polyline>
     */
    public static List<Polyline> drawFlightPolyline(GoogleMap googleMap, List<ParcelableArrayListLatLng> flightPathLatLngs, Context context) {
        List<Polyline> polylines = new ArrayList<>();

        // Drawn exactly like drawCarPolyline, with the same pr_color and width.
        for (ArrayList<LatLng> pathPoints : flightPathLatLngs) {
            PolylineOptions polylineOptions = new PolylineOptions();
            // set color
            polylineOptions.color(context.getResources().getColor(R.color.pr_color));
            // width
            polylineOptions.width(context.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            // fill points
            polylineOptions.addAll(pathPoints);
            // draw polyline
            polylines.add(googleMap.addPolyline(polylineOptions));
        }
        return polylines;
    }


}
