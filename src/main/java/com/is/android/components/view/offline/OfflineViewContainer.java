/*
 * Wraps an activity's content view in a FrameLayout that also holds an OfflineBannerView, and
 * slides that banner in and out. It does this by animating both the banner's translationY and the
 * content's bottom margin, so the content shrinks to make room instead of being covered. The
 * Builder must run after setContentView: it takes the first child of android.R.id.content, moves
 * it into the inflated container at index 0 and puts the container in its place. showOfflineBanner
 * drives the transitions. The animating flag is shared with the animator listeners and drops calls
 * that arrive while a transition runs.
 */
package com.is.android.components.view.offline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;

public class OfflineViewContainer {

    private static final int ANIM_DURATION = 300;

    private static final int ANIM_BACK_ONLINE_STEP_DELAY = 1000;
    /**
     * Set when a transition starts and cleared only in the end listener of its last animator;
     * while true, showOfflineBanner returns early.
     */
    boolean animating = false;

    private final OfflineBannerView offlineBannerView;

    private final FrameLayout offlineViewContainer;

    /**
     * Banner height in pixels, used both as the off-screen translation of the banner and as the
     * bottom margin that makes room for it.
     */
    private final int offlineBannerViewHeight;

    public static class Builder {
        private OfflineBannerView offlineBannerView;

        private FrameLayout offlineViewContainer;

        private ViewGroup rootView;

        private int offlineBannerViewHeight;

        private Activity activity;

        public Builder(Activity activity) {
            // The activity's content root; build() requires it to already hold a child.
            this.rootView = (ViewGroup) activity.findViewById(android.R.id.content);
            this.activity = activity;
        }

        public OfflineViewContainer build() {

            if (activity == null) {
                throw new RuntimeException("please pass an activity");
            }
            if (rootView == null || rootView.getChildCount() == 0) {
                throw new RuntimeException("You have to set your layout for this activity with setContentView() first.");
            }

            // Inflated with rootView so the layout's parameters resolve, but not attached yet; it
            // is added to rootView at the end of build().
            offlineViewContainer = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.layout_offline_container, rootView, false);
            offlineBannerViewHeight = ISApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.offline_banner_view_height);

            View childView = rootView.getChildAt(0);
            // If the first child is already an offline container from an earlier build, every
            // child of the root is removed; otherwise only that child is. Either way, childView
            // then goes into the new container.
            boolean attached = childView instanceof FrameLayout && childView.getId() == R.id.offline_container;
            // The container layout's first child must be the banner, or this cast throws
            // ClassCastException.
            offlineBannerView = (OfflineBannerView) offlineViewContainer.getChildAt(0);

            if (!attached) {
                rootView.removeView(childView);
            } else {
                rootView.removeAllViews();
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Index 0 draws the content first, so the banner stays on top of it.
            // FrameLayout.LayoutParams are required because getBottomMarginValueAnimator casts the
            // content's params to that type.
            offlineViewContainer.addView(childView, 0, layoutParams);

            rootView.addView(offlineViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            OfflineViewContainer container = new OfflineViewContainer(this);
            //prevent retaining a dangling reference
            activity = null;
            return container;
        }
    }

    public OfflineViewContainer(Builder builder) {
        this.offlineViewContainer = builder.offlineViewContainer;
        this.offlineBannerView = builder.offlineBannerView;
        this.offlineBannerViewHeight = builder.offlineBannerViewHeight;
    }

    public static boolean isOfflineViewEnabled() {
        return NetworkIds.isStif();
    }

    public OfflineBannerView getOfflineBannerView() {
        return offlineBannerView;
    }

    public boolean isOfflineBannerViewDisplayed() {
        // The banner is GONE after the back-online sequence completes, so this turns false once
        // that sequence has finished.
        return offlineBannerView != null && offlineBannerView.getVisibility() == View.VISIBLE;
    }

