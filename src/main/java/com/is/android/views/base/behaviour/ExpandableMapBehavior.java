/*
 * App bar behavior that caps the AppBarLayout at an initial height and lets the user drag a chosen
 * layout to grow it up to the full height the parent offers, or shrink it back, with a fling
 * animation on release. Measuring records both heights. The intercept and touch handlers track one
 * pointer, switch the collapsing toolbar's scroll flags off during a drag and back on afterwards,
 * and resize through layout params. The custom touch handling runs only when the configured
 * network is in NetworkIds.BOOGI; otherwise every touch call goes to AppBarLayout.Behavior.
 * Resizing also stops once the app bar has left offset zero.
 */
package com.is.android.views.base.behaviour;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.dynamicanimation.animation.FlingAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;

import gs.maps.nestedscroll.NestedScrollMapView;

public class ExpandableMapBehavior extends AppBarLayout.Behavior {
    private static final int INVALID_POINTER = -1;
    /**
     * Id of the view whose bounds a touch must start in to begin a drag; it is looked up in the
     * CoordinatorLayout on each ACTION_DOWN.
     */
    private final int mDraggableViewId;
    private boolean isImplementationSupported;
    /**
     * Collapsing toolbar scroll flags saved while they are zeroed during a drag; 0 means nothing
     * has been saved yet.
     */
    private int scrollFlags;
    /**
     * Smallest height in pixels, read from behavior_initialHeight; 0 or less turns off the custom
     * measuring. It is also the lower bound for resizing.
     */
    private int mInitialHeight;
    /**
     * Height the parent offered at the last measure; it is the upper bound for resizing.
     */
    private int mOriginalHeight;
    private int mActivePointerId = INVALID_POINTER;
    /**
     * Negative until the first touch event, when the scaled touch slop is read lazily from the
     * parent's context.
     */
    private int mTouchSlop = -1;
    private int mLastMotionY;
    private boolean mIsBeingDragged;
    private ExpandableMapBehavior.FlingRunnable mFlingRunnable;
    private VelocityTracker mVelocityTracker;
    /**
     * True while the app bar has a non-zero vertical offset, that is, while it has scrolled away
     * from fully expanded; isResizable refuses any resize then.
     */
    private boolean mOffsetChanged;
    private AppBarLayout.OnOffsetChangedListener mOffsetChangeListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            mOffsetChanged = (verticalOffset != 0);
        }
    };

    public ExpandableMapBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Evaluated once per instance, so a later change of network does not affect an existing
        // behavior.
        isImplementationSupported = NetworkIds.BOOGI.contains(Parameters.getNetwork(context));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableMapBehavior);
        mInitialHeight = a.getDimensionPixelSize(R.styleable.ExpandableMapBehavior_behavior_initialHeight, 0);
        mDraggableViewId = a.getResourceId(R.styleable.ExpandableMapBehavior_behavior_draggableLayout, 0);
        a.recycle();
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, AppBarLayout child, final int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Returning false lets CoordinatorLayout measure the app bar normally.
        if (mInitialHeight <= 0) return false;
        mOriginalHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        // Example: the parent offers 1200 px and the initial height is 400 px, so the app bar is
        // measured at most 400 px tall and can later be dragged between 400 and 1200 px. When the
        // parent offers no more than the initial height, the default measuring is used.
        if (mOriginalHeight > mInitialHeight) {
            parentHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mInitialHeight, View.MeasureSpec.AT_MOST);
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
            // The offset listener keeps mOffsetChanged current; returning true tells
            // CoordinatorLayout that the child was measured here.
            child.addOnOffsetChangedListener(mOffsetChangeListener);
            return true;
        }
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Pre-scrolls started by the nested-scrolling map view are ignored, so panning the map
        // does not scroll or collapse the app bar.
        if (!(target instanceof NestedScrollMapView)) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (!isImplementationSupported) {
            return super.onInterceptTouchEvent(parent, child, ev);
        }
        if (mTouchSlop < 0) {
            mTouchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        // Once a drag is recognised, later moves are claimed at once without re-running the checks
        // below.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mIsBeingDragged = false;
                final int x = (int) ev.getX();
                final int y = (int) ev.getY();
                View draggableLayout = parent.findViewById(mDraggableViewId);
                // Only a touch that lands inside the draggable layout arms a drag. It records the
                // start point and the pointer, cancels a running fling, and zeroes the collapsing
                // toolbar's scroll flags so the app bar cannot collapse while it is being resized.
                if (draggableLayout != null && parent.isPointInChildBounds(draggableLayout, x, y)) {
                    mLastMotionY = y;
                    mActivePointerId = ev.getPointerId(0);
                    ensureVelocityTracker();
                    if (mFlingRunnable != null) {
                        mFlingRunnable.cancel();
                    }
                    toggleScrollFlags(child, false);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // The gesture is over: the pointer is forgotten, the toolbar gets its scroll flags
            // back, and the velocity tracker is returned to its pool.
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                toggleScrollFlags(child, true);
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mActivePointerId == INVALID_POINTER) {
                    break;
                }
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                final int y = (int) ev.getY(pointerIndex);
                final int yDiff = Math.abs(y - mLastMotionY);
                // Interception starts only after the finger has moved more than the touch slop
                // from the start point. For example, with a slop of 16 px, a 20 px move starts the
                // drag and resets the reference point.
                if (yDiff > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionY = y;
                }
                break;
            }
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
        // The base behavior still sees every event so it can keep its own state, but its answer is
        // ignored in favour of mIsBeingDragged.
        super.onInterceptTouchEvent(parent, child, ev);
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (!isImplementationSupported) {
            return super.onTouchEvent(parent, child, ev);
        }
        if (mTouchSlop < 0) {
            mTouchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final int x = (int) ev.getX();
                final int y = (int) ev.getY();
                View draggableLayout = parent.findViewById(mDraggableViewId);
                // Touches outside the draggable layout, or while the app bar cannot resize in
                // either direction, go to the base behavior and start no resize tracking.
                if (draggableLayout == null || !parent.isPointInChildBounds(draggableLayout, x, y) || !isResizable(child)) {
                    return super.onTouchEvent(parent, child, ev);
                }
                mLastMotionY = y;
                mActivePointerId = ev.getPointerId(0);
                ensureVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mVelocityTracker != null && isResizable(child)) {
                    mVelocityTracker.addMovement(ev);
                    // The active pointer's velocity in pixels per second drives the fling; a
                    // positive, downward value grows the app bar.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    fling(child, mVelocityTracker.getYVelocity(mActivePointerId));
                }
                // fall through: reset the drag state after any fling started
            case MotionEvent.ACTION_CANCEL: {
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                toggleScrollFlags(child, true);
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    return super.onTouchEvent(parent, child, ev);
                }
                return super.onTouchEvent(parent, child, ev);
            }
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    return super.onTouchEvent(parent, child, ev);
                }
                final int y = (int) ev.getY(pointerIndex);
                int dy = y - mLastMotionY;
                // The slop is subtracted from the first drag step, so the height changes only by
                // the distance moved past the threshold. With a slop of 16 px, a first step of +30
                // px resizes by +14 px.
                if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
                    mIsBeingDragged = true;
                    if (dy > 0) {
                        dy -= mTouchSlop;
                    } else {
                        dy += mTouchSlop;
                    }
                }
                // The offsets are recomputed on every move because each resize changes the current
                // height.
                if (mIsBeingDragged && isResizable(child)) {
                    mLastMotionY = y;
                    int maxOffset = getMaxResizeOffset(child);
                    int minOffset = getMinResizeOffset(child);
                    resize(child, dy, maxOffset, minOffset);
                } else {
                    return super.onTouchEvent(parent, child, ev);
                }
                break;
            }
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
        // While the app bar is resizable it consumes the event; otherwise the base behavior
        // decides.
        return isResizable(child) || super.onTouchEvent(parent, child, ev);
    }

    /**
     * The tracked velocity, if any, picks the direction. A downward or zero velocity allows
     * growing below mOriginalHeight; an upward or zero one allows shrinking above mInitialHeight.
     * Either way the app bar must sit at offset zero. Example: height 600, bounds 400 and 1200,
     * velocity -300 px/s gives true, because the bar can shrink.
     */
    private boolean isResizable(View child) {
        float yAxisVelocity = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            yAxisVelocity = mVelocityTracker.getYVelocity(mActivePointerId);
        }
        boolean canBeMadeBigger = child.getHeight() < mOriginalHeight && yAxisVelocity >= 0;
        boolean canBeMadeSmaller = child.getHeight() > mInitialHeight && yAxisVelocity <= 0;
        return (canBeMadeSmaller && !mOffsetChanged) || (canBeMadeBigger && !mOffsetChanged) ;
    }

    private void ensureVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Zero or negative distance back to the initial height; for a height of 500 and an initial
     * height of 400 it is -100.
     */
    private int getMinResizeOffset(View child) {
        return (int) (mInitialHeight - child.getHeight());
    }

    /**
     * Zero or positive distance up to the original height; for a height of 500 and an original
     * height of 1200 it is 700.
     */
    private int getMaxResizeOffset(View child) {
        return (int) (mOriginalHeight - child.getHeight());
    }

    /**
     * Adds dy to the current height, clamped to the offsets so the result stays between
     * mInitialHeight and mOriginalHeight. Example: height 500, offsets -100 and 700, dy = -150
     * gives 400. Setting the layout params requests a new layout.
     */
    private void resize(AppBarLayout child, int dy, int maxOffset, int minOffset) {
        if (dy > 0) {
            if (dy <= maxOffset) {
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
                lp.height = (int) (child.getHeight() + dy);
                child.setLayoutParams(lp);
            } else {
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
                lp.height = (int) (child.getHeight() + maxOffset);
                child.setLayoutParams(lp);
            }
        } else {
            if (dy >= minOffset) {
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
                lp.height = (int) (child.getHeight() + dy);
                child.setLayoutParams(lp);
            } else {
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
                lp.height = (int) (child.getHeight() + minOffset);
                child.setLayoutParams(lp);
            }
        }
    }

    /**
     * Any earlier fling is stopped first so that two animations never write the height at once;
     * the new one starts on the next animation frame.
     */
    private void fling(AppBarLayout layout, float velocityY) {
        if (mFlingRunnable != null) {
            mFlingRunnable.cancel();
            mFlingRunnable = null;
        }
        mFlingRunnable = new ExpandableMapBehavior.FlingRunnable(layout, velocityY);
        ViewCompat.postOnAnimation(layout, mFlingRunnable);
    }

    /**
     * With restore false, the current non-zero flags are saved and replaced by 0. With restore
     * true, the saved flags are put back, or the current ones are kept if nothing was saved. The
     * saved value is never cleared, so later gestures reuse it.
     */
    private void toggleScrollFlags(AppBarLayout appBarLayout, boolean restore) {
        CollapsingToolbarLayout collapsingToolbarLayout = findFirstCollapsingToolbar(appBarLayout);
        if (collapsingToolbarLayout != null) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            if (!restore) {
                scrollFlags = layoutParams.getScrollFlags() != 0 ? layoutParams.getScrollFlags() : scrollFlags;
                layoutParams.setScrollFlags(0);
            } else {
                layoutParams.setScrollFlags(scrollFlags == 0 ? layoutParams.getScrollFlags() : scrollFlags);
            }
            collapsingToolbarLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Depth-first search that descends only into the first ViewGroup child at each level and
     * returns whatever that branch yields, so a collapsing toolbar in a later sibling branch is
     * not found.
     */
    private CollapsingToolbarLayout findFirstCollapsingToolbar(View v) {
        if (v instanceof CollapsingToolbarLayout) {
            return (CollapsingToolbarLayout) v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View designedView = ((ViewGroup) v).getChildAt(i);
                if (designedView instanceof ViewGroup) {
                    return findFirstCollapsingToolbar(designedView);
                }
            }
        }
        return null;
    }

    /**
     * Animates the height after a release; fling posts it so that it runs on the next animation
     * frame.
     */
    private class FlingRunnable implements Runnable {
        private final AppBarLayout mLayout;
        private float mVelocity;
        private FlingAnimation mAnimation;

        FlingRunnable(AppBarLayout layout, float velocity) {
            mLayout = layout;
            mVelocity = velocity;
        }

        /**
         * Removes a pending post and stops a running animation, so it works whether it is called
         * before or after run.
         */
        void cancel() {
            mLayout.removeCallbacks(this);
            if (mAnimation != null) {
                mAnimation.cancel();
            }
        }

        @Override
        public void run() {
            int startHeight = mLayout.getHeight();
            // The animated value starts at the current height and, because the offsets are
            // measured from that same height, is bounded by mInitialHeight and mOriginalHeight.
            // Example: at 500 px with bounds 400 and 1200, the fling settles within that range.
            // Each update writes the rounded value into the layout params, and the scroll flags
            // are restored when the animation ends or is canceled.
            mAnimation = new FlingAnimation(new FloatValueHolder())
                    .setStartVelocity(mVelocity)
                    .setFriction(0.5f)
                    .setMinValue(startHeight + getMinResizeOffset(mLayout))
                    .setMaxValue(startHeight + getMaxResizeOffset(mLayout))
                    .setStartValue(startHeight)
                    .addUpdateListener((dynamicAnimation, value, velocity) -> {
                        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mLayout.getLayoutParams();
                        lp.height = Math.round(value);
                        mLayout.setLayoutParams(lp);
                    })
                    .addEndListener((dynamicAnimation, canceled, value, velocity) -> {
                        toggleScrollFlags(mLayout, true);
                    });
            mAnimation.start();
        }
    }

}
