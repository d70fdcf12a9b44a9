// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services maps, not in the build).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
