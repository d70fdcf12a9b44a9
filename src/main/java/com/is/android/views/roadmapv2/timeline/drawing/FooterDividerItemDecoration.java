/*
 * Reserves a strip of space above each timeline footer row and paints it in one flat colour.
 * getItemOffsets and onDraw both ask isFooter and use the same dividerHeight, so the gap that is
 * reserved and the rectangle that is painted line up. isFooter asks the adapter's
 * isViewAtPosIsFooter for the child's adapter position.
 */
package com.is.android.views.roadmapv2.timeline.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.RoadMapV2TimelineAdapter;

/**
 * Draws a thin line above each footer row of the timeline (price, CO2, accessibility...), so the
 * footers read as separate boxes. Other rows and other adapters are left alone.
 */
public class FooterDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int dividerHeight;

    public FooterDividerItemDecoration(Context context) {
        // Clamped to at least 1 px, so a dimension that resolves to 0 still leaves a visible line.
        dividerHeight = Math.max(1, context.getResources().getDimensionPixelSize(R.dimen.roadmap_v2_footer_divider_height));
        paint.setColor(ContextCompat.getColor(context, R.color.roadmap_v2_footer_divider_color));
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean isFooter(RecyclerView parent, View view) {
        if (!(parent.getAdapter() instanceof RoadMapV2TimelineAdapter)) {
            return false;
        }
        // A child that is being removed can have no adapter position (NO_POSITION). Such a row
        // gets no divider, and the adapter is never asked about position -1.
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && ((RoadMapV2TimelineAdapter) parent.getAdapter()).isViewAtPosIsFooter(position);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (isFooter(parent, view)) {
            // Only the top offset is set: the row is pushed down by dividerHeight, and onDraw
            // paints that gap.
            outRect.top = dividerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isFooter(parent, child)) {
                // The gap ends at the child's top. Adding translationY makes the line follow the
                // row while item animations move it. For example, top 200, translationY -30 and
                // height 2 paint from y 168 to 170.
                int bottom = child.getTop() + (int) child.getTranslationY();
                // The line is inset by the parent's left and right padding.
                c.drawRect(parent.getPaddingLeft(), bottom - dividerHeight, parent.getWidth() - parent.getPaddingRight(), bottom, paint);
            }
        }
    }
}
