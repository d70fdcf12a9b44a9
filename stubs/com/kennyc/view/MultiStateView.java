// Stand-in for com.kennyc.view.MultiStateView (MultiStateView 1.x, not served).
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame holding one child per state and showing only the child of the current state. A child's
 * state is named by its android:tag: "content", "error", "empty" or "loading"; an untagged child
 * is the content. The first state is the content.
 */
public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private static final String[] TAGS = {"content", "error", "empty", "loading"};

    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        if (state < VIEW_STATE_CONTENT || state > VIEW_STATE_LOADING) {
            throw new IllegalArgumentException("Unknown view state: " + state);
        }
        viewState = state;
        showState();
    }

    /** The child standing for a state, or null when the layout has none. */
    public View getView(int state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (stateOf(child) == state) return child;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showState();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(stateOf(child) == viewState ? View.VISIBLE : View.GONE);
    }

    private void showState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(stateOf(child) == viewState ? View.VISIBLE : View.GONE);
        }
    }

    private static int stateOf(View child) {
        Object tag = child.getTag();
        if (tag != null) {
            for (int state = 0; state < TAGS.length; state++) {
                if (TAGS[state].equals(tag.toString())) return state;
            }
        }
        return VIEW_STATE_CONTENT;
    }
}
