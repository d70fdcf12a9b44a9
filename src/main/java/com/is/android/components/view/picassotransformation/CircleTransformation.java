package com.is.android.components.view.picassotransformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to the largest centred circle.
 */
public class CircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = transformAndKeepOriginal(source);
        // Picasso requires the input to be recycled when a new bitmap is returned.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    /**
     * Same crop, leaving the source bitmap untouched for a caller that still uses it.
     */
    public Bitmap transformAndKeepOriginal(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // A null config falls back to ARGB_8888.
        Bitmap output = Bitmap.createBitmap(size, size, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // Only the crop made here is recycled, so the caller's source stays usable.
        if (squared != source) {
            squared.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // No parameters, so every result of this transformation shares one cache key.
        return "circle";
    }
}
