/*
 * Plain map fragment with two factories. One takes a callback and lite mode and uses zoom 14. The
 * other also takes initial bounds and a zoom level chosen by the caller.
 */
package com.is.android.views.map;

import com.google.android.gms.maps.model.LatLngBounds;
import com.is.android.views.base.fragments.GenericMapFragment;

public class MapGeneric extends GenericMapFragment {

    public static MapGeneric newInstance(MapViewCreatedListener callback, boolean liteMode) {
        MapGeneric fragment = new MapGeneric();
        fragment.setLiteMode(liteMode);
        fragment.setCallback(callback);
        fragment.setZoom(14);
        return fragment;
    }



    /**
     * Same as the first factory, plus starting bounds, with the zoom taken from the caller instead
     * of fixed at 14.
     */
    public static MapGeneric newInstance(MapViewCreatedListener callback, boolean liteMode, LatLngBounds initialBounds, int zoomLevel) {
        MapGeneric fragment = new MapGeneric();
        fragment.setLiteMode(liteMode);
        fragment.setCallback(callback);
        fragment.setInitBounds(initialBounds);
        fragment.setZoom(zoomLevel);
        return fragment;
    }
}
