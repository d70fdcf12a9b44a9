/*
 * Shows or hides a view by animating its layout height, one frame at a time. Each frame of the
 * anonymous Animation writes the view's layout-params height and requests a new layout. expand
 * measures the full content height first. collapse starts from the height measured in the last
 * layout pass. duration makes the animation last one millisecond per dp of height: for example,
 * 300 px at density 2 gives 150 ms.
 */
package com.is.android.tools;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animated showing and hiding of a block of a form, by its height.
 */
public class NavigationTools {

    private static final float DP_PER_MS = 1f;

    private NavigationTools() {
    }

    /**
     * Shows the view, growing from nothing to its measured height.
     */
    public static void expand(final View view) {
        // Uses the parent's current width exactly and an unbounded height, so the measured height
        // is the whole content height at that width.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Starts at one pixel before the view becomes visible, so it does not appear at full
        // height before the first frame.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Midway the height is a fraction of the target, e.g. 200 × 0.5 = 100. At the end
                // it is WRAP_CONTENT, so the view can still follow later changes in its content.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that the view's bounds change, not just how it is
                // drawn.
                return true;
            }
        };
        animation.setDuration(duration(view, targetHeight));
        view.startAnimation(animation);
    }

    /**
     * Hides the view, shrinking it to nothing, then GONE.
     */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the last frame the view is removed from the layout instead of being sized
                    // to zero.
                    view.setVisibility(View.GONE);
                } else {
                    // For example, with 200 px at time 0.25 the height is 200 − 50 = 150.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, initialHeight));
        view.startAnimation(animation);
    }

    /**
     * 1 dp per millisecond.
     */
    private static long duration(View view, int heightPx) {
        // Pixels are divided by density to give dp, then by dp per ms to give milliseconds.
        return (long) (heightPx / view.getContext().getResources().getDisplayMetrics().density / DP_PER_MS);
    }
}
