/*
 * Handles drag-to-reorder and swipe-to-delete for a RecyclerView through ItemTouchHelper. Grid
 * layouts drag in four directions and cannot be swiped; other layouts drag vertically and swipe
 * toward the start edge. While a drag runs, onMove only moves rows on screen and records the first
 * source and latest target positions. When the gesture ends, clearView sends a single onItemMove
 * to mAdapter and resets both markers. A swipe calls onItemDismiss at once, and onChildDraw paints
 * a red strip and a delete icon behind the row as it slides and fades.
 */
package com.is.android.views.favorites.favoritedestinations.helper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback
{
	private final ItemTouchHelperAdapter mAdapter;
	
	/**
	 * -1 means no drag is in progress. dragFrom keeps the first source of a gesture, while dragTo
	 * is overwritten on every step, so a drag through 2→3→4 ends holding 2 and 4.
	 */
	private int dragFrom = -1;
	private int dragTo = -1;
	
	private int xMarkMargin;
	/**
	 * The drawables and margin are loaded on the first swipe frame, because a Context is only
	 * reached there through the RecyclerView.
	 */
	private boolean initiated;
	private Drawable xMark;
	private Drawable background;
	private static final float ALPHA_FULL = 1.0f;
	
	public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter)
	{
		this.mAdapter = adapter;
	}
	
	@Override
	public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder)
	{
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			return makeMovementFlags(dragFlags, 0);
		} else {
			final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			final int swipeFlags = ItemTouchHelper.START;
			return makeMovementFlags(dragFlags, swipeFlags);
		}
	}
	
	@Override
	public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target)
	{
		// Rows of different view types never swap; returning false leaves the dragged row where it
		// is.
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		}
		
		int fromPosition = source.getAdapterPosition();
		int toPosition = target.getAdapterPosition();
		
		if(dragFrom == -1) {
			dragFrom =  fromPosition;
		}
		
		dragTo = toPosition;
		
		// Only the RecyclerView's adapter hears about each step here; mAdapter is told once, in
		// clearView.
		if (recyclerView.getAdapter() != null) {
			recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
		}
		
		return true;
	}
	
	@Override
	public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction)
	{
		// The position is read when the swipe completes.
		mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
	}
	
	@Override
	public boolean isLongPressDragEnabled()
	{
		return true;
	}
	
	@Override
	public boolean isItemViewSwipeEnabled()
	{
		return true;
	}
	
	@Override
	public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
	{
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			// Fade out the view as it is swiped out of the parent's bounds
			final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
			viewHolder.itemView.setAlpha(alpha);
			viewHolder.itemView.setTranslationX(dX);
			
			if (!initiated) {
				background = new ColorDrawable(Color.RED);
				xMark = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_delete_black_24dp);
				xMarkMargin = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_close_swiped);
				initiated = true;
			}
			
			// The swipe runs toward the start edge, so dX is negative in a left-to-right layout,
			// and the strip fills the gap the row leaves. Example: right 1080, dX -200 gives a
			// strip from 880 to 1080.
			background.setBounds(viewHolder.itemView.getRight() + (int) dX, viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom());
			background.draw(c);
			
			int itemHeight = viewHolder.itemView.getBottom() - viewHolder.itemView.getTop();
			int intrinsicWidth = xMark.getIntrinsicWidth();
			int intrinsicHeight = xMark.getIntrinsicWidth();
			
			// The icon is pinned xMarkMargin in from the right edge whatever dX is, so it shows up
			// as the strip widens.
			int xMarkLeft = viewHolder.itemView.getRight() - xMarkMargin - intrinsicWidth;
			int xMarkRight = viewHolder.itemView.getRight() - xMarkMargin;
			// Centers the icon vertically: a row 120 tall with intrinsicHeight 24 puts the icon 48
			// below the row top.
			int xMarkTop = viewHolder.itemView.getTop() + ((itemHeight - intrinsicHeight) / 2);
			int xMarkBottom = xMarkTop + intrinsicHeight;
			xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
			
			xMark.draw(c);
		} else {
			// Drags and other states use the default drawing.
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}
	}
	
	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
	{
		// We only want the active item
		// to change
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			// Idle transitions skip onItemSelected, but super runs for every state.
			if (viewHolder instanceof ItemTouchHelperViewHolder) {
				ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
				itemViewHolder.onItemSelected();
			}
		}
		
		super.onSelectedChanged(viewHolder, actionState);
	}
	
	@Override
	public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder)
	{
		super.clearView(recyclerView, viewHolder);
		
		// Restores the alpha lowered in onChildDraw, so a row left after a cancelled swipe is not
		// drawn faded.
		viewHolder.itemView.setAlpha(ALPHA_FULL);
		
		if (viewHolder instanceof ItemTouchHelperViewHolder) {
			// Tell the view holder it's time to restore the idle state
			ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
			itemViewHolder.onItemClear();
		}
		
		// No callback is sent when nothing moved or the row was dropped back where it started.
		if(dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
			mAdapter.onItemMove(dragFrom, dragTo);
		}
		
		// The reset lets the next gesture record a fresh start position.
		dragFrom = dragTo = -1;
	}
}
