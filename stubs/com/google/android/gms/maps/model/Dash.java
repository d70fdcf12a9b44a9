// Stand-in for com.google.android.gms.maps.model.Dash (Google Play services maps, not in the build).
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public final float length;

    public Dash(float length) {
        super("dash", length);
        this.length = length;
    }
}
