/*
 * Frame layout that reports the start and end of a touch gesture to a single listener, then passes
 * every event on to its children.
 */
package com.is.android.views.base.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GenericMapTouchableWrapperLayout extends FrameLayout {
    public interface OnTouchListener {
        void onTouch();
        void onRelease();
    }

    /**
     * One listener at a time; null means no reports.
     */
    private GenericMapTouchableWrapperLayout.OnTouchListener onTouchListener;

    public GenericMapTouchableWrapperLayout(Context context) {
        super(context);
    }

    public GenericMapTouchableWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericMapTouchableWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchListener(GenericMapTouchableWrapperLayout.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Matches the raw action value, so extra fingers going down or up and ACTION_CANCEL report
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchListener != null) {
                    onTouchListener.onTouch();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (onTouchListener != null) {
                    onTouchListener.onRelease();
                }
                break;
        }

        // An IllegalArgumentException thrown while dispatching to children is swallowed, and the
        // event is reported as not handled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
