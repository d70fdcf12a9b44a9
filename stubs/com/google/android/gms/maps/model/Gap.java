// Stand-in for com.google.android.gms.maps.model.Gap (Google Play services maps, not in the build).
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public final float length;

    public Gap(float length) {
        super("gap", length);
        this.length = length;
    }
}
