/*
 * A banner that shows either an offline state, with buttons leading to network plans and favorite
 * journeys, or a back-online state. Each constructor inflates the layout into this FrameLayout,
 * binds the child views and decides once whether the favorite journeys button appears. It then
 * sets the offline state without animation. setState swaps colors, text, icon and button
 * visibility, and can cross-fade to the online look. Button clicks post a MainSectionEvent on the
 * default EventBus instead of navigating directly, and animateVibration plays a short scale bounce
 * that is built once and reused.
 */
package com.is.android.components.view.offline;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.is.android.R;
import com.is.android.domain.favorites.journey.datasource.LegacyFavoriteJourneyManager;
import com.is.android.domain.menu.Section;
import com.is.android.views.MainSectionEvent;
import com.is.android.views.favorites.FavoriteTabFragment;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OfflineBannerView extends FrameLayout {

    public static final int STATE_OFFLINE = 1;
    public static final int STATE_BACK_ONLINE = 2;

    @IntDef({STATE_OFFLINE, STATE_BACK_ONLINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewState {
    }

    View rootLayout;
    ImageView offlineIcon;
    TextView offlineText;
    View offlinePlansButton;
    View offlineFavoriteJourneysButton;
    View offlineButtonsLayout;
    /**
     * Starts at 0, which matches neither state constant, so the first setState(STATE_OFFLINE) in
     * init passes the equality check and actually applies the offline look.
     */
    private int viewState;

    protected ObjectAnimator vibrateAnim;

    public OfflineBannerView(@NonNull Context context) {
        super(context);
        init();
    }

    public OfflineBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OfflineBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        View view = inflate(getContext(), R.layout.layout_internal_offline_banner_view, this);
        initViews(view);
        // Evaluated only here, so later changes to the favorite journey count do not show or hide
        // this button on an existing banner.
        offlineFavoriteJourneysButton.setVisibility((LegacyFavoriteJourneyManager.isFavoriteJourneyEnabled() && LegacyFavoriteJourneyManager.getInstance().getCount() > 0) ? VISIBLE : GONE);
        setState(STATE_OFFLINE, false);
    }

    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.rootLayout);
        offlineIcon = (ImageView) view.findViewById(R.id.offline_icon);
        offlineText = (TextView) view.findViewById(R.id.offline_text);
        offlinePlansButton = view.findViewById(R.id.offline_plan);
        offlineFavoriteJourneysButton = view.findViewById(R.id.offline_favorite_journey);
        offlineButtonsLayout = view.findViewById(R.id.offline_buttons_layout);

        offlinePlansButton.setOnClickListener(v -> onPlansOnClick());
        offlineFavoriteJourneysButton.setOnClickListener(v -> onFavoriteJourneysOnClick());
    }

    public void setState(@ViewState final int viewState, boolean animate) {
        // Repeated calls with the current state do nothing, so an online fade is never restarted
        // or redone.
        if (this.viewState == viewState) {
            return;
        }
        this.viewState = viewState;
        if (viewState == STATE_OFFLINE) {
            rootLayout.setBackgroundColor(getBgColorOffline());
            offlineText.setText(R.string.offline_banner_view_text_offline);
            offlineText.setTextColor(getResources().getColor(R.color.offline_text_offline));
            offlineIcon.setImageResource(R.drawable.ico_no_connect_orange);
            offlineButtonsLayout.setVisibility(VISIBLE);
            // Alpha is reset because an animated switch to online fades the buttons to 0; without
            // this, returning offline would leave them visible but fully transparent.
            offlineButtonsLayout.setAlpha(1f);
        } else {
            if (animate) {
                // ArgbEvaluator blends each color channel separately; animating the packed int
                // directly would pass through unrelated colors.
                ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getBgColorOffline(), getBgColorOnline());
                valueAnimator.addUpdateListener(animation -> rootLayout.setBackgroundColor((int) animation.getAnimatedValue()));
                valueAnimator.setDuration(300).start();
                // Buttons fade over the same 300 ms as the background and are made INVISIBLE at
                // the end, so they keep their space in the layout but no longer take clicks.
                offlineButtonsLayout.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        offlineButtonsLayout.setVisibility(INVISIBLE);
                    }
                });
            } else {
                rootLayout.setBackgroundColor(getBgColorOnline());
                // INVISIBLE rather than GONE keeps the banner's height unchanged in both states.
                offlineButtonsLayout.setVisibility(INVISIBLE);
            }
            offlineText.setText(R.string.offline_banner_view_text_online);
            offlineText.setTextColor(getResources().getColor(R.color.offline_text_online));
            offlineIcon.setImageResource(R.drawable.ico_connect);
        }
    }

    private int getBgColorOffline() {
        return ContextCompat.getColor(getContext(), R.color.offline_bg_offline);
    }

    private int getBgColorOnline() {
        return ContextCompat.getColor(getContext(), R.color.offline_bg_online);
    }

    void onPlansOnClick() {
        EventBus.getDefault().post(new MainSectionEvent(Section.NETWORK_PLAN));
    }

    void onFavoriteJourneysOnClick() {
        Bundle bundle = new Bundle();
        // The journeys tab type travels in the bundle with the favorites section event under the
        // key extra_start_tab_type.
        bundle.putInt("extra_start_tab_type", FavoriteTabFragment.TAB_TYPE_JOURNEYS);
        EventBus.getDefault().post(new MainSectionEvent(Section.FAVORITES, bundle));
    }

    public void animateVibration() {
        // Calls made while the bounce is running are ignored; the animator is created on first use
        // and kept for later calls.
        if (vibrateAnim != null && vibrateAnim.isRunning()) {
            return;
        }
        if (vibrateAnim == null) {
            vibrateAnim = initAnimVibration();
        }
        vibrateAnim.start();
    }

    private ObjectAnimator initAnimVibration() {
        // The banner starts 3% larger on both axes and settles back to normal size with a bounce
        // over 600 ms.
        ObjectAnimator vibrateAnim = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.03f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.03f, 1f)
        );
        vibrateAnim.setInterpolator(new BounceInterpolator());
        vibrateAnim.setDuration(600);

        return vibrateAnim;
    }
}
