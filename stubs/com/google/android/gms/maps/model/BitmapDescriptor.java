// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps, not in the build).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image: either a bitmap or a drawable resource id, kept as given (nothing is drawn). */
public final class BitmapDescriptor {
    /**
     * The real BitmapDescriptor is opaque and has no public getters. This stub keeps its source
     * readable.
     */
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap given to fromBitmap, or null for a resource image. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The resource id given to fromResource, or 0 for a bitmap image. */
    public int getResourceId() {
        return resourceId;
    }
}
