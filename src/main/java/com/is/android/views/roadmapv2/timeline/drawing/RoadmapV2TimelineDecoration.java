/*
 * Draws a vertical trip timeline in the left (or, for right-to-left layouts, right) margin of a
 * RecyclerView of trip steps. On every onDraw it rebuilds maps of Y positions keyed by adapter
 * position from the visible view holders that implement TimelineStepDecoratable. It then paints
 * three layers in order: step lines, intermediate stop markers, and main point icons, so each
 * layer covers the one before it. The adapter's step type picks the color, whether the line is
 * dashed, and the icon. Bitmaps are cached by drawable resource ID, line id and color, and one set
 * of Paint, Rect and Path objects is reconfigured on each call.
 */
package com.is.android.views.roadmapv2.timeline.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calberio.data.transport.Modes;
import com.calberio.data.transport.ModesKt;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconLoader;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.trip.results.step.BikeSharingStationStep;
import com.is.android.domain.trip.results.step.BikeStep;
import com.is.android.domain.trip.results.step.CarStep;
import com.is.android.domain.trip.results.step.PTStep;
import com.is.android.domain.trip.results.step.ParkStep;
import com.is.android.domain.trip.results.step.PrivateBikeStep;
import com.is.android.domain.trip.results.step.Step;
import com.is.android.domain.trip.results.step.WalkStep;
import com.is.android.helper.Constants;
import com.is.android.sharedextensions.ConvertersKt;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.views.roadmapv2.timeline.RoadMapV2TimelineAdapter;

import java.util.HashMap;

/**
 * Item decoration that draws behind the RecyclerView's children; all pixel sizes come from
 * dimension resources read once in the constructor.
 */
