package com.is.android.views.userjourneys.navigation;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import timber.log.Timber;

/**
 * Picasso target that sets the loaded picture as the icon of a map marker. Keep a reference to it
 * while it loads: Picasso only holds targets weakly.
 */
public class PicassoMarker implements Target {

    /**
     * Public and final, so the target always holds the marker it was made for; a null marker fails
     * only when a bitmap arrives.
     */
    public final Marker mMarker;

    public PicassoMarker(Marker marker) {
        this.mMarker = marker;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Picasso delivers the result on the main thread, where map markers may be changed.
        mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    /**
     * The marker keeps the icon it was created with.
     */
    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Timber.w(e, "marker picture not loaded");
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // the marker shows its own icon while loading
    }
}
