/*
 * Stacks a line of text with the total climb and descent above a 96 dp tall altitude profile drawn
 * by a nested view. setElevationData only stores the data, and update then pushes the text and the
 * point list to the two child views. The nested view recomputes its scale from the points on every
 * draw, so the profile fills the padded area.
 */
package com.is.android.components.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.is.android.R;
import com.is.android.domain.trip.results.pathinfo.PathBikeElevation;

import java.util.List;

/**
 * The elevation profile of a bike path: total climb and descent, and the altitude drawn along
 * the distance. Set the data, then call {@link #update()}.
 */
public class ElevationBikeChartLayout extends LinearLayout {

    private final TextView summaryView;
    private final ProfileView profileView;
    @Nullable
    private PathBikeElevation elevation;

    public ElevationBikeChartLayout(Context context) {
        this(context, null);
    }

    public ElevationBikeChartLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        summaryView = new TextView(context);
        addView(summaryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        profileView = new ProfileView(context);
        // 96 dp is converted to pixels for the screen's density, so the chart keeps the same
        // physical height on every device.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
        addView(profileView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setElevationData(@Nullable PathBikeElevation elevation) {
        this.elevation = elevation;
    }

    /**
     * Redraws from the data set last.
     */
    public void update() {
        // With no data, both the text and the chart are cleared, so an old profile does not stay
        // on screen.
        if (elevation == null) {
            summaryView.setText(null);
            profileView.setPoints(null);
            return;
        }
        // Positive and negative are passed to the summary string as its two format arguments, in
        // that order.
        summaryView.setText(getContext().getString(R.string.elevation_bike_summary,
                elevation.getPositive(), elevation.getNegative()));
        profileView.setPoints(elevation.getValues());
    }

    /**
     * Altitude against distance, scaled to the view, filled under the line.
     */
    private static class ProfileView extends View {

        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path linePath = new Path();
        private final Path fillPath = new Path();
        @Nullable
        private List<PathBikeElevation.ElevationPoint> points;

        ProfileView(Context context) {
            super(context);
            int color = ContextCompat.getColor(context, R.color.networkPrimaryColor);
            linePaint.setColor(color);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
            fillPaint.setColor(color);
            fillPaint.setAlpha(60);
            fillPaint.setStyle(Paint.Style.FILL);
        }

        void setPoints(@Nullable List<PathBikeElevation.ElevationPoint> points) {
            this.points = points;
            // invalidate schedules onDraw, which redoes all the scaling from the new list.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A line needs two points, so a null, empty or single-point list draws nothing.
            if (points == null || points.size() < 2) {
                return;
            }
            double minAltitude = Double.MAX_VALUE;
            double maxAltitude = -Double.MAX_VALUE;
            int minDistance = Integer.MAX_VALUE;
            int maxDistance = Integer.MIN_VALUE;
            for (PathBikeElevation.ElevationPoint point : points) {
                minAltitude = Math.min(minAltitude, point.getAltitude());
                maxAltitude = Math.max(maxAltitude, point.getAltitude());
                minDistance = Math.min(minDistance, point.getDistance());
                maxDistance = Math.max(maxDistance, point.getDistance());
            }
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            // Flooring both ranges at 1 avoids dividing by zero: on a flat profile every y lands
            // on the top padding.
            double altitudeRange = Math.max(1, maxAltitude - minAltitude);
            double distanceRange = Math.max(1, maxDistance - minDistance);
            float bottom = getPaddingTop() + height;

            linePath.reset();
            fillPath.reset();
            for (int i = 0; i < points.size(); i++) {
                PathBikeElevation.ElevationPoint point = points.get(i);
                // Distances 0 to 2000 over a 400 px width put distance 500 at 500 / 2000 * 400 =
                // 100 px right of the left padding.
                float x = getPaddingLeft() + (float) ((point.getDistance() - minDistance) / distanceRange * width);
                // Altitude is flipped so that higher points sit nearer the top: with altitudes 100
                // to 150 over 90 px, altitude 125 sits (150 - 125) / 50 * 90 = 45 px below the top
                // padding.
                float y = getPaddingTop() + (float) ((maxAltitude - point.getAltitude()) / altitudeRange * height);
                if (i == 0) {
                    linePath.moveTo(x, y);
                    // The fill starts at the bottom under the first point, follows the line in
                    // list order, then drops to the bottom under the last point and closes, which
                    // covers the area under the curve.
                    fillPath.moveTo(x, bottom);
                }
                linePath.lineTo(x, y);
                fillPath.lineTo(x, y);
                if (i == points.size() - 1) {
                    fillPath.lineTo(x, bottom);
                    fillPath.close();
                }
            }
            // The fill is drawn first so that the stroke is painted over its upper edge.
            canvas.drawPath(fillPath, fillPaint);
            canvas.drawPath(linePath, linePaint);
        }
    }
}
