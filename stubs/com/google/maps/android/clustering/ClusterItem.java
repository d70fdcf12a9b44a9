// Stand-in for com.google.maps.android.clustering.ClusterItem (android-maps-utils is in the build at 0.6.2,
// whose ClusterItem also asks for getTitle() and getSnippet() as Strings; the app's items, written for
// the older interface, give only their position, and maps-utils' clustering algorithms read only that).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/** Something placed on a map that clustering may group with its neighbours. */
public interface ClusterItem {
    LatLng getPosition();
}
