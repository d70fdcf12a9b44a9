/*
 * Keeps a copy of the current section's header drawn over the top of the list. On each scroll the
 * list's own listener, set in every constructor, first passes the event to any outside listener
 * and then calls updatePinnedView. updatePinnedView finds the nearest header at or above the first
 * visible row, builds and measures that header's view when the section changes, and works out how
 * far the next header pushes it up. dispatchDraw then paints that view over the children, clipped
 * to the header band. The copy is never added as a child, so it is measured and laid out by hand.
 */
package com.is.android.components.view.list;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section header stays pinned at the top while the rows of its section scroll
 * under it; the next header pushes it out. The adapter tells which view types are headers.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Adapter of a list with pinned section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * True for the view type of the section headers.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Header view drawn over the rows, or null when none shows; it is never attached as a child.
     */
    private View pinnedView;
    /**
     * Adapter position of the header that pinnedView shows, -1 when none; a change of section
     * rebuilds the view.
     */
    private int pinnedPosition = -1;
    /**
     * View type of the last header built, kept so a later header of the same type can reuse
     * pinnedView in getView.
     */
    private int pinnedViewType = -1;
    /**
     * Offset, zero or negative, by which the next header pushes the pinned one up.
     */
    private int translateY;

    private OnScrollListener delegateOnScrollListener;

    private final OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedHeaderListView(Context context) {
        super(context);
        // The super call is needed because this class's setOnScrollListener only stores the
        // outside listener.
        super.setOnScrollListener(onScrollListener);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(onScrollListener);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(onScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The list listens itself and passes the calls on.
        delegateOnScrollListener = listener;
    }

    /**
     * Returns the section adapter, looking through the HeaderViewListAdapter wrapper that list
     * header or footer views bring, or null when the adapter does not mark headers.
     */
    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // Positions outside the adapter, such as -1 or one past the last row, count as not pinned.
        if (position < 0 || position >= adapter.getCount()) {
            return false;
        }
        PinnedSectionListAdapter pinnedAdapter = getPinnedAdapter();
        return pinnedAdapter != null && pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || visibleItemCount == 0 || getPinnedAdapter() == null) {
            destroyPinnedView();
            return;
        }
        // The header of the section the first visible row belongs to.
        int sectionPosition = firstVisibleItem;
        // Walks back from the first visible row to its header; with the first visible row at 5 and
        // a header at 3, sectionPosition ends at 3.
        while (sectionPosition >= 0 && !isPinned(adapter, sectionPosition)) {
            sectionPosition--;
        }
        // Rows above the first header belong to no section, so nothing is pinned.
        if (sectionPosition < 0) {
            destroyPinnedView();
            return;
        }
        // A header already at the very top needs no copy drawn over it.
        View firstChild = getChildAt(0);
        if (sectionPosition == firstVisibleItem && firstChild != null && firstChild.getTop() >= getPaddingTop()) {
            destroyPinnedView();
            return;
        }
        // A new view is built only when the section changes or the previous one was dropped;
        // otherwise the measured view is reused.
        if (sectionPosition != pinnedPosition || pinnedView == null) {
            createPinnedView(adapter, sectionPosition);
        }
        // The next header, when on screen, pushes the pinned one up.
        translateY = 0;
        int pinnedBottom = getPaddingTop() + pinnedView.getMeasuredHeight();
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (isPinned(adapter, position)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedBottom) {
                    // With top padding 0, a header 48 px tall and the next header's top at 30,
                    // translateY is 30 - 48 = -18, so the copy is drawn 18 px higher.
                    translateY = next.getTop() - pinnedBottom;
                }
                // Only the first header below the top is checked, since any later one sits lower.
                break;
            }
        }
        // Redraw so dispatchDraw paints the new offset.
        invalidate();
    }

    private void createPinnedView(ListAdapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        // Handing the old view back to getView lets the adapter rebind it, which is only valid for
        // the same view type.
        View recycled = viewType == pinnedViewType ? pinnedView : null;
        View view = adapter.getView(position, recycled, this);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int heightSpec;
        // A fixed height in the layout params is used exactly; wrap_content or match_parent, both
        // non-positive, let the view take its own height.
        if (layoutParams != null && layoutParams.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        // The width matches the list's content area between left and right padding.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        // Laid out at the origin; its place on screen comes from the canvas translation in
        // dispatchDraw.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        pinnedView = view;
        pinnedPosition = position;
        pinnedViewType = viewType;
    }

    private void destroyPinnedView() {
        if (pinnedView != null) {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the old adapter's header and forgets its view type so none of its views is offered
        // for reuse.
        destroyPinnedView();
        pinnedViewType = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the pinned header lands on top of them.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int saved = canvas.save();
            // The clip hides the part of the header pushed above the top padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getPaddingTop() + pinnedView.getMeasuredHeight());
            canvas.translate(getPaddingLeft(), getPaddingTop() + translateY);
            drawChild(canvas, pinnedView, getDrawingTime());
            // Restores the canvas so the clip and translation do not affect later drawing.
            canvas.restoreToCount(saved);
        }
    }
}
