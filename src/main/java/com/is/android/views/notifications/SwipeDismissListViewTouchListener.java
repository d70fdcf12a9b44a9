/*
 * Each touch is handled through fields that the handlers share. onTouch sends each action to
 * onDown, onMove or onUp, and reset clears that state after an up or a cancel. onDown picks the
 * row under the finger and starts a VelocityTracker only when the callbacks let that position be
 * dismissed; a non-null tracker is what lets onMove and onUp act. onMove turns a mostly sideways
 * drag into a swipe that moves and fades the row. onUp decides whether to dismiss, and collapse
 * shrinks each dismissed row, counting the dismissals still in flight so it can report them in one
 * call.
 */
package com.is.android.views.notifications;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the rows of a ListView be swiped away sideways. A row swiped past half its width, or flung,
 * slides out and collapses; once no other row is being dismissed, the callbacks are told the
 * positions of all. Swipes are paused while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        /**
         * Asked on each ACTION_DOWN; false leaves that touch untracked, so the row cannot be
         * swiped.
         */
        boolean canDismiss(int position);

        /**
         * Receives the positions sorted highest first, so removing them one by one in that order
         * shifts none of those still to remove.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView listView;
    private final DismissCallbacks callbacks;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    /**
     * Starts at 1 so that onTouch reads the list's width, and reads it again while it stays below
     * 2.
     */
    private int viewWidth = 1;
    private float downX;
    private float downY;
    private boolean swiping;
    private int swipingSlop;
    private VelocityTracker velocityTracker;
    private int downPosition = ListView.INVALID_POSITION;
    private View downView;
    private boolean paused;
    /**
     * Number of rows whose dismiss started in onUp and whose collapse has not ended; the pending
     * lists are reported only when it falls back to 0.
     */
    private int dismissAnimationRefCount = 0;
    private final List<Integer> pendingDismissPositions = new ArrayList<>();
    private final List<Runnable> pendingDismissResets = new ArrayList<>();

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
        slop = configuration.getScaledTouchSlop();
        // The system's minimum fling speed times 16: for example, a minimum of 50 px/s makes 800
        // px/s the least speed that counts as a fling.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Duration in milliseconds of every slide, spring-back and collapse animation here.
        animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.callbacks = callbacks;
    }

    public void setEnabled(boolean enabled) {
        paused = !enabled;
    }

    /**
     * To set as the list's scroll listener, so that no row is swiped while the list scrolls.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Swipes are paused only while the finger drags the list; a fling or idle state
                // enables them again.
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the scroll state matters.
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_CANCEL:
                // Acts only if this touch was being tracked; a row already moved slides back into
                // place and becomes opaque.
                if (velocityTracker != null) {
                    if (downView != null && swiping) {
                        downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                    }
                    reset();
                }
                return false;
            case MotionEvent.ACTION_UP:
                return onUp(event);
            case MotionEvent.ACTION_MOVE:
                return onMove(event);
            default:
                return false;
        }
    }

    private boolean onDown(MotionEvent event) {
        if (paused) {
            return false;
        }
        Rect rect = new Rect();
        int[] listViewCoords = new int[2];
        listView.getLocationOnScreen(listViewCoords);
        // Raw screen coordinates become coordinates inside the list, matching the children's hit
        // rects, which are in the list's own coordinates.
        int x = (int) event.getRawX() - listViewCoords[0];
        int y = (int) event.getRawY() - listViewCoords[1];
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                downView = child;
                break;
            }
        }
        if (downView != null) {
            downX = event.getRawX();
            downY = event.getRawY();
            downPosition = listView.getPositionForView(downView);
            if (callbacks.canDismiss(downPosition)) {
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
            } else {
                downView = null;
            }
        }
        // Returns false so the list still gets the down and can scroll or click as usual.
        return false;
    }

    private boolean onMove(MotionEvent event) {
        if (velocityTracker == null || paused) {
            return false;
        }
        velocityTracker.addMovement(event);
        float deltaX = event.getRawX() - downX;
        float deltaY = event.getRawY() - downY;
        // A swipe starts once the sideways move passes the slop and the vertical move is under
        // half of it. With a slop of 8 and deltaX 20, a deltaY of 9 starts it, but 10 does not.
        // Once set, swiping stays true until reset.
        if (Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
            swiping = true;
            // Subtracted from the translation so the row does not jump by the slop: with deltaX 20
            // and a slop of 8, the row moves 12.
            swipingSlop = deltaX > 0 ? slop : -slop;
            listView.requestDisallowInterceptTouchEvent(true);
            // Cancels the list's own handling of this touch
            MotionEvent cancelEvent = MotionEvent.obtain(event);
            // A cancel keeping the pointer index bits, so the list drops its own press or scroll
            // for this gesture.
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            listView.onTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }
        if (swiping) {
            downView.setTranslationX(deltaX - swipingSlop);
            // Fades linearly to fully clear at half the width and is clamped to [0, 1]: with a
            // width of 400 and deltaX 100, alpha is 0.5; at deltaX 200 it is 0.
            downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
            return true;
        }
        return false;
    }

    private boolean onUp(MotionEvent event) {
        if (velocityTracker == null) {
            return false;
        }
        float deltaX = event.getRawX() - downX;
        velocityTracker.addMovement(event);
        // A unit of 1000 gives pixels per second, the unit of the ViewConfiguration fling limits.
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = velocityTracker.getXVelocity();
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(velocityTracker.getYVelocity());
        boolean dismiss = false;
        boolean dismissRight = false;
        // Distance is checked first: past half the width, the row goes to the side it was dragged,
        // whatever the speed.
        if (Math.abs(deltaX) > viewWidth / 2f && swiping) {
            dismiss = true;
            dismissRight = deltaX > 0;
        } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX && swiping) {
            // A fling counts only toward the side of the swipe.
            dismiss = (velocityX < 0) == (deltaX < 0);
            // When dismiss is true here, the fling and the drag point the same way, so the fling's
            // sign gives the side.
            dismissRight = velocityX > 0;
        }
        if (dismiss && downPosition != ListView.INVALID_POSITION) {
            // Copied into locals because reset, below, clears the fields long before the animation
            // ends.
            final View dismissView = downView;
            final int dismissPosition = downPosition;
            // Counted before the slide and released only when the collapse ends, so a row still
            // sliding holds back the report.
            ++dismissAnimationRefCount;
            dismissView.animate()
                    .translationX(dismissRight ? viewWidth : -viewWidth)
                    .alpha(0)
                    .setDuration(animationTime)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            collapse(dismissView, dismissPosition);
                        }
                    });
        } else if (downView != null) {
            // A tracked row that is not dismissed springs back to its place.
            downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
        }
        reset();
        return false;
    }

    /**
     * Shrinks the swiped row; once the last running dismiss ends, tells the callbacks all their
     * positions at once and puts the recycled rows back as they were.
     */
    private void collapse(final View dismissView, final int dismissPosition) {
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();
        // Height goes from its current value to 1 px; each frame writes lp.height and sets the
        // params again so the list lays the row out anew.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);
        animator.addUpdateListener(valueAnimator -> {
            lp.height = (Integer) valueAnimator.getAnimatedValue();
            dismissView.setLayoutParams(lp);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pendingDismissPositions.add(dismissPosition);
                // Restoring is deferred until after onDismiss, so each row stays faded and 1 px
                // high until the callbacks have been told.
                pendingDismissResets.add(() -> {
                    dismissView.setAlpha(1f);
                    dismissView.setTranslationX(0);
                    lp.height = originalHeight;
                    dismissView.setLayoutParams(lp);
                });
                // A removal would shift the positions of the rows still being dismissed.
                if (--dismissAnimationRefCount > 0) {
                    return;
                }
                // Highest position first: pending positions 3, 7, 5 become 7, 5, 3.
                Collections.sort(pendingDismissPositions, Collections.reverseOrder());
                int[] reverseSortedPositions = new int[pendingDismissPositions.size()];
                for (int i = 0; i < reverseSortedPositions.length; i++) {
                    reverseSortedPositions[i] = pendingDismissPositions.get(i);
                }
                callbacks.onDismiss(listView, reverseSortedPositions);
                for (Runnable reset : pendingDismissResets) {
                    reset.run();
                }
                // Emptied after the report so the next batch starts afresh.
                pendingDismissPositions.clear();
                pendingDismissResets.clear();
            }
        });
        animator.start();
    }

    /**
     * Clears only the per-touch state; running animations and pending dismissals go on. The
     * tracker is recycled, so it must not be used after this.
     */
    private void reset() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
        downX = 0;
        downY = 0;
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        swiping = false;
    }
}
