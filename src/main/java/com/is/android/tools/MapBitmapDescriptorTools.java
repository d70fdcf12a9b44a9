/*
 * Picks the map marker icon for one trip step and can reuse it through a cache map supplied by the
 * caller. A cache key is built from the step's mode, plus the line colour URL for public-transport
 * modes; a hit returns the stored icon at once. On a miss the icon is chosen by mode and stored
 * under that key. Ring-style modes go through getGenericBitmapDescriptor, which either draws a
 * coloured ring through MapTools.getColoredMarkerBitmap or falls back to the fixed ic_marker
 * resource; the remaining modes load a vector drawable through KToolsKt.fromVector.
 */
package com.is.android.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.domain.trip.results.step.PTStep;
import com.is.android.domain.trip.results.step.Step;

import java.util.HashMap;

public class MapBitmapDescriptorTools {

    /**
     * Get the bitmap info from the step passed as parameter (marker).
     * If a cache mode is passed, the method will use and fill the cache.
     */
    public static BitmapDescriptor getBitmapDescriptor(@NonNull Context context, HashMap<String, BitmapDescriptor> descriptorHashMap,
            boolean useColoredMarker, @NonNull Step step) {

        BitmapDescriptor stepIconDescriptor = null;
        // The key is computed once so that the lookup and the later put use the same string. It
        // does not include useColoredMarker, so an entry stored under one setting is returned for
        // the other setting too.
        String descriptorUrl = getBitmapDescriptorCacheId(step);

        // A null map turns caching off: nothing is looked up and nothing is stored.
        if (descriptorHashMap != null) {
            stepIconDescriptor = descriptorHashMap.get(descriptorUrl);
            if (stepIconDescriptor != null) { //return cached marker icon
                return stepIconDescriptor;
            }
        }

        switch (step.getMode()) {
            case METRO:
            case TRAIN:
            case BUS:
            case RER:
            case FERRY:
            case TRAMWAY:
            case FUNICULAR:
            case RAILSHUTTLE:
            case COACH:
            case TOD:
                // The cast assumes every step of these modes is a PTStep; any other Step subtype
                // with one of these modes throws ClassCastException. The ring colour is the line
                // colour the step chooses to display.
                int transitColor = ((PTStep) step).getLineColorToDisplay();
                stepIconDescriptor = getGenericBitmapDescriptor(useColoredMarker, transitColor, context.getResources());

                break;

            case PBIKE:
                stepIconDescriptor = getGenericBitmapDescriptor(useColoredMarker,
                        context.getResources().getColor(R.color.bike_line_color),
                        context.getResources());
                break;

            case BIKE:
                // Vector icons ignore useColoredMarker, so these modes look the same in both
                // settings.
                stepIconDescriptor = KToolsKt.fromVector(context, R.drawable.ic_mode_bikesharingstation);
                break;

            case CAR:
            case RIDESHARING:
                stepIconDescriptor = getGenericBitmapDescriptor(useColoredMarker,
                        context.getResources().getColor(R.color.pr_color),
                        context.getResources());
                break;

            // GATE shares the park-and-ride colour with CAR and RIDESHARING.
            case GATE:
                stepIconDescriptor = getGenericBitmapDescriptor(useColoredMarker,
                        context.getResources().getColor(R.color.pr_color),
                        context.getResources());
                break;


            case WALK:
                // Walking steps always use a black ring when coloured markers are on.
                stepIconDescriptor = getGenericBitmapDescriptor(useColoredMarker, Color.BLACK, context.getResources());
                break;

            case PARK:
            case AIRPARK:
                stepIconDescriptor = KToolsKt.fromVector(context, R.drawable.ic_mode_park_roadmap);
                break;
            case PARKANDRIDE:
                stepIconDescriptor = KToolsKt.fromVector(context, R.drawable.ic_mode_parkandride_roadmap);
                break;
        }

        // add in cache
        if ((descriptorHashMap != null) && (stepIconDescriptor != null)) {
            descriptorHashMap.put(descriptorUrl, stepIconDescriptor);
        }

        return stepIconDescriptor;
    }

    /**
     * Given the color mode and its color, return a BitmapDescriptor. If color mode is not active, the default bitmap
     * descriptor is returned.
     * If colored mode is active, a colored marker is generated from the given color.
     */
    private static BitmapDescriptor getGenericBitmapDescriptor(boolean useColoredMarker, @ColorInt int markerColor, Resources resources) {
        // The coloured path paints a new bitmap on every call, which is the work the cache spares
        // on repeated steps.
        if (useColoredMarker) {
            return BitmapDescriptorFactory.fromBitmap(MapTools.getColoredMarkerBitmap(resources, markerColor));
        } else {
            return createOldGenericBitmapDescriptor();
        }
    }

    private static BitmapDescriptor createOldGenericBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);
    }

    /**
     * Returns the id under which a bitmap descriptor is cached
     */
    private static String getBitmapDescriptorCacheId(Step step) {
        Modes stepMode = step.getMode();
        if (Modes.Companion.isPT(stepMode.getMode())) {
            // Two lines of the same mode get separate entries when their colour URLs differ, for
            // example "BUS:" followed by each line's URL. The cast has the same PTStep requirement
            // as the switch above.
            return stepMode + ":" + ((PTStep) step).getLine().getColoururl();
        } else {
            // For non-PT modes the key is the mode alone, so every step of that mode shares one
            // icon.
            return String.valueOf(stepMode);
        }
    }

}
