/*
 * Adds icon, snippet and title getters to a map cluster item, so ClusterRenderer can style each
 * single marker from the item itself.
 */
package com.is.android.components.cluster;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.maps.android.clustering.ClusterItem;

public interface ClusterItemInterface extends ClusterItem {

    BitmapDescriptor getMarkerIcon();

    String getMarkerSnippet();

    String getMarkerTitle();
}
