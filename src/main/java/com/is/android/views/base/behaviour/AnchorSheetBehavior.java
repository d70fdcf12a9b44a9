/*
 * CoordinatorLayout behaviour for a bottom sheet with three resting tops: minOffset (expanded),
 * anchorOffset (anchor) and maxOffset (collapsed), plus parentHeight when hideable. onLayoutChild
 * recomputes these on each layout and places the sheet at its state's top. Touches pass through
 * onInterceptTouchEvent and onTouchEvent to a ViewDragHelper, whose dragCallback clamps the drag
 * and picks a resting place on release. Nested scrolls from the tracked list move the sheet in
 * onNestedPreScroll and choose a resting place in onStopNestedScroll. Both paths end in a settling
 * animation that SettleRunnable steps frame by frame before reporting the final state.
 */
package com.is.android.views.base.behaviour;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.customview.widget.ViewDragHelper;

import com.is.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet that, besides collapsed and expanded, rests at an anchor between the two (by
 * default half of the parent height). The scrolling list it hands the nested scroll to can be
 * changed, so a sheet holding several lists scrolls the one being touched.
 */
public class AnchorSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Reports the moves of the sheet.
     */
    public abstract static class AnchorSheetCallback {
        /**
         * Called only on a real change, with one of the STATE_ constants.
         */
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        /**
         * @param slideOffset 0 collapsed, 1 expanded, below 0 towards hidden
         */
        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    /**
     * These values go into SavedState and to callbacks; DRAGGING and SETTLING are transient and
     * never come back from a restore.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_ANCHOR = 6;

    /**
     * In shouldHide, a release hides when its projected top lies more than half a peek height
     * below the collapsed top.
     */
    private static final float HIDE_THRESHOLD = 0.5f;
    /**
     * Turns a velocity in pixels per second into a projected travel: 2000 px/s adds 200 px.
     */
    private static final float HIDE_FRICTION = 0.1f;
    /**
     * At 0.5 the anchor top is half the parent height before clamping: a 2000 px parent gives an
     * anchorOffset of 1000.
     */
    private static final float DEFAULT_ANCHOR_RATIO = 0.5f;

    /**
     * Upper bound passed to computeCurrentVelocity; it is read from the system fling velocity only
     * in the attribute constructor.
     */
    private float maximumVelocity;
    /**
     * Never negative, since setPeekHeight clamps it at 0.
     */
    private int peekHeight;
    private float anchorRatio = DEFAULT_ANCHOR_RATIO;

    /**
     * Top when expanded, where the sheet's bottom meets the parent's; 0 when the sheet is taller
     * than the parent.
     */
    int minOffset;
    /**
     * Top when collapsed: peekHeight above the parent's bottom, but never above minOffset.
     */
    int maxOffset;
    int anchorOffset;
    boolean hideable;
    private boolean skipCollapsed;
    /**
     * Starts collapsed; setState before the first layout only stores the state.
     */
    int state = STATE_COLLAPSED;

    ViewDragHelper viewDragHelper;
    private boolean ignoreEvents;
    private int lastNestedScrollDy;
    private boolean nestedScrolled;
    /**
     * Parent height from the last layout, which is also the top of a hidden sheet.
     */
    int parentHeight;

    /**
     * Set on every layout and null before the first one; weak, so the behaviour does not keep a
     * removed sheet alive.
     */
    WeakReference<V> viewRef;
    /**
     * The list whose nested scrolls move the sheet and whose bounds decide who owns a touch; its
     * referent may be null.
     */
    WeakReference<View> nestedScrollingChildRef;
    /**
     * A list set from outside wins over the one found in the layout.
     */
    private boolean nestedScrollingChildForced;

    /**
     * Kept free of duplicates by addAnchorSheetCallback.
     */
    private final List<AnchorSheetCallback> callbacks = new ArrayList<>();

    private VelocityTracker velocityTracker;
    int activePointerId;
    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; both touch methods measure the slop
     * from it.
     */
    private int initialY;
    /**
     * True from a down on the tracked list until up or cancel; while it is set, tryCaptureView
     * refuses the sheet.
     */
    boolean touchingScrollingChild;

    public AnchorSheetBehavior() {
    }

    public AnchorSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetBehavior_Layout);
        TypedValue value = a.peekValue(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight);
        // Only a present, non-negative entry sets the peek height; otherwise it stays 0.
        if (value != null && value.data >= 0) {
            setPeekHeight(a.getDimensionPixelSize(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0));
        }
        setHideable(a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false));
        setSkipCollapsed(a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_skipCollapsed, false));
        a.recycle();
        maximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    @Override
    public Parcelable onSaveInstanceState(@NonNull CoordinatorLayout parent, @NonNull V child) {
        // Only the state is saved, because the offsets are recomputed at the next layout.
        return new SavedState(super.onSaveInstanceState(parent, child), state);
    }

    @Override
    public void onRestoreInstanceState(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(parent, child, ss.getSuperState());
        // A sheet caught moving comes back collapsed.
        if (ss.state == STATE_DRAGGING || ss.state == STATE_SETTLING) {
            this.state = STATE_COLLAPSED;
        } else {
            this.state = ss.state;
        }
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // Lets the sheet draw under system bars like its parent does.
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.setFitsSystemWindows(true);
        }
        // Kept so that a sheet caught mid-drag or mid-settle can be put back where it was after
        // the parent lays it out again.
        int savedTop = child.getTop();
        // The offsets below move the sheet from wherever this call places it, so they give the
        // intended tops when the sheet is laid out at the parent's top.
        parent.onLayoutChild(child, layoutDirection);
        parentHeight = parent.getHeight();
        minOffset = Math.max(0, parentHeight - child.getHeight());
        maxOffset = Math.max(parentHeight - peekHeight, minOffset);
        // With a 2000 px parent, a 1500 px sheet and a 300 px peek, minOffset is 500, maxOffset
        // 1700 and the anchor 1000. With a ratio of 0.9, the raw top of 200 is lifted to 500.
        anchorOffset = Math.min(maxOffset, Math.max(minOffset, (int) (parentHeight * (1 - anchorRatio))));

        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, minOffset);
        } else if (state == STATE_ANCHOR) {
            ViewCompat.offsetTopAndBottom(child, anchorOffset);
        } else if (hideable && state == STATE_HIDDEN) {
            ViewCompat.offsetTopAndBottom(child, parentHeight);
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, maxOffset);
        } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            // Undoes the layout's move, so a dragged or settling sheet stays under the finger or
            // the animation.
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        }
        if (viewDragHelper == null) {
            // Created at the first layout only and reused after that.
            viewDragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        viewRef = new WeakReference<>(child);
        // A list set with setNestedScrollingChildRef survives relayouts; otherwise the first
        // nested-scrolling view is searched for again each time.
        if (!nestedScrollingChildForced) {
            nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // A sheet that is not shown lets all touches through and marks the gesture ignored, so its
        // later up or cancel is not claimed.
        if (!child.isShown()) {
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new gesture drops the previous pointer and velocity history.
            reset();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchingScrollingChild = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (ignoreEvents) {
                    ignoreEvents = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                int initialX = (int) event.getX();
                initialY = (int) event.getY();
                View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
                // A down on the tracked list marks the gesture as the list's, so the drag helper
                // will not capture the sheet for it.
                if (scroll != null && parent.isPointInChildBounds(scroll, initialX, initialY)) {
                    activePointerId = event.getPointerId(event.getActionIndex());
                    touchingScrollingChild = true;
                }
                // True only when the gesture started outside both the tracked list and the sheet.
                ignoreEvents = activePointerId == MotionEvent.INVALID_POINTER_ID
                        && !parent.isPointInChildBounds(child, initialX, initialY);
                break;
            default:
                break;
        }
        // The helper takes the gesture once the drag passes its slop and tryCaptureView accepts
        // the sheet.
        if (!ignoreEvents && viewDragHelper != null && viewDragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        // The list under the finger keeps the gesture while it can still scroll.
        View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        // Claims a move past the touch slop only when the finger is outside the tracked list and
        // no drag is running. For example, with a 24 px slop, a down at y 900 followed by a move
        // to 860 is claimed.
        return action == MotionEvent.ACTION_MOVE && scroll != null && !ignoreEvents
                && state != STATE_DRAGGING
                && !parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY())
                && viewDragHelper != null
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop();
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown()) {
            return false;
        }
        int action = event.getActionMasked();
        // A new finger while a drag runs is swallowed, so the helper keeps the first one.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (viewDragHelper != null) {
            // The helper sees every event, including the down, before the local tracker is reset
            // for a new gesture.
            viewDragHelper.processTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Starts the drag by hand when the finger went past the slop before the helper caught it.
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents && viewDragHelper != null
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop()) {
            viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
        }
        // Returning true keeps the rest of the gesture coming to this behaviour.
        return !ignoreEvents;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Each nested scroll starts with no direction and no movement, so onStopNestedScroll can
        // skip one that never moved the sheet.
        lastNestedScrollDy = 0;
        nestedScrolled = false;
        // Only vertical nested scrolls are accepted.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        View scrollingChild = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        // Scrolls from any list other than the tracked one leave the sheet where it is.
        if (target != scrollingChild) {
            return;
        }
        int currentTop = child.getTop();
        int newTop = currentTop - dy;
        // The sheet rises first, and the list scrolls only once the sheet reaches minOffset. For
        // example, with a top of 600, a minOffset of 500 and a dy of 150, 100 is consumed and the
        // sheet expands.
        if (dy > 0) { // Upward
            if (newTop < minOffset) {
                consumed[1] = currentTop - minOffset;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_EXPANDED);
            } else {
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        } else if (dy < 0) { // Downward
            // Pulling down moves the sheet only once the list is at its top; until then the list
            // scrolls itself.
            if (!target.canScrollVertically(-1)) {
                // Past maxOffset the sheet follows the finger only when hideable; otherwise it
                // stops at the collapsed top.
                if (newTop <= maxOffset || hideable) {
                    consumed[1] = dy;
                    ViewCompat.offsetTopAndBottom(child, -dy);
                    setStateInternal(STATE_DRAGGING);
                } else {
                    consumed[1] = currentTop - maxOffset;
                    ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                    setStateInternal(STATE_COLLAPSED);
                }
            }
        }
        // Reported after every pre-scroll step, even one that consumed nothing.
        dispatchOnSlide(child.getTop());
        lastNestedScrollDy = dy;
        nestedScrolled = true;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int type) {
        // A sheet sitting at the expanded top counts as expanded, whatever scrolled it there.
        if (child.getTop() == minOffset) {
            setStateInternal(STATE_EXPANDED);
            return;
        }
        // Stops from other lists, or with no pre-scroll since the start, leave the sheet in place.
        if (nestedScrollingChildRef == null || target != nestedScrollingChildRef.get() || !nestedScrolled) {
            return;
        }
        int top;
        int targetState;
        int currentTop = child.getTop();
        // The direction comes from the last pre-scroll step, not from the whole gesture.
        if (lastNestedScrollDy > 0) {
            // Moving up: the next resting place above.
            if (currentTop > anchorOffset) {
                top = anchorOffset;
                targetState = STATE_ANCHOR;
            } else {
                top = minOffset;
                targetState = STATE_EXPANDED;
            }
        } else if (hideable && shouldHide(child, getYVelocity())) {
            top = parentHeight;
            targetState = STATE_HIDDEN;
        } else if (lastNestedScrollDy == 0) {
            // With no last step, the sheet snaps to whichever of the three tops is closest.
            int[] nearest = nearestRestingPlace(currentTop);
            top = nearest[0];
            targetState = nearest[1];
        } else if (currentTop < anchorOffset) {
            top = anchorOffset;
            targetState = STATE_ANCHOR;
        } else {
            top = maxOffset;
            targetState = STATE_COLLAPSED;
        }
        settle(child, top, targetState);
        nestedScrolled = false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                                    float velocityX, float velocityY) {
        // Consuming the fling keeps the tracked list still while the sheet is not expanded; once
        // expanded, the default answer of false lets the list fling.
        return nestedScrollingChildRef != null && target == nestedScrollingChildRef.get()
                && (state != STATE_EXPANDED || super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY));
    }

    /**
     * The place (top, state) closest to the given top among expanded, anchor and collapsed.
     */
    private int[] nearestRestingPlace(int currentTop) {
        // Ties keep the earlier candidate, in the order expanded, anchor, collapsed. With tops of
        // 500, 1000 and 1700, a top of 1400 picks collapsed, or the anchor when skipCollapsed is
        // set.
        int[] best = {minOffset, STATE_EXPANDED};
        int bestDistance = Math.abs(currentTop - minOffset);
        if (Math.abs(currentTop - anchorOffset) < bestDistance) {
            best = new int[]{anchorOffset, STATE_ANCHOR};
            bestDistance = Math.abs(currentTop - anchorOffset);
        }
        if (!skipCollapsed && Math.abs(currentTop - maxOffset) < bestDistance) {
            best = new int[]{maxOffset, STATE_COLLAPSED};
        }
        return best;
    }

    private void settle(View child, int top, int targetState) {
        // smoothSlideViewTo returns false when there is nothing to animate, and the target state
        // is then set at once.
        if (viewDragHelper != null && viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            // SettleRunnable steps the animation and reports targetState at its end.
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, targetState));
        } else {
            setStateInternal(targetState);
        }
    }

    public final void setPeekHeight(int peekHeight) {
        // Negative heights become 0.
        this.peekHeight = Math.max(0, peekHeight);
        if (viewRef != null) {
            V view = viewRef.get();
            if (view != null) {
                // Recomputed here only while a sheet is attached; before that, onLayoutChild
                // computes it.
                maxOffset = Math.max(parentHeight - this.peekHeight, minOffset);
                // A collapsed sheet is laid out again so it moves to the new peek height.
                if (state == STATE_COLLAPSED) {
                    view.requestLayout();
                }
            }
        }
    }

    public final int getPeekHeight() {
        return peekHeight;
    }

    /**
     * Part of the parent height the sheet shows at the anchor (0.5 by default).
     */
    public void setAnchorRatio(float anchorRatio) {
        // The ratio is stored as given; the top it yields is clamped between expanded and
        // collapsed at the next layout.
        this.anchorRatio = anchorRatio;
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().requestLayout();
        }
    }

    public float getAnchorRatio() {
        return anchorRatio;
    }

    /**
     * Top of the sheet at the anchor, in pixels from the top of the parent.
     */
    public int getAnchorOffset() {
        return anchorOffset;
    }

    public void setHideable(boolean hideable) {
        // Read on each release, scroll, clamp and layout, so the change applies from the next one.
        this.hideable = hideable;
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        // When true and the sheet is hideable, any release without upward speed hides it;
        // nearestRestingPlace also never picks collapsed.
        this.skipCollapsed = skipCollapsed;
    }

    public boolean getSkipCollapsed() {
        return skipCollapsed;
    }

    public void addAnchorSheetCallback(@NonNull AnchorSheetCallback callback) {
        // Adding the same callback twice keeps a single copy.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeAnchorSheetCallback(@NonNull AnchorSheetCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Hands the nested scroll to this list, e.g. the one the user touches.
     */
    public void setNestedScrollingChildRef(@Nullable View view) {
        // A null view turns the forcing off, so the next layout searches for a list again.
        nestedScrollingChildForced = view != null;
        nestedScrollingChildRef = new WeakReference<>(view);
    }

    /**
     * Back to the first scrolling list found in the sheet.
     */
    public void resetNestedScrollingChildRef() {
        nestedScrollingChildForced = false;
        V view = viewRef != null ? viewRef.get() : null;
        // Searches at once instead of waiting for a layout; the result is null when no sheet is
        // attached.
        nestedScrollingChildRef = new WeakReference<>(view != null ? findScrollingChild(view) : null);
    }

    public final void setState(final int state) {
        if (state == this.state) {
            return;
        }
        if (viewRef == null) {
            // Applied at the first layout.
            if (state == STATE_COLLAPSED || state == STATE_EXPANDED || state == STATE_ANCHOR
                    || (hideable && state == STATE_HIDDEN)) {
                // Before any layout only resting states are stored. DRAGGING, SETTLING and, unless
                // hideable, HIDDEN are dropped here, while after a layout startSettlingAnimation
                // throws on them.
                this.state = state;
            }
            return;
        }
        final V child = viewRef.get();
        if (child == null) {
            return;
        }
        ViewParent parent = child.getParent();
        // While a layout is pending the offsets may be stale, so the animation is posted to start
        // after it.
        if (parent != null && parent.isLayoutRequested() && ViewCompat.isAttachedToWindow(child)) {
            child.post(() -> startSettlingAnimation(child, state));
        } else {
            startSettlingAnimation(child, state);
        }
    }

    public final int getState() {
        return state;
    }

    void setStateInternal(int state) {
        if (this.state == state) {
            return;
        }
        // Callbacks hear only real changes, and none while no sheet is attached, though the state
        // is still stored.
        this.state = state;
        View bottomSheet = viewRef != null ? viewRef.get() : null;
        if (bottomSheet != null) {
            // A copy is iterated, so a callback may add or remove callbacks while being told.
            for (AnchorSheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onStateChanged(bottomSheet, state);
            }
        }
    }

    private void reset() {
        // ViewDragHelper.INVALID_POINTER and MotionEvent.INVALID_POINTER_ID are both -1, so checks
        // against either match.
        activePointerId = ViewDragHelper.INVALID_POINTER;
        if (velocityTracker != null) {
            // Recycled to the pool; a new tracker is obtained at the next event.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    boolean shouldHide(View child, float yvel) {
        if (skipCollapsed) {
            return true;
        }
        if (child.getTop() < maxOffset) {
            // It should not hide, but collapse.
            return false;
        }
        // Projected top after the fling. For example, a top of 1700 at 2000 px/s gives 1900; with
        // maxOffset 1700 and a 300 px peek, the ratio 0.67 exceeds 0.5, so the sheet hides.
        final float newTop = child.getTop() + yvel * HIDE_FRICTION;
        return Math.abs(newTop - maxOffset) / (float) peekHeight > HIDE_THRESHOLD;
    }

    @VisibleForTesting
    View findScrollingChild(View view) {
        // Depth-first search from the sheet itself, then its children in order, so the first
        // nested-scrolling view in layout order wins.
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    private float getYVelocity() {
        if (velocityTracker == null) {
            return 0;
        }
        // Units of 1000 give pixels per second, capped at maximumVelocity.
        velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
        return velocityTracker.getYVelocity(activePointerId);
    }

    void startSettlingAnimation(View child, int state) {
        int top;
        if (state == STATE_COLLAPSED) {
            top = maxOffset;
        } else if (state == STATE_ANCHOR) {
            top = anchorOffset;
        } else if (state == STATE_EXPANDED) {
            top = minOffset;
        } else if (hideable && state == STATE_HIDDEN) {
            top = parentHeight;
        } else {
            // DRAGGING, SETTLING and a HIDDEN state on a non-hideable sheet have no resting top.
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }
        settle(child, top, state);
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // No recapture while a drag is running.
            if (state == STATE_DRAGGING) {
                return false;
            }
            if (touchingScrollingChild) {
                return false;
            }
            if (state == STATE_EXPANDED && activePointerId == pointerId) {
                View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
                if (scroll != null && scroll.canScrollVertically(-1)) {
                    // Let the content scroll up
                    return false;
                }
            }
            // Only the sheet this behaviour laid out can be captured.
            return viewRef != null && viewRef.get() == child;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(top);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Only the start of a drag is mirrored; later states come from the release and from
            // SettleRunnable.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int top;
            int targetState;
            int currentTop = releasedChild.getTop();
            // A negative yvel is upward in screen coordinates.
            if (yvel < 0) { // Moving up
                if (currentTop > anchorOffset) {
                    top = anchorOffset;
                    targetState = STATE_ANCHOR;
                } else {
                    top = minOffset;
                    targetState = STATE_EXPANDED;
                }
            } else if (hideable && shouldHide(releasedChild, yvel)) {
                top = parentHeight;
                targetState = STATE_HIDDEN;
            } else if (yvel == 0.f || Math.abs(xvel) > Math.abs(yvel)) {
                int[] nearest = nearestRestingPlace(currentTop);
                top = nearest[0];
                targetState = nearest[1];
            } else if (currentTop < anchorOffset) {
                top = anchorOffset;
                targetState = STATE_ANCHOR;
            } else {
                top = maxOffset;
                targetState = STATE_COLLAPSED;
            }
            // settleCapturedViewAt is valid only inside the release of a captured view; elsewhere,
            // settle uses smoothSlideViewTo instead.
            if (viewDragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild, targetState));
            } else {
                setStateInternal(targetState);
            }
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Hideable sheets can be dragged fully off the bottom; others stop at collapsed, and
            // none go above expanded.
            return Math.max(minOffset, Math.min(top, hideable ? parentHeight : maxOffset));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // The sheet never moves sideways.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // The vertical range the helper works with, reaching the hidden top when the sheet is
            // hideable.
            return hideable ? parentHeight : maxOffset;
        }
    };

    void dispatchOnSlide(int top) {
        View bottomSheet = viewRef != null ? viewRef.get() : null;
        if (bottomSheet == null || callbacks.isEmpty()) {
            return;
        }
        float slideOffset;
        if (top > maxOffset) {
            // Below collapsed, the offset runs from 0 down to -1 at parentHeight; above it, from 0
            // up to 1 at minOffset, and Math.max(1, ...) keeps an empty range from dividing by
            // zero. With tops of 500 and 1700 in a 2000 px parent, a top of 1000 gives 700/1200,
            // about 0.58, and a top of 1850 gives -150/300, or -0.5.
            slideOffset = (float) (maxOffset - top) / Math.max(1, parentHeight - maxOffset);
        } else {
            slideOffset = (float) (maxOffset - top) / Math.max(1, maxOffset - minOffset);
        }
        for (AnchorSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onSlide(bottomSheet, slideOffset);
        }
    }

    private class SettleRunnable implements Runnable {
        private final View view;
        private final int targetState;

        SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            // True means the helper is still moving the view, so the next step is reposted for the
            // following animation frame.
            if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                // The target state is reported only once settled, so callbacks see SETTLING until
                // then.
                setStateInternal(targetState);
            }
        }
    }

    /**
     * The parcel holds the superclass state followed by the sheet state as one int; writing and
     * reading must keep that order.
     */
    protected static class SavedState extends AbsSavedState {
        final int state;

        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            state = source.readInt();
        }

        public SavedState(Parcelable superState, int state) {
            super(superState);
            this.state = state;
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
        }

        /**
         * The loader form lets the superclass state be read with the right class loader.
         */
        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * The behaviour of a sheet view, or null when the view is not a child of a CoordinatorLayout
     * or has another behaviour.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> AnchorSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            return null;
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        return behavior instanceof AnchorSheetBehavior ? (AnchorSheetBehavior<V>) behavior : null;
    }
}
