// Stand-in for com.google.android.gms.maps.model.ButtCap (Google Play services maps, not in the build).
package com.google.android.gms.maps.model;

public final class ButtCap extends Cap {
    public ButtCap() {
        super("butt");
    }
}
