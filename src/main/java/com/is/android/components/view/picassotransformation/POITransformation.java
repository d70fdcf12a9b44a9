/*
 * Draws a POI marker icon onto a new bitmap of the icon's size, then draws the loaded image over
 * it, centred horizontally and near the top, for use as a Picasso transformation.
 */
package com.is.android.components.view.picassotransformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class POITransformation implements Transformation {

    private Bitmap poiIcon;

    public POITransformation(Bitmap poiIcon) {
        this.poiIcon = poiIcon;
    }

    @Override
    public Bitmap transform(Bitmap source) {

        Bitmap output = Bitmap.createBitmap(poiIcon.getWidth(), poiIcon.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(poiIcon, 0, 0, paint);
        // For example, a 100x200 icon and a 40-pixel-wide source give x = 50 - 20 = 30 and y = 200
        // / 20 = 10.
        canvas.drawBitmap(source, (poiIcon.getWidth() / 2.0F) - (source.getWidth() / 2.0F), poiIcon.getHeight() / 20.0F, paint);
        // Picasso expects the input bitmap to be recycled when a different bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // The icon's hash code keeps cached results for different icons apart.
        return "poi" + poiIcon.hashCode();
    }

}
