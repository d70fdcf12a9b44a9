// Stand-in for com.google.android.gms.maps.model.Cap (Google Play services maps, not in the build).
package com.google.android.gms.maps.model;

/** How a polyline's end is drawn. */
public class Cap {
    private final String type;

    protected Cap(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "[Cap: type=" + type + "]";
    }
}
