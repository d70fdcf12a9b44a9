/*
 * Reserves room for, and paints, one drawable between the cells of a RecyclerView grid, in the
 * single direction chosen at construction. getItemOffsets and onDraw use the same span count and
 * the same last-row and last-column tests, so the divider is painted in the gap that the offsets
 * opened. A null drawable turns both off, and a layout manager other than GridLayoutManager counts
 * as one span.
 */
package com.is.android.components.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider between the cells of a grid: with {@link #HORIZONTAL} a line under each row
 * but the last, with {@link #VERTICAL} a line after each column but the last. Use one of each to
 * draw the full grid.
 */
public class DividerGridLayoutItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Drawable divider;
    private final int orientation;

    public DividerGridLayoutItemDecoration(Context context, Drawable divider, int orientation) {
        this.divider = divider;
        this.orientation = orientation;
    }

    /**
     * With one span every position is in the last column, so VERTICAL draws nothing, and only the
     * final item is in the last row.
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    private boolean isLastRow(int position, int itemCount, int spanCount) {
        // Positions are counted as if each item fills one span. With 3 spans, 7 items give 7 - (6
        // % 3) - 1 = 6, so only position 6 is in the last row; 8 items also give 6, so positions 6
        // and 7 are.
        int lastRowStart = itemCount - ((itemCount - 1) % spanCount) - 1;
        return position >= lastRowStart;
    }

    private boolean isLastColumn(int position, int spanCount) {
        // With 3 spans, positions 2, 5 and 8 end their rows.
        return (position + 1) % spanCount == 0;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or is not yet bound has no adapter position and gets no
        // offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        if (orientation == HORIZONTAL) {
            if (!isLastRow(position, state.getItemCount(), spanCount)) {
                // The reserved height equals the drawable's intrinsic height, which onDraw paints
                // below the child.
                outRect.bottom = divider.getIntrinsicHeight();
            }
        } else if (!isLastColumn(position, spanCount)) {
            outRect.right = divider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == HORIZONTAL) {
                if (isLastRow(position, itemCount, spanCount)) {
                    continue;
                }
                // Starts just below the child's bottom margin, inside the gap reserved by
                // getItemOffsets, and spans the child's width plus its side margins.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(child.getLeft() - params.leftMargin, top,
                        child.getRight() + params.rightMargin, top + divider.getIntrinsicHeight());
            } else {
                if (isLastColumn(position, spanCount)) {
                    continue;
                }
                // Starts just right of the child's right margin and spans the child's height plus
                // its top and bottom margins.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, child.getTop() - params.topMargin,
                        left + divider.getIntrinsicWidth(), child.getBottom() + params.bottomMargin);
            }
            divider.draw(c);
        }
    }
}
