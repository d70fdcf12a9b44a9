/*
 * Gives each timeline row a top margin and horizontal margins taken from dimension resources. Rows
 * that the timeline adapter reports as header or footer get no offset. The start and end margins
 * are mapped to left and right using the is_rtl boolean, and all four values are read once in the
 * constructor.
 */
package com.is.android.views.roadmapv2.timeline.drawing;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.RoadMapV2TimelineAdapter;

public class TimelineOffsetItemDecoration extends RecyclerView.ItemDecoration {

	private int topOffsetPx;
	private int startOffsetPx;
	private int endOffsetPx;
	private boolean isRTL;

	public TimelineOffsetItemDecoration(Context context) {
		topOffsetPx = context.getResources().getDimensionPixelOffset(R.dimen.roadmap_v2_timeline_items_margins_vertical);
		startOffsetPx = context.getResources().getDimensionPixelOffset(R.dimen.roadmap_v2_timeline_margin_left);
		endOffsetPx = context.getResources().getDimensionPixelOffset(R.dimen.roadmap_v2_timeline_margin_right);
		isRTL = context.getResources().getBoolean(R.bool.is_rtl);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		// Header and footer checks only run for this adapter type; with any other adapter, every
		// row gets the offsets.
		if (parent.getAdapter() instanceof RoadMapV2TimelineAdapter) {
			RoadMapV2TimelineAdapter v2TimelineAdapter = (RoadMapV2TimelineAdapter) parent.getAdapter();
			int position = parent.getChildAdapterPosition(view);
			if (v2TimelineAdapter.isViewAtPosIsFooter(position)) {
				return;
			} else if (v2TimelineAdapter.isViewAtPosIsHeader(position)) {
				return;
			}
		}

		outRect.top = topOffsetPx;
		// In RTL the end margin goes on the left: start 16px and end 8px give left 8px and right
		// 16px.
		outRect.left = isRTL ? endOffsetPx : startOffsetPx;
		outRect.right = isRTL ? startOffsetPx : endOffsetPx;
	}
}
