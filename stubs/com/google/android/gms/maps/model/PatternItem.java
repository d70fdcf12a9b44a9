// Stand-in for com.google.android.gms.maps.model.PatternItem (Google Play services maps, not in the build).
package com.google.android.gms.maps.model;

/** One stroke of a polyline pattern: a kind and a length in pixels. */
public class PatternItem {
    private final String kind;
    private final float length;

    PatternItem(String kind, float length) {
        this.kind = kind;
        this.length = length;
    }

    public float getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "[PatternItem: " + kind + " length=" + length + "]";
    }
}
