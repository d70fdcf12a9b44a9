/*
 * Cuts the centred square of the source, paints it through a shader as a filled circle into a new
 * ARGB_8888 bitmap, then strokes a ring of borderColor on the same circle. Both circles use the
 * radius r - borderWidth / 2, so the stroke, centred on that path, ends at the bitmap edge.
 */
package com.is.android.components.view.picassotransformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.ColorInt;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to the largest centred circle and rings it with a border of the given colour
 * and width (in pixels of the image).
 */
public class CircleBorderTransformation implements Transformation {

    /**
     * Border width used when none is given, in pixels of the image.
     */
    private static final int DEFAULT_BORDER_WIDTH = 4;

    @ColorInt
    private final int borderColor;
    private final int borderWidth;

    public CircleBorderTransformation(@ColorInt int borderColor) {
        this(borderColor, DEFAULT_BORDER_WIDTH);
    }

    public CircleBorderTransformation(@ColorInt int borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 300 x 200 source, size is 200, x is 50 and y is 0, so 50 px are cut from each
        // side.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Picasso needs the input recycled when another bitmap is returned; createBitmap can hand
        // back the source itself when nothing is cut.
        if (squared != source) {
            source.recycle();
        }

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float r = size / 2f;

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // With size 200 and width 4, r is 100 and the radius 98; the 4 px stroke covers 96 to 100,
        // just reaching the edge.
        canvas.drawCircle(r, r, r - borderWidth / 2f, paint);

        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        canvas.drawCircle(r, r, r - borderWidth / 2f, borderPaint);

        // The square is no longer needed once drawn into the output.
        squared.recycle();
        return output;
    }

    @Override
    public String key() {
        // Colour and width are part of the key so differently ringed results are cached apart.
        return "circleBorder(" + borderColor + "," + borderWidth + ")";
    }
}