public class RoadmapV2TimelineDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixel gap between the end of a public transport line and the arrow marker drawn above the
     * next arrival point.
     */
    private static final int SEPARATE_LINE_AND_BITMAP = 30;
    /**
     * Pixel gap kept above and below the walk icon so the dashed segments do not touch it.
     */
    private static final int DRAWABLE_MARGIN_TOP_BOTTOM = 5;
    /**
     * Pixel padding used to shrink the arrow marker rect and to pull a line end up further from
     * the next arrival.
     */
    private static final int PADDING_END_STEP = 5;
    private static final boolean FIXED_POINT = true;

    private RoadMapV2TimelineAdapter adapter;
    private int timelineLineWidth;
    private int timelineCenterX;
    private int stopPointSize;
    private int decorationWidth;
    private int departurePointsBitmapSize;
    private int departurePointsMargin;
    /**
     * Distance from a departure point's centre to where its line may start or end, for example 10
     * + 40 / 2 = 30 px with a 40 px marker and a 10 px margin.
     */
    private int halfDepartureBitmapSizeAndMargin;
    /**
     * Per adapter position, one visibility fraction per intermediate stop, index-aligned with
     * intermediatePointsMap.
     */
    private SparseArrayCompat<float[]> intermediatePointsVisibilityMap;
    /**
     * Per adapter position, the Y centres of that step's intermediate stops as reported by its
     * view holder.
     */
    private SparseArrayCompat<int[]> intermediatePointsMap;
    /**
     * Bitmaps rendered from drawable resources, keyed by resource ID and kept for the decoration's
     * lifetime.
     */
    private SparseArrayCompat<Bitmap> departureResBitmapsCache;
    /**
     * Stop marker bitmaps keyed by step color, so steps that share a color share one bitmap.
     */
    private SparseArrayCompat<Bitmap> intermediateBitmaps;
    /**
     * Line icon bitmaps keyed by line id; created lazily on the first public transport step met in
     * getBitmap.
     */
    private HashMap<String, Bitmap> ptLinesBitmapsCache;
    private DashPathEffect dashPathEffect;
    private LineIconLoader lineIconLoader;
    /**
     * Departure Y per adapter position; an absent key reads as Integer.MIN_VALUE.
     */
    private SparseIntArray departurePointsMap;
    /**
     * End-of-step Y per adapter position, used as the start of walk lines and as the arrival point
     * of public transport lines.
     */
    private SparseIntArray arrivalPointsMap;
    /**
     * Shared by lines and bitmaps; its color and path effect are changed for each step in
     * configurePaintForStep.
     */
    private Paint paintMain;
    /**
     * Reused for both the white fill and the colored ring of shrunk intermediate stops, so its
     * color and style are reset before each circle.
     */
    private Paint paintFirstStop;
    private Paint paintBackground;
    private Path path;
    private Rect rect;
    private int stopDefaultBorderSize;
    private final boolean isRTL;

    public RoadmapV2TimelineDecoration(Context context, RoadMapV2TimelineAdapter adapter) {
        this.adapter = adapter;
        this.isRTL = context.getResources().getBoolean(R.bool.is_rtl);
        this.lineIconLoader = LineIconLoader.getInstance();
        this.departurePointsMap = new SparseIntArray();
        this.arrivalPointsMap = new SparseIntArray();
        this.intermediatePointsMap = new SparseArrayCompat<>();
        this.intermediatePointsVisibilityMap = new SparseArrayCompat<>();
        this.departureResBitmapsCache = new SparseArrayCompat<>();
        this.intermediateBitmaps = new SparseArrayCompat<>();
        this.timelineLineWidth = context.getResources().
                getDimensionPixelSize(R.dimen.roadmap_v2_timeline_line_width);
        this.decorationWidth = context.getResources().
                getDimensionPixelSize(R.dimen.roadmap_v2_timeline_margin_left);
        this.departurePointsBitmapSize = context.getResources().
                getDimensionPixelSize(R.dimen.roadmap_v2_timeline_main_marker_size);
        this.departurePointsMargin = context.getResources().
                getDimensionPixelSize(R.dimen.roadmap_v2_timeline_main_marker_margin);
        // Derived here once because every line start and end offset uses it.
        this.halfDepartureBitmapSizeAndMargin = departurePointsMargin + (departurePointsBitmapSize / 2);
        this.stopPointSize = context.getResources().
                getDimensionPixelSize(R.dimen.roadmap_v2_timeline_small_marker_size);
        this.stopDefaultBorderSize = context.getResources().
                getDimensionPixelSize(R.dimen.roadmap_v2_marker_border_width);
        this.rect = new Rect();
        this.path = new Path();

        // Create and set paint
        this.paintMain = new Paint();
        this.paintMain.setAntiAlias(true);
        this.paintMain.setFilterBitmap(true);
        this.paintMain.setStyle(Paint.Style.STROKE);
        this.paintMain.setStrokeWidth(timelineLineWidth);
        this.paintMain.setStrokeCap(Paint.Cap.ROUND);

        paintFirstStop = new Paint();
        paintFirstStop.setAntiAlias(true);
        paintFirstStop.setFilterBitmap(true);
        paintFirstStop.setStyle(Paint.Style.FILL);
        paintFirstStop.setStrokeWidth(stopDefaultBorderSize);

        paintBackground = new Paint();
        paintBackground.setColor(context.getResources().getColor(R.color.grey_100));
    }

    @Override
    public void onDraw(@NonNull Canvas c,
                       @NonNull RecyclerView parent,
                       @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Nothing can be laid out without visible children and an adapter, so drawing stops early.
        boolean isEnoughtDataToDraw = layoutManager != null && layoutManager.getChildCount() > 0 && adapter != null;
        if (!isEnoughtDataToDraw) return;

        if (!parent.getClipToPadding() && parent.getPaddingTop() > 0)
            throw new RuntimeException("RoadmapV2TimelineDecoration can't work properly with a RecyclerView that sets clipToPadding to true");

        // Must run before the line check below, because it refills the point maps from the current
        // frame.
        getTimelinePoints(parent, layoutManager);
        // With no departure point on screen there is nothing to anchor a line, so this frame draws
        // nothing.
        boolean canDrawLines = this.departurePointsMap.size() != 0;
        if (!canDrawLines) return;
        this.initTimelineCenterXIfNeeded(parent);

        // Order sets the z-order: lines first, then stops over them, then main icons on top.
        this.drawLines(c, parent, layoutManager);
        this.drawIntermediatePoints(c, parent, layoutManager);
        this.drawMainPoints(c, parent, layoutManager);
    }

    /**
     * The centre is computed on the first frame only, while it is still 0, and kept afterwards. In
     * RTL it is mirrored from the measured width, for example 1080 - 72 / 2 = 1044.
     */
    private void initTimelineCenterXIfNeeded(RecyclerView parent) {
        if (this.timelineCenterX == 0) {
            this.timelineCenterX = decorationWidth / 2;
            if (isRTL)
                this.timelineCenterX = parent.getMeasuredWidth() - this.timelineCenterX;
        }
    }

    /**
     * Draws one line segment per visible step, from its start point down to the next step's
     * departure or arrival.
     */
    private void drawLines(@NonNull Canvas c,
                           @NonNull RecyclerView parent,
                           @NonNull LinearLayoutManager layoutManager) {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
            Step step = adapter.getStepForAdapterPos(position);
            if (step == null) continue;
            // Ride-sharing check-in and check-out steps get no line.
            if (step.getMode().equals(Modes.RIDESHARINGCHECKOUT) || step.getMode().equals(Modes.RIDESHARINGCHECKIN))
                continue;

            int lineStartY;
            // A walk step, except at position 1, starts at its own reported end-of-step point
            // instead of below a departure icon. A missing value is Integer.MIN_VALUE, so the line
            // simply runs from above the top.
            if (step.getMode() == Modes.WALK && position != 1) {
                lineStartY = this.arrivalPointsMap.get(position, Integer.MIN_VALUE);
            } else {
                lineStartY = getLineYFrom(position);
            }

            int departurePointY = Integer.MIN_VALUE;
            int endPointY;
            if (step.getNextMode() != null) {
                // A public transport step followed by another mode ends at an arrow marker placed
                // just above the next position's arrival point. The line stops a marker size plus
                // 4 × 5 px above that point, for example 500 - 40 - 20 = 440.
                if (Modes.Companion.isPT(step.getMode().getMode())) {
                    departurePointY = this.arrivalPointsMap.get(position + 1, Integer.MIN_VALUE);
                    int arrowIconSize = parent.getResources().getDimensionPixelSize(R.dimen.roadmap_last_stop_icon);
                    // The arrow rect is horizontally centred on the timeline, half of
                    // halfDepartureBitmapSizeAndMargin wide minus padding on each side, and sits
                    // SEPARATE_LINE_AND_BITMAP above the arrival point.
                    rect.set((timelineCenterX - (halfDepartureBitmapSizeAndMargin / 2) + PADDING_END_STEP),
                            (departurePointY - this.halfDepartureBitmapSizeAndMargin - SEPARATE_LINE_AND_BITMAP + PADDING_END_STEP),
                            timelineCenterX + halfDepartureBitmapSizeAndMargin / 2 - PADDING_END_STEP,
                            departurePointY - SEPARATE_LINE_AND_BITMAP - PADDING_END_STEP);
                    Bitmap arrowIcon = MapTools.getColoredMarkerBitmap(parent.getResources(), getColorForStep(parent.getContext(), step), arrowIconSize);
                    c.drawBitmap(arrowIcon, null, rect, paintMain);
                    endPointY = departurePointY - departurePointsBitmapSize - PADDING_END_STEP * 4;
                } else {
                    endPointY = getLineYTo(parent, position);
                }
            } else {
                endPointY = getLineYTo(parent, position);
            }

            // A ride-sharing line starts below the previous position's departure point instead of
            // its own.
            if (step.getMode().equals(Modes.RIDESHARING)) {
                lineStartY = getLineYFrom(position - 1);
            }
            // Skips inverted ranges, for example when the next point has scrolled above this
            // step's start.
            if (lineStartY > endPointY)
                continue;
            drawLine(parent, c, step, position, lineStartY, endPointY);
        }
    }

    /**
     * Chooses between a dashed walk line with a centred icon, a plain dashed path, and a solid
     * line, after setting the paint for the step.
     */
    private void drawLine(RecyclerView parent, Canvas c, Step step,
                          int position, int fromY, int toY) {
        configurePaintForStep(parent, step);
        boolean shouldDrawWithDashEffect = shouldUseDashEffect(step);
        if (shouldDrawWithDashEffect && step.getMode() == Modes.WALK) {
            // At position 1 the walk line is pulled up by one marker size so that it meets the
            // departure icon.
            if (position == 1) fromY -= departurePointsBitmapSize;
            // Get walk icon
            Drawable walkIconDrawable = parent.getContext().getResources().getDrawable(R.drawable.ic_mode_walk);
            int walkItemHeight = walkIconDrawable.getIntrinsicHeight();
            int walkItemWidth = walkIconDrawable.getIntrinsicWidth();
            // The walk icon is centred between the ends. For example, from 100 to 300 with a 24 px
            // icon, it spans 188 to 212, and the dashed parts run 100 to 183 and 217 to 300.
            int walkItemTop = ((toY + fromY) / 2) - (walkItemHeight / 2);
            int walkItemBottom = ((toY + fromY) / 2) + (walkItemHeight / 2);
            // Draw top line
            drawPath(fromY, walkItemTop - DRAWABLE_MARGIN_TOP_BOTTOM, c);
            // Draw item
            rect.set(timelineCenterX - (walkItemWidth / 2), walkItemTop,
                    timelineCenterX + (walkItemWidth / 2), walkItemBottom);
            Bitmap walkIcon = ConvertersKt.toBitmap(walkIconDrawable);
            if (walkIcon != null) {
                c.drawBitmap(walkIcon, null, rect, paintMain);
            }
            // Draw bottom line
            drawPath(walkItemBottom + DRAWABLE_MARGIN_TOP_BOTTOM, toY, c);
        } else if (shouldDrawWithDashEffect) {
            // Drawn as a Path instead of drawLine so that the paint's DashPathEffect is applied.
            drawPath(fromY, toY, c);
        } else {
            c.drawLine(timelineCenterX, fromY, timelineCenterX, toY, paintMain);
        }
    }

    /**
     * Draws a vertical path on the timeline; the shared path is reset first so that segments from
     * earlier calls are not drawn again.
     */
    private void drawPath(int fromY, int toY, Canvas c) {
        this.path.reset();
        path.moveTo(timelineCenterX, fromY);
        path.lineTo(timelineCenterX, toY);
        c.drawPath(path, paintMain);
    }

    /**
     * Start Y below a departure icon: its centre plus halfDepartureBitmapSizeAndMargin, never
     * above size + half. With a 40 px icon and a 30 px half, a point at 100 gives 130. A missing
     * point, MIN_VALUE + 30, is clamped to 70.
     */
    private int getLineYFrom(int position) {
        int yFrom = this.departurePointsMap.get(position, Integer.MIN_VALUE);
        yFrom += halfDepartureBitmapSizeAndMargin;
        if (yFrom < (this.departurePointsBitmapSize + halfDepartureBitmapSizeAndMargin))
            yFrom = departurePointsBitmapSize + halfDepartureBitmapSizeAndMargin;
        return yFrom;
    }

    /**
     * End Y of a step: the next position's departure centre minus
     * halfDepartureBitmapSizeAndMargin, for example 400 - 30 = 370. If the next departure is not
     * on screen, the line runs to the RecyclerView's bottom.
     */
    private int getLineYTo(RecyclerView parent, int position) {
        int yTo = this.departurePointsMap.get(position + 1, Integer.MIN_VALUE);
        if (yTo == Integer.MIN_VALUE)
            yTo = parent.getBottom();
        else
            yTo = yTo - halfDepartureBitmapSizeAndMargin;
        return yTo;
    }

    /**
     * Clears all point maps and refills them from the currently attached children, so only
     * on-screen positions have entries. Integer.MIN_VALUE and null from a holder mean that it has
     * no such point.
     */
    private void getTimelinePoints(RecyclerView parent, LinearLayoutManager layoutManager) {
        int childCount = layoutManager.getChildCount();

        this.departurePointsMap.clear();
        this.arrivalPointsMap.clear();
        this.intermediatePointsMap.clear();
        this.intermediatePointsVisibilityMap.clear();

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            int childPosition = parent.getChildAdapterPosition(child);

            // Holders that do not report timeline points add nothing, which leaves gaps in the
            // maps.
            if (!(holder instanceof TimelineStepDecoratable)) continue;
            TimelineStepDecoratable decoratable = (TimelineStepDecoratable) holder;

            int endStepPointY = decoratable.getEndStepPoint();
            if (endStepPointY != Integer.MIN_VALUE)
                this.arrivalPointsMap.put(childPosition, endStepPointY);

            int departurePointY = decoratable.getDeparturePointY();
            if (departurePointY != Integer.MIN_VALUE)
                this.departurePointsMap.put(childPosition, departurePointY);

            int[] intermediatesPointsY = decoratable.getIntermediatesPointsY();
            if (intermediatesPointsY != null)
                this.intermediatePointsMap.put(childPosition, intermediatesPointsY);

            float[] intermediatesPointsYVisibility = decoratable.getIntermediatesPointsYVisibility();
            if (intermediatesPointsYVisibility != null)
                this.intermediatePointsVisibilityMap.put(childPosition, intermediatesPointsYVisibility);
        }
    }

    private void drawMainPoints(@NonNull Canvas c,
                                @NonNull RecyclerView parent,
                                @NonNull LinearLayoutManager layoutManager) {
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        // Goes one position past the last visible item, but only positions with a departure entry
        // in the map are drawn.
        for (int position = firstVisiblePosition; position <= lastVisiblePosition + 1; position++) {
            int arrivalPosition = adapter.getArrivalItemIndex();
            // Positions beyond the arrival item never get a main point.
            boolean isInRange = position >= 0 && position <= arrivalPosition;
            if (!isInRange) continue;

            int departurePointY = this.departurePointsMap.get(position, Integer.MIN_VALUE);
            if (departurePointY == Integer.MIN_VALUE) continue;

            Bitmap departureBitmap = getBitmap(position, parent.getContext());
            if (departureBitmap == null) continue;

            int departureBitmapHeight, departureBitmapWidth;
            // Square bitmaps are drawn at the fixed marker size. Other shapes keep their aspect
            // ratio, scaled first to the marker height and then to fit the decoration width.
            if (departureBitmap.getWidth() == departureBitmap.getHeight()) {
                departureBitmapWidth = departurePointsBitmapSize;
                departureBitmapHeight = departurePointsBitmapSize;
            } else {
                departureBitmapWidth = departureBitmap.getWidth();
                departureBitmapHeight = departureBitmap.getHeight();

                if (departureBitmapHeight > departurePointsBitmapSize) {
                    float aspectRatio = (float) departurePointsBitmapSize / departureBitmap.getHeight();
                    departureBitmapHeight = departurePointsBitmapSize;
                    departureBitmapWidth = (int) (departureBitmapWidth * aspectRatio);
                }

                // Too-wide icons are fitted to the decoration width minus a margin. For example,
                // 80 × 40 with a width of 72 and a margin of 10 becomes 62 wide and (int)(40 ×
                // 0.775) = 31 high.
                if (departureBitmapWidth > decorationWidth) {
                    int scaledWidth = decorationWidth - departurePointsMargin;
                    float aspectRatio = (float) scaledWidth / departureBitmapWidth;
                    departureBitmapWidth = scaledWidth;
                    departureBitmapHeight = (int) (departureBitmapHeight * aspectRatio);
                }
            }

            int departureBitmapRadiusHeight = (departureBitmapHeight / 2);
            int departureBitmapRadiusWidth = departureBitmapWidth / 2;
            int top = departurePointY - departureBitmapRadiusHeight;
            int left = timelineCenterX - departureBitmapRadiusWidth;

            if (position == firstVisiblePosition && position < arrivalPosition) {
                // Keep the first element visible, stuck to the top margin and clear of the next point
                top = top < departurePointsMargin ? departurePointsMargin : top;
                // The gap to the next departure centre, or Integer.MAX_VALUE when it is absent. If
                // the gap is smaller than marker + margin, the icon is pushed up by the shortfall.
                // For example, top 10, half-height 20 and next at 60 give a gap of 30 against 50,
                // so top becomes -10.
                int bottomGap = departurePointsMap.get(position + 1, Integer.MAX_VALUE) - (top + departureBitmapRadiusHeight);
                boolean leaningToNextStep = bottomGap < (this.departurePointsBitmapSize + departurePointsMargin);
                if (leaningToNextStep) {
                    top -= (departurePointsBitmapSize + departurePointsMargin) - bottomGap;
                }
            }

            rect.set(left, top, departureBitmapWidth + left,
                    departureBitmapHeight + top);

            // Walk positions still go through sizing but get no departure icon.
            if (adapter.getStepForAdapterPos(position) != null &&
                    adapter.getStepForAdapterPos(position).getMode() == Modes.WALK) {
                // Don't draw bitmap walk step
            } else {
                c.drawBitmap(departureBitmap, null, rect, paintMain);
            }
        }
    }

    /**
     * Draws stop markers for each visible step before the arrival item. Markers near the top edge
     * are shrunk into small rings, so they seem to slide under the sticky first icon.
     */
    private void drawIntermediatePoints(@NonNull Canvas c,
                                        @NonNull RecyclerView parent,
                                        @NonNull LinearLayoutManager layoutManager) {
        if (this.intermediatePointsMap == null
                || this.intermediatePointsMap.size() == 0) return;
        // Points above this position are not drawn
        int startPositionRestriction = departurePointsBitmapSize + 2 * departurePointsMargin;
        // Points below this position get the full marker, points above it are shrunk
        int intermFadingAt = startPositionRestriction + departurePointsBitmapSize;

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
            boolean isInRange = position >= 0 && position < adapter.getArrivalItemIndex();
            if (!isInRange) continue;
            int[] intermPointsY = this.intermediatePointsMap.get(position, null);
            if (intermPointsY == null) continue;

            Step step = adapter.getStepForAdapterPos(position);
            int stepColorForStops = getColorForStep(parent.getContext(), step);
            // A marker bitmap is built on first use for each color and then cached.
            Bitmap intermediatePointBitmap = intermediateBitmaps.get(stepColorForStops);
            if (intermediatePointBitmap == null) {
                intermediatePointBitmap = MapTools.getColoredMarkerBitmap(parent.getResources(), stepColorForStops);
                intermediateBitmaps.put(stepColorForStops, intermediatePointBitmap);
            }

            if (intermediatePointBitmap == null) continue;

            int radius = stopPointSize / 2;

            for (int i = 0; i < intermPointsY.length; i++) {
                int top = intermPointsY[i] - radius;
                // Only stops between the top restriction and the RecyclerView's bottom are drawn.
                if (top < startPositionRestriction || top > parent.getBottom()) continue;

                rect.set(timelineCenterX - radius, top, timelineCenterX + radius, top + stopPointSize);

                float visibility = intermediatePointsVisibilityMap.get(position)[i];
                // Only a stop reported fully visible and below the fading zone gets the full
                // marker bitmap.
                if (visibility == 1.0f && top > intermFadingAt) {
                    c.drawBitmap(intermediatePointBitmap, null, rect, paintMain);
                } else {
                    // A reported visibility of about 1 that reaches here lies in the fading zone,
                    // so a fraction is derived from its distance into the zone. For example, top
                    // 80 in 60 to 100 gives 0.5. Any other reported value is used as is.
                    if (!(Math.abs(visibility - 1.0f) > Constants.EPSILON)) {
                        visibility = (float) (top - startPositionRestriction) / (intermFadingAt - startPositionRestriction);
                    }
                    float shrinkFraction = 1.0f - visibility;

                    // The inset shrinks the marker toward the line width. For example, with 20 px
                    // stops, a 4 px line and shrink 0.5, the inset is (int)(0.5 × 8) = 4, giving a
                    // 12 px circle with a 6 px radius.
                    int insetSize = (int) (shrinkFraction * ((stopPointSize - timelineLineWidth) / 2.0f));
                    rect.inset(insetSize, insetSize);
                    int circleRadius = rect.width() / 2;
                    paintFirstStop.setColor(Color.WHITE);
                    paintFirstStop.setStyle(Paint.Style.FILL);
                    // A white disc hides the line under the stop, then a colored ring is drawn
                    // half a border width inside its edge.
                    c.drawCircle(rect.centerX(), rect.centerY(), circleRadius, paintFirstStop);
                    paintFirstStop.setColor(stepColorForStops);
                    paintFirstStop.setStyle(Paint.Style.STROKE);
                    c.drawCircle(rect.centerX(), rect.centerY(), circleRadius - stopDefaultBorderSize / 2, paintFirstStop);
                }
            }
        }
    }

    /**
     * Icon for a main point. A walk step uses a marker in the previous step's color, or null when
     * there is none. A public transport step uses its line icon. Anything else uses a drawable
     * resource chosen by getResImage, cached by ID.
     */
    private Bitmap getBitmap(int position, Context context) {
        int departureIndex = adapter.getDepartureItemIndex();
        int arrivalIndex = adapter.getArrivalItemIndex();
        boolean isDeparture = position == departureIndex;
        boolean isArrival = position == arrivalIndex;
        Step step = adapter.getStepForAdapterPos(position);
        if (step != null && step.getMode() == Modes.WALK) {
            Step stepPrevious = adapter.getStepForAdapterPos(position - 1);
            int arrowSize = context.getResources().getDimensionPixelSize(R.dimen.roadmap_last_stop_icon);
            if (stepPrevious != null) {
                return MapTools.getColoredMarkerBitmap(context.getResources(), getColorForStep(context, stepPrevious), arrowSize);
            } else
                return null;
        } else if (step instanceof PTStep) {
            // Get pt line bitmap
            if (ptLinesBitmapsCache == null) {
                ptLinesBitmapsCache = new HashMap<>();
            }
            return getPTStepBitmap((PTStep) step);
        } else {
            Bitmap bm = null;
            Integer resID = getResImage(isDeparture, isArrival, step);
            if (resID != null) {
                bm = departureResBitmapsCache.get(resID);
            }

            // Only positive resource IDs are rendered. A null result is also cached, so that ID
            // stays without a bitmap on later calls.
            if (bm == null && resID != null && resID > 0) {
                bm = ConvertersKt.bitmapFromVectorDrawable(context, resID);
                departureResBitmapsCache.put(resID, bm);
            }

            return bm;
        }
    }


    /**
     * Returns the cached icon for the step's line id, or renders one through LineIconLoader from
     * the line's colors and name. A null drawable gives null, and nothing is cached for it.
     */
    private Bitmap getPTStepBitmap(PTStep ptStep) {
        Bitmap bitmap = ptLinesBitmapsCache.get(ptStep.getLine().getId());
        if (bitmap != null) {
            // If line Bitmap found, return it
            return bitmap;
        }
        // Else Create a Bitmap from line drawable
        Line line = ptStep.getLine();
        Drawable lineDrawable = lineIconLoader.getLineDrawable(line.getId(), line.getLineColor(), line.getTextLineColor(), line.getSname());

        if (lineDrawable != null) {
            Bitmap bm = ConvertersKt.toBitmap(lineDrawable);
            ptLinesBitmapsCache.put(ptStep.getLine().getId(), bm);
            return bm;
        }
        return null;
    }

    @Nullable
    private Integer getResImage(boolean isDeparture, boolean isArrival, Step step) {
        Integer resImage = null;
        if (step != null) {
            if (step instanceof PTStep) {
                resImage = null;
            } else if (step instanceof WalkStep) {
                resImage = R.drawable.ic_mode_walk;
            } else if (step instanceof CarStep && step.getMode() == Modes.RIDESHARING) {
                return null;
            }
            if (resImage == null || resImage == 0) {
                resImage = ModesKt.getDrawable(step.getMode());
            }
            if ((resImage == null || resImage == 0) && step instanceof BikeSharingStationStep) {
                resImage = ((BikeSharingStationStep) step).getBikeSharingStation().isBikeSharingStationStart() ? R.drawable.ic_bikestation_start : R.drawable.ic_bikestation_end;
            }
        } else if (isDeparture) {
            resImage = R.drawable.ic_place_start_24dp;
        } else if (isArrival) {
            resImage = R.drawable.ic_place_end_24dp;
        }
        return resImage;
    }

    /**
     * Walk, bike-sharing station and park steps are drawn dashed; every other step is drawn solid.
     */
    private static boolean shouldUseDashEffect(Step step) {
        return step instanceof WalkStep || step instanceof BikeSharingStationStep || step instanceof ParkStep;
    }

    private void configurePaintForStep(RecyclerView parent, Step step) {
        Context context = parent.getContext();

        int colorForStep = getColorForStep(context, step);

        // The path effect is shared on one paint, so it has to be reset for every step that is
        // not drawn dashed.
        if (!shouldUseDashEffect(step)) {
            paintMain.setPathEffect(null);
        } else if (shouldUseDashEffect(step)) {
            // The dash pattern of 8 dp on and 10 dp off is built once and reused for all dashed
            // steps.
            if (dashPathEffect == null) {
                float dashWidth = Tools.convertDpToPixel(8, parent.getContext());
                float whiteWidth = Tools.convertDpToPixel(10, parent.getContext());
                dashPathEffect = new DashPathEffect(new float[]{dashWidth, whiteWidth}, 0.0f);
            }
            paintMain.setPathEffect(dashPathEffect);
        }

        paintMain.setColor(colorForStep);
    }

    /**
     * Maps the step class to a color. Public transport uses its line display color, bike kinds
     * share the bike color, car and park share the car color, and walk and any other type,
     * including null, are black.
     */
    private static int getColorForStep(Context context, Step step) {
        int colorForStep;
        if (step instanceof PTStep) {
            colorForStep = ((PTStep) step).getLineColorToDisplay();
        } else if (step instanceof WalkStep) {
            colorForStep = context.getResources().getColor(android.R.color.black);
        } else if (step instanceof PrivateBikeStep || step instanceof BikeStep || step instanceof BikeSharingStationStep) {
            colorForStep = context.getResources().getColor(R.color.bike_line_color);
        } else if (step instanceof CarStep) {
            colorForStep = context.getResources().getColor(R.color.car_color);
        } else if (step instanceof ParkStep) {
            colorForStep = context.getResources().getColor(R.color.car_color);
        } else {
            colorForStep = Color.BLACK;
        }
        return colorForStep;
    }

}
