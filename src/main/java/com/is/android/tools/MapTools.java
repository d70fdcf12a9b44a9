/*
 * Static helpers for a Google Maps view. They build MarkerOptions for stops, parks, bike stations
 * and POIs, and paint marker bitmaps. They also place overlay items on a map, move the camera to
 * fit a set of points or a radius, reverse-geocode a point, test distances, and draw an outlined
 * circle with an icon on its northern edge. Most marker builders catch any exception and return an
 * empty MarkerOptions. Every camera move goes through CameraUpdateFactory.newLatLngBounds. The
 * circle helpers return an IsochronCircleMarkerWrapper holding the added Circle, the Marker and an
 * IsochronCircle state object, so later calls can move, recolour or remove them together.
 */
package com.is.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.overlay.MapOverlay;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.BikePark;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.poi.POI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MapTools {

    /**
     * Passed as the request code of the resolution dialog; the platform reports the dialog's
     * outcome to the activity's onActivityResult under this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static final double OFF_SCREEN_EDGES_PERCENTAGE = 0.1;

    /**
     * Disable the construction of MapTools instance.
     * Use methods static only !
     */
    private MapTools() {
    }

    /**
     * Returns true only when Play services report SUCCESS. In every other case it returns false:
     * if the user can resolve the problem it also shows the error dialog, and otherwise it only
     * logs.
     */
    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
				Timber.i("IS: This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * The icon is the vector drawable at its default size. Any failure, such as a null stop, is
     * logged and yields an empty MarkerOptions with no position, which addMarkers and
     * goToOverlayItems skip.
     */
    public static MarkerOptions getMarkerItemFromStop(Context context, Stop stop, @DrawableRes int resId) {
        try {
            return new MarkerOptions().position(stop.getPosition()).title(stop.getName())
                    .icon(KToolsKt.fromVector(context, resId));
        } catch (Exception e) {
            Timber.e(e, "getMarkerItemFromStop");
            return new MarkerOptions();
        }

    }

    /**
     * Same as the overload above, except that size is passed on to fromVector to scale the icon.
     */
    public static MarkerOptions getMarkerItemFromStop(Context context, Stop stop, @DrawableRes int resId,
            int size) {
        try {
            return new MarkerOptions().position(stop.getPosition()).title(stop.getName())
                    .icon(KToolsKt.fromVector(context, resId, size));
        } catch (Exception e) {
            Timber.e(e, "getMarkerItemFromStop");
            return new MarkerOptions();
        }
    }

    /**
     * Anchor (0.5, 0.5) centres the icon on the stop, unlike the other builders, which keep the
     * library's default bottom-centre anchor.
     */
    public static MarkerOptions getMarkerItemFromStop(Stop stop, BitmapDescriptor bitmapDescriptor) {
        try {
            return new MarkerOptions().position(stop.getPosition()).title(stop.getName()).anchor(0.5f, 0.5f)
                    .icon(bitmapDescriptor);
        } catch (Exception e) {
            Timber.e(e, "getMarkerItemFromStop");
            return new MarkerOptions();
        }
    }

    /**
     * Uses a Stop as a park and sets an empty snippet, so no capacity line is shown.
     */
    public static MarkerOptions getMarkerItemFromPark(Context context, Stop stop, @DrawableRes int resId) {
        try {
            return new MarkerOptions().position(stop.getPosition()).title(stop.getName()).snippet("")
                    .icon(KToolsKt.fromVector(context, resId));
        } catch (Exception e) {
            Timber.e(e);
            return new MarkerOptions();
        }
    }

    /**
     * The snippet comes from getSnippetPark and is empty when the park has no known capacity.
     */
    public static MarkerOptions getMarkerItemFromPark(Context context, Park park, @DrawableRes int resId) {
        try {
            return new MarkerOptions().position(park.getPosition()).title(park.getName())
                    .snippet(getSnippetPark(context, park))
                    .icon(KToolsKt.fromVector(context, resId));
        } catch (Exception e) {
            Timber.e(e, "getMarkerItemFromPark");
            return new MarkerOptions();
        }
    }

    public static MarkerOptions getMarkerItemFromBikePark(Context context, BikePark park, @DrawableRes int resId) {
        try {
            return new MarkerOptions().position(park.getPosition()).title(park.getName())
                    .snippet(getSnippetBikePark(context, park))
                    .icon(KToolsKt.fromVector(context, resId));
        } catch (Exception e) {
            Timber.e(e, "getMarkerItemFromPark");
            return new MarkerOptions();
        }
    }

    /**
     * Has no try/catch, so a failure here reaches the caller. The int parameter is used as the
     * drawable resource id.
     */
    public static MarkerOptions getMarkerItemFromPOI(Context context, @NonNull POI poi, int map_place_red) {
        return new MarkerOptions().position(poi.getData().getPosition()).title(poi.getData().getName())
                .icon(KToolsKt.fromVector(context, map_place_red));
    }

    /**
     * IconGenerator paints the text inside a bubble of the given colour. Its anchor puts the
     * bubble's tip on the stop. No title is set and no exception is caught.
     */
    public static MarkerOptions getMarkerItemFromStop(Context context, Stop stop, String text, @ColorInt int color) {

        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setColor(color);
        iconGenerator.setTextAppearance(R.style.TextDepartureArrival);

        Bitmap iconBitmap = iconGenerator.makeIcon(text);
        return new MarkerOptions().
                icon(BitmapDescriptorFactory.fromBitmap(iconBitmap))
                .position(stop.getPosition())
                .anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
    }

    public static MarkerOptions getMarkerItemFromBikeInfo(Context context, BikeSharingStation bikeStation,
            @DrawableRes int resId) {
        try {
            LatLng point = bikeStation.getPosition();
            // The snippet reads, for example, the localized "bikes" label, then " : 4 | ", then
            // the "places" label, then " : 10", for a station with 4 bikes and 10 stands.
            return new MarkerOptions().position(point).title(bikeStation.getName())
                    .snippet(
                            context.getResources().getString(R.string.bikes)
                                    + " : "
                                    + bikeStation.getBikes()
                                    + " | "
                                    + context.getResources().getString(R.string.places)
                                    + " : "
                                    + bikeStation.getStands()
                    )
                    .icon(KToolsKt.fromVector(context, resId));
        } catch (Exception e) {
            Timber.e(e);
            return new MarkerOptions();
        }
    }

    /**
     * @return bitmap matching to requested DrawableRes
     */
    public static Bitmap getMarkerFromDrawable(Context context, @DrawableRes int resDrawableID, int iconSizeInPixel) {

        // The bitmap is square and the drawable is stretched to fill it, so a non-square drawable
        // loses its aspect ratio.
        Drawable d = context.getResources().getDrawable(resDrawableID);
        Canvas canvas = new Canvas();

        Bitmap bitmap = Bitmap.createBitmap(
                iconSizeInPixel,
                iconSizeInPixel,
                Bitmap.Config.ARGB_8888);

        // The canvas draws into this bitmap. The bounds must be set before draw, or the drawable
        // paints at whatever bounds it already had.
        canvas.setBitmap(bitmap);
        d.setBounds(0, 0, iconSizeInPixel, iconSizeInPixel);
        d.draw(canvas);

        return bitmap;
    }

    /**
     * Creates a colored marker with the line color passed as parameter (ie marker for PT steps). The marker is drawn dynamically
     * as a bitmap.
     */
    public static Bitmap getColoredMarkerBitmap(Resources resources, @ColorInt int color) {
        // The marker width comes from a dimension resource, so it scales with screen density.
        return getColoredMarkerBitmap(resources, color, resources.getDimensionPixelSize(R.dimen.roadmap_v2_marker_width));
    }

    public static Bitmap getColoredMarkerBitmap(Resources resources, @ColorInt int color, int iconSize) {
        int background_color = Color.WHITE;
        int stroke_color = color;
        Style style = Style.FILL;

        // One Paint serves both passes: white fill first, then it is switched to a stroke in the
        // line colour.
        Paint fillPaint = new Paint();
        fillPaint.setColor(background_color);
        fillPaint.setStyle(style);
        fillPaint.setAntiAlias(true);
        // Half the icon size is both the centre coordinate and the outer radius. For example,
        // iconSize 40 gives a centre at (20,20) and radius 20. With an odd size, integer division
        // drops the extra pixel.
        int circleSize = iconSize / 2;
        int strokeWidth = resources.getDimensionPixelSize(R.dimen.roadmap_v2_marker_border_width);
        Bitmap b = Bitmap.createBitmap(iconSize, iconSize,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawCircle(circleSize, circleSize, circleSize, fillPaint);

        fillPaint.setColor(stroke_color);
        fillPaint.setStyle(Style.STROKE);
        fillPaint.setStrokeWidth(strokeWidth);
        // A stroke is centred on its path, so the radius is reduced by half the stroke width to
        // keep the ring inside the bitmap. With iconSize 40 and stroke 4, the ring is drawn at
        // radius 18 and covers 16 to 20.
        canvas.drawCircle(circleSize, circleSize, circleSize - (strokeWidth / 2), fillPaint);

        return b;
    }

    /**
     * Adding icons on map
     */
    public static <T> Map<String, Marker> addMarkers(MapOverlay<T> stopOverlay, GoogleMap map) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        HashMap<String, Marker> markerHashMap = new HashMap<String, Marker>();

        // Options with no position are skipped. Markers are added only when the map is non-null,
        // and they are keyed by the overlay item id, so a repeated id keeps only the last marker.
        // With a null map, the returned map is empty.
        for (int j = 0; j < stopOverlay.size(); j++) {
            MarkerOptions marker = stopOverlay.getMarkerItem(j);
            LatLng position = marker.getPosition();
            if (position != null) {

                bounds.include(position);
                Marker m = null;
                if (map != null) {
                    m = map.addMarker(marker);
                }
                if (m != null) {
                    markerHashMap.put(stopOverlay.getItemIdByIndex(j), m);
                }
            }
        }
        return markerHashMap;
    }

    public static <T> void goToOverlayItems(MapOverlay<T> stopOverlay, GoogleMap map, int padMapBounds, int selectedMarker,
            boolean withAnimation) {

        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        stopOverlay.clearMarker();

        // Unlike addMarkers, this loop needs a non-null map and hands each added marker back to
        // the overlay. selectedMarker is compared with the item index, so a value outside the
        // range opens no info window.
        for (int j = 0; j < stopOverlay.size(); j++) {
            MarkerOptions marker = stopOverlay.getMarkerItem(j);
            LatLng Position = marker.getPosition();
            if (Position != null) {
                bounds.include(marker.getPosition());
                Marker m = map.addMarker(marker);
                if (j == selectedMarker) {
                    m.showInfoWindow();
                }
                stopOverlay.addMarker(stopOverlay.getItemIdByIndex(j), m);
            }
        }
        if (withAnimation) {
            // If no item had a position, bounds.build() throws IllegalStateException. The
            // padding-only newLatLngBounds form also requires the map view to have been laid out.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padMapBounds));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padMapBounds));
        }
    }

    /**
     * move camera at position with radius 200m
     */
    public static void zoomToPosition(LatLng position, GoogleMap map, boolean withAnimation) {
        // Default radius of 200 m around the position.
        zoomToPosition(position, map, withAnimation, 200);
    }

    /**
     * move camera at position with a specific radius
     */
    public static void zoomToPosition(LatLng position, GoogleMap map, boolean withAnimation, int meters) {
        zoomToPosition(position, map, withAnimation, meters, 0, 0);
    }

    public static void zoomToPosition(LatLng position, GoogleMap map, boolean withAnimation,
            int meters, int mapWidth, int mapHeight) {

        // The four corners are the points meters away to the north, east, south and west, so the
        // view keeps at least that distance on each side. For example, 200 m gives a box about 400
        // m across.
        LatLngBounds bounds = new LatLngBounds.Builder()
                                              .include(SphericalUtil.computeOffset(position, meters, 0))
                                              .include(SphericalUtil.computeOffset(position, meters, 90))
                                              .include(SphericalUtil.computeOffset(position, meters, 180))
                                              .include(SphericalUtil.computeOffset(position, meters, 270))
                                              .build();
        if (withAnimation) {
            // The explicit width and height are used only in the animated branch. The non-animated
            // move always uses the map's own size, and neither branch adds padding.
            if (mapWidth > 0 && mapHeight > 0) {
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapWidth, mapHeight, 0));
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
            }
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
    }

    public static void centerMap(List<LatLng> points, GoogleMap map, int marginForCenterMap) {
        centerMap(points, map, false, marginForCenterMap);
    }

    public static void centerMap(List<LatLng> points, GoogleMap map, boolean withAnimation, int marginForCenterMap) {
        centerMap(points, map, withAnimation, marginForCenterMap, 0, 0);
    }

    public static void centerMap(List<LatLng> points, GoogleMap map, boolean withAnimation, int marginForCenterMap,
            int mapWidthVisible, int mapHeightVisible) {
        // A null or empty list leaves the camera unchanged. Null entries are skipped, but a list
        // made only of nulls makes build() throw.
        if ((points == null) || (points.isEmpty())) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points) {
            if (p != null) {
                builder.include(p);
            }
        }

        CameraUpdate cameraUpdate;
        // When both visible dimensions are positive, the size-aware overload fits the points into
        // that area instead of the whole map, which also works before layout.
        if (mapWidthVisible > 0 && mapHeightVisible > 0) {
            cameraUpdate =
                    CameraUpdateFactory.newLatLngBounds(builder.build(), mapWidthVisible, mapHeightVisible, marginForCenterMap);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), marginForCenterMap);
        }
        if (withAnimation) {
            map.animateCamera(cameraUpdate);
        } else {
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * An empty list makes build() throw IllegalStateException. A null element is not filtered out
     * here.
     */
    public static LatLngBounds getBounds(List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        return builder.build();
    }

    public static List<LatLng> decode(String poly) {

        // Decodes an encoded polyline string. A null or empty input gives a new empty list rather
        // than null.
        if (StringTools.isNotEmpty(poly)) {
            return PolyUtil.decode(poly);
        } else {
            return new ArrayList<>();
        }

    }

    private static String getSnippetPark(Context context, Park park) {
        if (park != null) {
            // NO_CAPACITY means the park has no capacity figure, and the snippet is left empty.
            // Otherwise it reads like "parks : 12 | capacity : 50", using the localized labels.
            if (park.getCapacity() == Park.NO_CAPACITY) {
                return "";
            } else {
                return context.getResources().getString(R.string.parks) + " : " + park.getAvailableparks() + " | " + context
                        .getResources().getString(R.string.capacity) + " : " + park.getCapacity();
            }
        } else {
            return "";
        }
    }

    private static String getSnippetBikePark(Context context, BikePark park) {
        if (park != null) {
            // Bike parks are compared with Park's NO_CAPACITY constant. The snippet gives the
            // capacity and whether the park is covered, as a localized yes or no.
            if (park.getCapacity() == Park.NO_CAPACITY) {
                return "";
            } else {
                return context.getResources().getString(R.string.capacity) + " : " + park.getCapacity() + " | " +
                        context.getResources().getString(R.string.bike_park_covered) + " : " + (
                        park.isCovered() ? context.getResources()
                                                  .getString(R.string.yes) : context.getResources()
                                                                                    .getString(R.string.no));
            }
        } else {
            return "";
        }
    }

    public static String geocodeLatLng(LatLng latLng) {
        // Uses the application context. getFromLocation blocks while it looks up the address and
        // asks for at most one result.
        Geocoder geocoder = new Geocoder(ISApp.getAppContext());
        List<Address> result = null;
        Address address;
        try {
            result = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
        } catch (IOException e) {
            Timber.e(e);
        }
        // Both an IOException and an empty result end up as an empty string.
        if (result == null) {
            return "";
        } else {
            address = result.isEmpty() ? null : result.get(0);
            if (address == null) {
                return "";
            }
        }

        StringBuilder sb = new StringBuilder();
        // The first address line is always appended; the second is added after a space only when
        // it exists.
        sb.append(address.getAddressLine(0));
        if (address.getAddressLine(1) != null) {
            sb.append(" ");
            sb.append(address.getAddressLine(1));
        }
        return sb.toString();
    }

    /**
     * Compare two points and return true if the pos1 moved more than "minimumDistanceMeters" through pos2
     *
     * @param pos1                   First Position
     * @param pos2                   Second Position
     * @param minimumDistanceMeters: the minimum distance to look if the positions differ
     */
    public static boolean movedEnough(Location pos1, Location pos2, int minimumDistanceMeters) {
        // The comparison is strict, so a distance exactly equal to the threshold does not count as
        // moved.
        return (pos1.distanceTo(pos2) > minimumDistanceMeters);
    }

    /**
     * Compare two points and return true if the pos1 is in a certain radius around pos2
     *
     * @param pos1                   First Position
     * @param pos2                   Second Position
     * @param minimumDistanceMeters: the minimum distance to look if the positions differ
     * @return True if position pos1 is at a most minimumDistanceMeters to pos2. False if pos1 or pos2 are (0,0)
     */
    public static boolean isInRadius(Location pos1, Location pos2, int minimumDistanceMeters) {
        // A point at (0,0) is treated as having no location and is never in radius. Otherwise the
        // bound is inclusive, so a distance equal to the threshold counts as inside.
        if ((pos1.getLatitude() == 0 && pos1.getLongitude() == 0) || (pos2.getLatitude() == 0 && pos2.getLongitude() == 0)) {
            return false;
        }

        return pos1.distanceTo(pos2) <= minimumDistanceMeters;
    }

    /**
     * Compare two points and return true if the pos1 is in a certain radius around pos2
     *
     * @param pos1                   First Position
     * @param pos2                   Second Position
     * @param minimumDistanceMeters: the minimum distance to look if the positions differ
     * @return True if position pos1 is at a most minimumDistanceMeters to pos2. False if pos1 or pos2 are (0,0)
     */
    public static boolean isInRadius(LatLng pos1, LatLng pos2, int minimumDistanceMeters) {
        if ((pos1.latitude == 0 && pos1.longitude == 0) || (pos2.latitude == 0 && pos2.longitude == 0)) {
            return false;
        }

        // Same rule as the Location overload, but the distance is the spherical distance from
        // SphericalUtil.
        return SphericalUtil.computeDistanceBetween(pos1, pos2) <= minimumDistanceMeters;
    }

    /**
     * Draws a circle on the map around the latitude and longitude of the given Location
     *
     * @param map            The map to draw on it
     * @param targetPosition The target position : pos where to draw the circle
     * @param strokeWidth    The thickness of the line (circle)
     * @param disatnce       The distance from current location in which we want the target position icon to be drawn
     * @param lineColor      The color of the circle borders
     * @param drawableToDraw Drawable resource to draw on target position
     * @return the drawn circle and icon, or null if nothing was drawn
     */
    public static IsochronCircleMarkerWrapper drawCircleAroundCurrentPosition(GoogleMap map,
            Location targetPosition, int strokeWidth, int disatnce, @ColorInt int lineColor,
            @DrawableRes int drawableToDraw) {
        if (map == null) {
            return null;
        }

        // Nothing is drawn, and null is returned, unless NetworkIds.isCarLaCroix() is true.
        boolean disabledFeatures = !NetworkIds.isCarLaCroix();

        if (disabledFeatures) {
            return null;
        }

        // rejected when missing or when either coordinate is (close to) zero
        boolean isTargetPositionWrong =
                !(targetPosition != null && Math.abs(targetPosition.getLatitude() - (0)) > 0.0000001f
                        && Math.abs(targetPosition.getLongitude() - (0)) > 0.0000001f);

        if (isTargetPositionWrong) {
            return null;
        }

        LatLng latLngCenter = new LatLng(targetPosition.getLatitude(), targetPosition.getLongitude());
        // This path always draws the ring without fill.
        boolean drawFill = false;

        return drawCircleAroundCurrentPosition(map, latLngCenter, strokeWidth, disatnce, lineColor, drawableToDraw,
                drawFill);
    }

    /**
     * Bundles the marker and circle from one draw with the IsochronCircle state that redraw
     * updates. Only MapTools can construct it.
     */
    public static class IsochronCircleMarkerWrapper {
        private final Marker iconMarker;
        private final Circle circleMarker;
        private final IsochronCircle isochronCircle;

        private IsochronCircleMarkerWrapper(Marker iconMarker, Circle circleMarker, IsochronCircle isochronCircle) {
            this.iconMarker = iconMarker;
            this.circleMarker = circleMarker;
            this.isochronCircle = isochronCircle;
        }

        public void redraw(LatLng newPositionCenter, @ColorInt int newColor) {
            // A newColor of 0 keeps the current colour, so fully transparent black can never be
            // set through redraw.
            isochronCircle.strokeColor = (newColor == 0) ? isochronCircle.strokeColor :newColor;

            isochronCircle.center = newPositionCenter;
            circleMarker.setCenter(isochronCircle.center);
            circleMarker.setStrokeColor(isochronCircle.strokeColor);

            // The fill is rebuilt from the stroke colour at alpha 48 of 255, about 19% opacity,
            // matching getCircleOptions.
            if (isochronCircle.drawFill) {
                circleMarker.setFillColor(
                    Color.argb(48,
                        Color.red(isochronCircle.strokeColor),
                        Color.green(isochronCircle.strokeColor),
                        Color.blue(isochronCircle.strokeColor))
                );
            }

            // The icon is kept due north of the new centre at the unchanged radius. The radius
            // cannot be changed after creation.
            LatLng markerPositionOnCircle =
                    SphericalUtil.computeOffset(newPositionCenter, isochronCircle.radiusInMeters, 0);
            iconMarker.setPosition(markerPositionOnCircle);
        }

        public void remove() {
            // Both map objects are removed together, so neither is left on the map without the
            // other.
            iconMarker.remove();
            circleMarker.remove();
        }
    }

    /**
     * Keeps the circle's mutable centre and colour next to its fixed radius and stroke width, so
     * redraw can recompute the look from one place.
     */
    private static class IsochronCircle {
        private LatLng center;
        private final double radiusInMeters;
        @ColorInt private int strokeColor;
        private final int strokeWidth;
        private boolean drawFill;

        private IsochronCircle(LatLng center, double radiusInMeters, @ColorInt int strokeColor, int strokeWidth,
                boolean drawFill) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
            this.drawFill = drawFill;
        }

        private CircleOptions getCircleOptions() {
            CircleOptions atmCOptions = new CircleOptions();
            atmCOptions.center(this.center);
            atmCOptions.radius(this.radiusInMeters);
            atmCOptions.strokeColor(this.strokeColor);
            atmCOptions.strokeWidth(this.strokeWidth);

            if (drawFill) {
                atmCOptions.fillColor(
                    Color.argb(48,
                    Color.red(strokeColor),
                    Color.green(strokeColor),
                    Color.blue(strokeColor))
                );
            }

            // zIndex 0 places the circle at the base drawing level among the map's overlays.
            atmCOptions.zIndex(0f);
            return atmCOptions;
        }


    }

    public static IsochronCircleMarkerWrapper drawCircleAroundCurrentPosition(GoogleMap map, LatLng targetPosition,
            int strokeWidth, int distance, @ColorInt int lineColor, @DrawableRes int drawableToDraw,
            boolean drawFill) {
        if (map == null) {
            return null;
        }

        if (targetPosition != null) {
            // The integer distance is used directly as the circle radius in meters.
            double radius = distance /* meters */;
            IsochronCircle isochronCircle = new IsochronCircle(targetPosition, radius, lineColor, strokeWidth, drawFill);
            Circle mapCircle = map.addCircle(isochronCircle.getCircleOptions());

            // The icon sits due north of the centre on the circle's edge; for example, a distance
            // of 500 puts it 500 m north. fromResource expects a bitmap resource, and the default
            // bottom-centre anchor places the icon just above that point.
            LatLng markerPositionOnCircle = SphericalUtil.computeOffset(targetPosition, radius, 0);
            Marker clockMarker = map.addMarker(new MarkerOptions()
                    .position(markerPositionOnCircle)
                    .icon(BitmapDescriptorFactory.fromResource(drawableToDraw))
            );

            return new IsochronCircleMarkerWrapper(clockMarker, mapCircle, isochronCircle);
        }

        // A null target draws nothing and returns null.
        return null;
    }
}