    /**
     * @param offline         whether to show the offline state or the back online state
     * @param offlineFirstTap when offline and the banner is already displayed, whether to vibrate it and go on
     */
    public void showOfflineBanner(boolean offline, boolean offlineFirstTap) {
        // Going back online while no banner is shown needs no animation at all.
        if (!offline && !isOfflineBannerViewDisplayed()) {
            return;
        }
        // When the banner is already shown offline and the offline view is enabled, only a first
        // tap continues; it bounces the banner and then runs the slide-in below unless a
        // transition is in progress.
        if (offline && isOfflineBannerViewDisplayed() && isOfflineViewEnabled()) {
            if (!offlineFirstTap) {
                return;
            } else {
                offlineBannerView.animateVibration();
            }
        }
        if (animating) {
            return;
        }
        animating = true;

        // Only the back-online change is animated inside the banner, since the offline state
        // appears together with the slide-in.
        offlineBannerView.setState(offline ? OfflineBannerView.STATE_OFFLINE : OfflineBannerView.STATE_BACK_ONLINE, !offline);

        // The content view the Builder placed at index 0.
        final View childView = offlineViewContainer.getChildAt(0);
        FastOutSlowInInterpolator fastOutSlowInInterpolatorMain = new FastOutSlowInInterpolator();

        if (offline) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(fastOutSlowInInterpolatorMain);
            animatorSet.setDuration(ANIM_DURATION);

            ObjectAnimator bannerOffTranslationAnim = getTranslationYAnimator(offlineBannerView, 0);
            animatorSet.playTogether(getBottomMarginValueAnimator(childView, offlineBannerViewHeight), bannerOffTranslationAnim);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Placing the banner one height below its resting spot just before showing it
                    // lets it slide up. With a 48 px height, translation goes 48 to 0 while the
                    // content's bottom margin grows to 48.
                    offlineBannerView.setTranslationY(offlineBannerViewHeight);
                    offlineBannerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }
            });

            animatorSet.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(fastOutSlowInInterpolatorMain);
            animatorSet.setDuration(ANIM_DURATION);

            // The first back-online step moves the banner halfway down and shrinks the margin to
            // half. With a 48 px height, both go to 24.
            int targetBottom = offlineBannerViewHeight / 2;
            int bottomMarginOffset = offlineBannerViewHeight / 2;
            ObjectAnimator bannerOffTranslationAnim = getTranslationYAnimator(offlineBannerView, targetBottom);
            animatorSet.playTogether(getBottomMarginValueAnimator(childView, bottomMarginOffset), bannerOffTranslationAnim);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(fastOutSlowInInterpolatorMain);
                    animatorSet.setDuration(ANIM_DURATION);
                    // After a 1000 ms pause, the second step sends the banner a full height down
                    // and the margin to 0. The banner is then made GONE and animating is cleared.
                    animatorSet.setStartDelay(ANIM_BACK_ONLINE_STEP_DELAY);

                    int toBottom = offlineBannerViewHeight;
                    ObjectAnimator bannerOffTranslationAnim = getTranslationYAnimator(offlineBannerView, toBottom);
                    animatorSet.playTogether(getBottomMarginValueAnimator(childView, 0), bannerOffTranslationAnim);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            offlineBannerView.setVisibility(View.GONE);
                            animating = false;
                        }
                    });

                    animatorSet.start();
                }
            });
            animatorSet.start();
        }
    }

    /**
     * With only an end value given, the animation starts from the view's current translationY; the
     * property name is resolved to setTranslationY at runtime.
     */
    private static ObjectAnimator getTranslationYAnimator(View target, int toValue) {
        return ObjectAnimator.ofFloat(target, "translationY", toValue);
    }

    @NonNull
    private static ValueAnimator getBottomMarginValueAnimator(final View target, int bottomMarginOffset) {
        // The margin animates from its current value, so each step continues from where the
        // previous one stopped. The params object is changed in place and applied through
        // requestLayout on every frame.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) target.getLayoutParams();

        ValueAnimator marginAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, bottomMarginOffset);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.bottomMargin = (int) valueAnimator.getAnimatedValue();
                target.requestLayout();
            }
        });
        return marginAnimator;
    }
}
