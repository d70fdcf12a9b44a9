/*
 * Draws a short count as white bold text centred in a filled circle near the top right of its
 * bounds, and draws nothing when the count is empty or "0". setCount stores the text and a draw
 * flag and asks the host to redraw, and draw reads both; alpha and colour filter always go to both
 * paints together.
 */
package com.is.android.components.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.is.android.R;

/**
 * A count drawn in a red circle at the top right of a menu icon (the ic_badge layer of the icon).
 * Nothing is drawn for an empty count or "0".
 */
public class BadgeDrawable extends Drawable {

    private final Paint badgePaint;
    private final Paint textPaint;
    private final Rect textRect = new Rect();

    private String count = "";
    /**
     * Set only by setCount; it stays false until a non-empty count other than "0" arrives, so a
     * new drawable draws nothing.
     */
    private boolean willDraw = false;

    public BadgeDrawable(Context context) {
        float textSize = context.getResources().getDimension(R.dimen.badge_text_size);

        badgePaint = new Paint();
        badgePaint.setColor(ContextCompat.getColor(context, R.color.badge_background));
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // Centre alignment makes the x given to drawText the middle of the text, so the text lines
        // up with the circle's centre.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!willDraw) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // The circle sits in the top right corner of the icon.
        float radius = ((Math.max(width, height) / 2)) / 2;
        // For 48 by 48 bounds the radius is 48 / 2 / 2 = 12, and the centre is at x = 48 - 12 - 1
        // + 5 = 40 and y = 12 - 5 = 7, measured from the canvas origin.
        float centerX = (width - radius - 1) + 5;
        float centerY = radius - 5;
        // Counts of up to two characters get a circle of radius (int) (12 + 5.5) = 17 in that
        // example; longer ones get (int) (12 + 6.5) = 18 to fit "99+".
        if (count.length() <= 2) {
            canvas.drawCircle(centerX, centerY, (int) (radius + 5.5), badgePaint);
        } else {
            canvas.drawCircle(centerX, centerY, (int) (radius + 6.5), badgePaint);
        }

        textPaint.getTextBounds(count, 0, count.length(), textRect);
        float textHeight = textRect.bottom - textRect.top;
        // Moving the baseline down by half the measured text height puts the glyphs roughly in the
        // middle of the circle.
        float textY = centerY + (textHeight / 2f);
        // Any count longer than two characters is shown as "99+".
        canvas.drawText(count.length() > 2 ? "99+" : count, centerX, textY, textPaint);
    }

    /**
     * Sets the count to display and redraws.
     */
    public void setCount(String count) {
        // Null is stored as empty, so the later length and equality checks never see null.
        this.count = count == null ? "" : count;
        willDraw = !this.count.isEmpty() && !this.count.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
