/*
 * Draws a white filled circle with a colored 45-degree arc stroked just inside its edge, pointing
 * in the direction given by the angle.
 */
package com.is.android.components.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class SemiCircleShapeDrawable extends ShapeDrawable {
    private int color;
    private Paint paint;
    private RectF rectF;
    private int padding = 4;
    private int angle;

    public SemiCircleShapeDrawable() {
        this(Color.BLUE, 0);
    }

    public SemiCircleShapeDrawable(int color, int angle) {
        this.color = color;
        // Canvas measures angles clockwise from the positive x axis, so subtracting 90 makes an
        // input of 0 point up, and an input of 90 point right.
        this.angle = angle - 90;
        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.STROKE);
        // The stroke width reuses padding, so it is 4 px.
        this.paint.setStrokeWidth(padding);
        this.rectF = new RectF();
        this.setShape(new OvalShape());
        getPaint().setColor(Color.WHITE);
        getPaint().setStyle(Paint.Style.FILL);
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();
        Rect rect = new Rect(getBounds());
        // The arc sits 8 px inside each edge, twice the stroke width, so the stroke stays inside
        // the white circle drawn by super.draw.
        rect.left += 2 * padding;
        rect.top += 2 * padding;
        rect.bottom -= 2 * padding;
        rect.right -= 2 * padding;
        rectF.set(rect);
        paint.setAntiAlias(true);
        Path path = new Path();
        // The 45-degree sweep is centered on the angle: for a stored angle of 0, it spans -22.5 to
        // 22.5 degrees.
        path.arcTo(rectF, angle - 22.5f, 45f);
        canvas.drawPath(path, paint);
    }

    public enum Direction {
        LEFT, RIGHT, TOP, BOTTOM
    }
}
