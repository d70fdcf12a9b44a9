/*
 * Gives Google Maps the content of a marker's info window, based on the Proximity stored as the
 * marker's tag. Clustered line stop points and stop areas use one cluster view, which is also
 * handed to the MapWrapperLayout. Places implementing MapInfoWindowInterface use one generic view.
 * Any other marker gets null, and the map then falls back to its default info window.
 */
package com.is.android.views.aroundmev3.map.infowindow;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.location.Place;
import com.is.android.views.aroundmev3.AroundMeV3ItemListener;
import com.is.android.views.aroundmev3.map.MapWrapperLayout;

public class AroundMeV3InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Context                 context;
    private MapWrapperLayout        mapWrapperLayout;

    /**
     * Both views are created on first use and reused for every marker, so each call overwrites the
     * previous marker's content.
     */
    private AroundMeV3ClusterInfoWindowView aroundMeV3ClusterInfoWindowView;
    private AroundMeV3GenericInfoWindowView aroundMeV3GenericInfoWindowView;

    private AroundMeV3ItemListener listener;


    public AroundMeV3InfoWindowAdapter(Context context, MapWrapperLayout mapWrapperLayout, AroundMeV3ItemListener listener) {
        this.context = context;
        this.mapWrapperLayout = mapWrapperLayout;
        this.listener = listener;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame and makes the map ask
        // getInfoContents for the inner content.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Proximity proximity = getDataFromMarker(marker);
        if (proximity != null) {
            if (availableTypeForCluster(proximity)) {
                return getClusterInfoWindow(marker, proximity);
            } else {
                int   distance = proximity.getDistance();
                Place data     = proximity.getPlace();

                // A place that doesn't implement the interface gets no custom content, and the
                // method returns null.
                if (data instanceof MapInfoWindowInterface) {
                    return getGenericInfoWindow((MapInfoWindowInterface) data, distance);
                }
            }
        }
        return null;
    }

    // 10: clustered line stop points, 1: stop area
    public boolean availableTypeForCluster(Proximity proximity) {
        return proximity.getProximityType() == Proximity.PROXIMITY_TYPE_CLUSTER_LINE_STOP_POINT || proximity.getProximityType() == Proximity.PROXIMITY_TYPE_STOP;
    }

    private View getClusterInfoWindow(Marker marker, Proximity proximity) {
        if (aroundMeV3ClusterInfoWindowView == null) {
            aroundMeV3ClusterInfoWindowView = new AroundMeV3ClusterInfoWindowView(context, listener);
        }

        aroundMeV3ClusterInfoWindowView.populateView(marker, proximity);

        // Only the cluster view is handed to the wrapper layout together with its marker; the
        // generic view is not.
        mapWrapperLayout.setMarkerWithInfoWindow(marker, aroundMeV3ClusterInfoWindowView);
        return aroundMeV3ClusterInfoWindowView;
    }

    private View getGenericInfoWindow(MapInfoWindowInterface proximity, int distance) {
        if (aroundMeV3GenericInfoWindowView == null) {
            aroundMeV3GenericInfoWindowView = new AroundMeV3GenericInfoWindowView(context);
        }
        aroundMeV3GenericInfoWindowView.populateView(proximity, distance);
        return aroundMeV3GenericInfoWindowView;
    }


    private Proximity getDataFromMarker(Marker marker) {
        Object dataObj = marker.getTag();
        // A missing tag or any tag that isn't a Proximity yields null.
        if (dataObj != null && dataObj instanceof Proximity) {
            return (Proximity) dataObj;
        } else {
            return null;
        }
    }

}
