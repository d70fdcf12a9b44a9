/*
 * Maps a bike operator id, one of the four string constants, to the drawable for its operator icon
 * or its map marker, resolving each by resource name through Tools.getResourcesFromModeName.
 * Unknown ids give -1 for the icon and null for the markers.
 */
package com.is.android.helper;

import android.content.Context;

import com.is.android.ISApp;
import com.is.android.tools.Tools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OperatorDrawableHelper {
    public static final String VELIB = "VELIB";
    public static final String VELIGO = "VELIGO";
    public static final String VELO2 = "VELO2";
    public static final String CRISTOLIB = "CRISTOLIB";

    @Retention(RetentionPolicy.SOURCE)
    public @interface OperatorId {
    }

    public static int getDrawable(@OperatorId String operatorId) {
        Context context = ISApp.getAppContext();
        // Switching on a null String throws NullPointerException, so operatorId must not be null
        // here; an id that matches no case falls through to -1.
        switch (operatorId) {
            case VELIB:
                return Tools.getResourcesFromModeName(context, "ic_bike_operator_velib");
            case VELO2:
                return Tools.getResourcesFromModeName(context, "ic_bike_operator_velo2");
            case CRISTOLIB:
                return Tools.getResourcesFromModeName(context, "ic_bike_operator_cristolib");
            case VELIGO:
                return Tools.getResourcesFromModeName(context, "ic_bike_operator_veligo");
        }
        return -1;
    }

    public static Integer getBikeSharingStationAroundMapDrawable(@OperatorId String operatorId) {
        Context context = ISApp.getAppContext();
        // Only three operators have a bike-sharing map marker. VELIGO falls through to null, since
        // its marker comes from getSecureBikeParkAroundMapDrawable. A null operatorId throws here
        // too.
        switch (operatorId) {
            case VELIB:
                return Tools.getResourcesFromModeName(context, "ic_bike_operator_velib_map_around");
            case VELO2:
                return Tools.getResourcesFromModeName(context, "ic_bike_operator_velo2_map_around");
            case CRISTOLIB:
                return Tools.getResourcesFromModeName(context, "ic_bike_operator_cristolib_map_around");
        }
        return null;
    }

    public static Integer getSecureBikeParkAroundMapDrawable(@OperatorId String operatorId) {
        // Calling equals on the constant makes a null id return null instead of throwing.
        if (VELIGO.equals(operatorId)) {
            return Tools.getResourcesFromModeName(ISApp.getAppContext(), "ic_bike_operator_veligo_map_around");
        }
        return null;
    }
}
