/*
 * Swipe-to-dismiss support for a RecyclerView: rows can be swiped left only, and a finished swipe
 * hands the row's adapter position to the DismissableAdapter. While a row the adapter allows to be
 * dismissed is being swiped, a red area and a delete icon are painted in the space the row
 * uncovers on its right. A separate item decoration, installed through
 * setUpAnimationDecoratorHelper, paints red over the gap that appears while the item animator
 * moves the remaining rows.
 */
package com.is.android.views.trip.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;

public class DismissSwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Decides which rows may be dismissed and performs the dismissal. It is consulted on every
     * swipe draw and on every finished swipe.
     */
    private DismissableAdapter dismissableAdapter;
    private Context context;
    private Drawable xMark;
    private int xMarkMargin;
    /**
     * Set once the drawables below exist. They are built on the first draw of a dismissable row
     * and reused after that.
     */
    private boolean initiated;

    private Drawable background;

    public DismissSwipeHelper(Context context, DismissableAdapter dismissableAdapter) {
        // There are no drag directions and LEFT is the only swipe direction, so rows are never
        // reordered and only a leftward swipe dismisses.
        super(0, ItemTouchHelper.LEFT);
        this.dismissableAdapter = dismissableAdapter;
        this.context = context;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // The adapter position is read when the swipe completes, so it reflects any insertions or
        // removals made before then.
        dismissableAdapter.dismissHistoryItem(context, viewHolder.getAdapterPosition());
    }

    private void initDrawableRed() {
        background = new ColorDrawable(Color.RED);
        xMark = ContextCompat.getDrawable(context, com.is.android.R.drawable.ic_delete_black_24dp);
        xMarkMargin = context.getResources().getDimensionPixelSize(com.is.android.R.dimen.margin_close_swiped);
        initiated = true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {

        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getBottom() - itemView.getTop();

        // Nothing is drawn while the holder has no adapter position, which happens once its item
        // is gone from the adapter.
        int position = viewHolder.getAdapterPosition();

        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Returning before super.onChildDraw also skips the library's default translation of the
        // row. Rows the adapter will not dismiss therefore get neither the red area nor the swipe
        // movement.
        if (!dismissableAdapter.canDismissItemAtPos(position)) {
            return;
        }

        if (!initiated) {
            initDrawableRed();
        }

        // dX is negative for a left swipe, so the red area runs from the row's right edge back by
        // the swiped distance. With getRight() 1080 and dX -200, it covers x 880 to 1080 over the
        // row's full height.
        background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        background.draw(c);

        int intrinsicWidth = xMark.getIntrinsicWidth();
        int intrinsicHeight = xMark.getIntrinsicWidth();

        // The icon sits xMarkMargin in from the right edge and is centred vertically. For a row
        // 100 px high and a 24 px icon, its top is getTop() + 38.
        int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
        int xMarkRight = itemView.getRight() - xMarkMargin;
        int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
        int xMarkBottom = xMarkTop + intrinsicHeight;
        xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

        xMark.draw(c);

        // super applies the dX translation to the row, which is then drawn over the red area and
        // icon.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Make animations deletion fluent
     */
    public void setUpAnimationDecoratorHelper(RecyclerView recyclerView) {
        // A decoration's onDraw runs before the child views are drawn, so the red fill only shows
        // where no row covers it.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            boolean initiated;
            Drawable background;

            private void init() {
                background = new ColorDrawable(Color.RED);
                initiated = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!initiated) {
                    init();
                }

                //only if animation is in progress
                if (parent.getItemAnimator().isRunning()) {

                    // empty area when no view is moving
                    int top = 0;
                    // right edge of recyclerview
                    int right = parent.getWidth();
                    int bottom = 0;
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // find first child with translationY > 0
                    // and last one with translationY < 0
                    // we're after a rect that is not covered in recycler-view views at this point in time

                    int childCount = parent.getLayoutManager().getChildCount();
                    // Each match overwrites lastViewComingDown, so it ends as the last child with
                    // a negative translationY. firstViewComingUp keeps only the first child with a
                    // positive translationY.
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            // view is coming down
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0 && firstViewComingUp == null) {
                            // view is coming up
                            firstViewComingUp = child;
                        }
                    }

                    // Example: a row ending at 300 with translationY -100 and a row starting at
                    // 300 with translationY 100 give top 200 and bottom 400, so the gap between
                    // their drawn positions turns red. If neither view is found, top and bottom
                    // stay 0 and nothing is painted.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are going down AND up. Fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // views are only going down
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // views are going up to fill the void
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    background.setBounds(0, top, right, bottom);
                    background.draw(c);

                }
                super.onDraw(c, parent, state);
            }

        });
    }
}
