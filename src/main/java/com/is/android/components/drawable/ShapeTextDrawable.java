/*
 * Draws a rounded rectangle with one centered line of text, configured through the nested Builder,
 * whose build call hands every setting to the private constructor. A width, height or text size of
 * -1 means automatic: the constructor can size the drawable to its text, and draw falls back to
 * the current bounds and derives the font size from them. The background uses the bounds inset by
 * the outside margins, while the text is placed relative to the top-left of the bounds. Alpha and
 * color filter reach only the text paint.
 */
package com.is.android.components.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.tools.Tools;

import java.util.Locale;

public class ShapeTextDrawable extends Drawable {
    private final String text;
    private final int textSize;
    private final Paint textPaint;
    private final Paint bgPaint;
    private int width;
    private int height;
    private int cornerRadius;
    private int widthInnerPadding;
    private int outsideMargins;
    private RectF drawingRect;

    private ShapeTextDrawable(Builder builder) {
        super();
        width = builder.width;
        height = builder.height;
        cornerRadius = builder.cornerRadius;
        widthInnerPadding = builder.widthPadding;
        outsideMargins = builder.outsideMargins;

        // Uppercasing uses the device's default locale, so the result follows that locale's case
        // rules.
        text = builder.toUpperCase ? builder.text.toUpperCase(Locale.getDefault()) : builder.text;

        textSize = builder.textSize;

        textPaint = new Paint();
        textPaint.setColor(builder.textColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(builder.isBold);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        // The shadow is applied only when Tools.isFloatNotEqual judges the radius different from
        // 0. With the builder defaults, no shadow is drawn.
        if (Tools.isFloatNotEqual(builder.shadowLayerRadius, 0)) {
            textPaint.setShadowLayer(builder.shadowLayerRadius, builder.shadowLayerDx, builder.shadowLayerDY, builder.shadowLayerColor);
        }

        bgPaint = new Paint();
        bgPaint.setColor(builder.bgColor);
        bgPaint.setAntiAlias(true);
        // Auto width overwrites any explicit width from the builder with the measured text width
        // plus padding.
        if (builder.autoSetWidth) {
            setWidthBasedOnText();
        }
        // Both checks read the same field, since getIntrinsicHeight returns height, so this runs
        // only when no height was set.
        if (height < 0 && getIntrinsicHeight() < 0) {
            setHeightBasedOnText();
        }
        drawingRect = new RectF();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect r = getBounds();

        // Each side moves in by outsideMargins. For example, bounds 0,0,100,40 with a margin of 2
        // give a background rectangle from 2,2 to 98,38.
        drawingRect.set(r.left + outsideMargins, r.top + outsideMargins,
                r.right - outsideMargins, r.bottom - outsideMargins);
        canvas.drawRoundRect(drawingRect, cornerRadius, cornerRadius, bgPaint);

        int count = canvas.save();
        // After translating, text coordinates are local to the bounds. restoreToCount undoes the
        // shift, so later drawing on the canvas is unaffected.
        canvas.translate(r.left, r.top);

        int width = this.width < 0 ? r.width() : this.width;
        int height = this.height < 0 ? r.height() : this.height;
        // A size of -1 falls back to the bounds. For 100 by 40 bounds with no text size, the font
        // is min(100, 40) / 2 = 20.
        int fontSize = textSize < 0 ? (Math.min(width, height) / 2) : textSize;

        textPaint.setTextSize(fontSize);
        // Ascent is negative and descent positive, so this moves the baseline down to center the
        // glyphs vertically. With ascent -15 and descent 5, the offset is 5 and the baseline lands
        // at height / 2 + 5.
        float textHeightOffsetCenter =
                -(textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text != null ? text : "", width / 2f, height / 2f + textHeightOffsetCenter, textPaint);
        canvas.restoreToCount(count);
    }

    private void setWidthBasedOnText() {
        String text = this.text != null ? this.text : "";
        // Uses the text paint already configured in the constructor. Text measuring 50 with a
        // padding of 6 gives a width of 62.
        int textWidth = (int) textPaint.measureText(text);
        textWidth += 2 * widthInnerPadding;

        Rect bounds = getBounds();
        // Only the right edge is set to the measured width, so the width equals it when left is 0.
        bounds.set(bounds.left, bounds.top, textWidth, bounds.bottom);
        setBounds(bounds);

        width = bounds.width();
    }

    private void setHeightBasedOnText() {
        String text = this.text != null ? this.text : "";
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);

        Rect bounds = getBounds();
        // getTextBounds measures relative to the baseline, so top is negative. The height becomes
        // the text height plus twice the width padding: for top -14, bottom 4 and padding 6, that
        // is 4 + 12 + 14 = 30.
        bounds.set(bounds.left, rect.top, bounds.width(), rect.bottom + 2 * widthInnerPadding);
        setBounds(bounds);

        this.height = bounds.height();
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the text paint takes the alpha; the background keeps its own color.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reports UNKNOWN rather than deriving opacity from the paint colors.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicWidth() {
        // Returns -1 when neither an explicit nor an auto width was set, and draw then uses the
        // bounds.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter stores a value and returns the same builder for chaining. build can be called
     * again to make another drawable from the current settings.
     */
    public static class Builder {
        private int width;
        private int height;
        private int cornerRadius;
        private int outsideMargins;
        private String text = "";
        private int bgColor = Color.DKGRAY;
        private int textColor = Color.WHITE;
        /**
         * -1 makes draw size the font from the bounds.
         */
        private int textSize = -1;
        private float shadowLayerRadius;
        private float shadowLayerDx;
        private float shadowLayerDY;
        private int shadowLayerColor;
        private int widthPadding;

        private boolean isBold = false;
        private boolean toUpperCase = false;
        private boolean autoSetWidth = false;

        private Builder() {
            // -1 marks width and height as automatic, to be resolved from the text or from the
            // bounds.
            width = -1;
            height = -1;
            cornerRadius = 0;
            widthPadding = 0;
            outsideMargins = 0;
        }

        @NonNull
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        @NonNull
        public Builder height(int height) {
            this.height = height;
            return this;
        }

        @NonNull
        public Builder autoSetWidth(boolean flag) {
            this.autoSetWidth = flag;
            return this;
        }

        @NonNull
        public Builder widthPadding(int widthPadding) {
            this.widthPadding = widthPadding;
            return this;
        }

        @NonNull
        public Builder outsideMargins(int outsideMargins) {
            this.outsideMargins = outsideMargins;
            return this;
        }

        @NonNull
        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        @NonNull
        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        @NonNull
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }


        @NonNull
        public Builder bold() {
            isBold = true;
            return this;
        }

        @NonNull
        public Builder toUpperCase() {
            toUpperCase = true;
            return this;
        }

        @NonNull
        public Builder shadowLayerRadius(float shadowLayerRadius) {
            this.shadowLayerRadius = shadowLayerRadius;
            return this;
        }

        @NonNull
        public Builder shadowLayerDx(float shadowLayerDx) {
            this.shadowLayerDx = shadowLayerDx;
            return this;
        }

        @NonNull
        public Builder shadowLayerDY(float shadowLayerDY) {
            this.shadowLayerDY = shadowLayerDY;
            return this;
        }

        @NonNull
        public Builder shadowLayerColor(int shadowLayerColor) {
            this.shadowLayerColor = shadowLayerColor;
            return this;
        }

        @NonNull
        public Builder roundRect(int radius) {
            cornerRadius = radius;
            return this;
        }

        /**
         * The text is supplied only here, replacing the default empty text, and a new drawable is
         * made from the builder's current state.
         */
        @NonNull
        public ShapeTextDrawable build(@NonNull String text) {
            this.text = text;
            return new ShapeTextDrawable(this);
        }
    }
}
