/*
 * Adds a 16dp top gap above the first timeline row and a 16dp bottom gap below the last row; other
 * sides keep what the superclass sets.
 */
package com.is.android.views.roadmapv2.timeline.drawing;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.is.android.tools.Tools;
import com.is.android.views.roadmapv2.timeline.RoadMapV2TimelineAdapter;

/**
 * This decorator apply offset for the first and last view of the RecyclerView
 */
public class TimelinePaddingOffsetItemDecoration extends RecyclerView.ItemDecoration {

	private int firstOffsetPx;
	private int lastOffsetPx;

	public TimelinePaddingOffsetItemDecoration(Context mContext) {
		firstOffsetPx = (int) Tools.convertDpToPixel(16f, mContext);
		lastOffsetPx = (int) Tools.convertDpToPixel(16f, mContext);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// The cast is unchecked, so the adapter must be a RoadMapV2TimelineAdapter; because of the
		// else-if, a list of one item gets only the top gap.
		RoadMapV2TimelineAdapter v2TimelineAdapter = (RoadMapV2TimelineAdapter) parent.getAdapter();

		if (parent.getChildAdapterPosition(view) == 0)
			outRect.top = firstOffsetPx;
		else if (parent.getChildAdapterPosition(view) == v2TimelineAdapter.getItemCount() - 1)
			outRect.bottom = lastOffsetPx;
	}
}
