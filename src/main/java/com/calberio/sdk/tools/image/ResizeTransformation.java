/*
 * Picasso transformation that scales a bitmap to a fixed width and derives the height from the
 * source's proportions.
 */
package com.calberio.sdk.tools.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import java.util.Objects;

/**
 * The ResizeTransformation allow us to resize the image to a target width, keeping its aspect ratio
 */
public class ResizeTransformation implements Transformation {

    private int targetWidth;

    public ResizeTransformation(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        double aspectRatio = (double) source.getHeight() / (double) source.getWidth();

        // For a 1000x750 source and a width of 100, the ratio 0.75 gives a height of 75; the cast
        // truncates.
        int targetHeight = (int) (this.targetWidth * aspectRatio);
        Bitmap result = Bitmap.createScaledBitmap(source, this.targetWidth, targetHeight, false);
        // Picasso needs the source recycled when a new bitmap is returned, but not when the same
        // one comes back.
        if (!Objects.equals(result, source)) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "ResizeTransformation" + this.targetWidth;
    }
}
