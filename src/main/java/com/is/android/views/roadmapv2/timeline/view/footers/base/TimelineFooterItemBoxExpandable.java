/*
 * A vertical layout that inflates its own children. populateView can be called again on the same
 * box, because each call resets every text, visibility and detail view for the new data. The arrow
 * view is handed to the StopsExpandableLayout, so its rotation follows the open or closed state.
 * toggleExpandableLayout drives the animated change. Apart from the views themselves, the only
 * state kept between calls is what the expandable layout holds.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.view.steps.base.stops.StopsExpandableLayout;

/**
 * Footer box of the timeline: an icon, a title with its subtitle, an optional value on the right,
 * and a detail view shown when the box is expanded.
 */
public class TimelineFooterItemBoxExpandable extends LinearLayout {

    /**
     * Matches the 250 ms animation of StopsExpandableLayout, so onToggled runs once the animation
     * is over. If either value changes alone, the callback runs early or late.
     */
    private static final long TOGGLE_DURATION = 250;

    private ImageView icon;
    private TextView title;
    private TextView subtitle;
    private TextView value;
    private ImageView arrow;
    private StopsExpandableLayout expandableLayout;

    public TimelineFooterItemBoxExpandable(Context context) {
        super(context);
        init(context);
    }

    public TimelineFooterItemBoxExpandable(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // RecyclerView layout params let the box serve as a row view itself: full width, and as
        // tall as its content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating with this as the root attaches the layout's children to this box. That is why
        // the lookups below search this view.
        inflate(context, R.layout.roadmap_v2_timeline_footer_item_box_expandable, this);
        icon = findViewById(R.id.footer_box_icon);
        title = findViewById(R.id.footer_box_title);
        subtitle = findViewById(R.id.footer_box_subtitle);
        value = findViewById(R.id.footer_box_value);
        arrow = findViewById(R.id.footer_box_arrow);
        expandableLayout = findViewById(R.id.footer_box_expandable);
    }

    /**
     * Empty subtitle or value texts are hidden; without an expanded view there is nothing to open
     * and the arrow is hidden.
     */
    public void populateView(boolean expanded, String name, @DrawableRes int drawableRes, String description,
                             String button, @Nullable View expandedView) {
        icon.setImageResource(drawableRes);
        title.setText(name);
        subtitle.setText(description);
        subtitle.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
        value.setText(button);
        value.setVisibility(TextUtils.isEmpty(button) ? GONE : VISIBLE);

        // Drops the detail view of a previous bind, so a reused box never holds two details.
        expandableLayout.removeAllViews();
        // The arrow is handed over before the expand or collapse call below, so its rotation is
        // set by that call.
        expandableLayout.setArrowView(arrow);
        if (expandedView != null) {
            // A view can have only one parent, and addView throws IllegalStateException if it
            // still has one. It is therefore detached first, for example from a box it was bound
            // to earlier.
            if (expandedView.getParent() instanceof ViewGroup) {
                ((ViewGroup) expandedView.getParent()).removeView(expandedView);
            }
            expandableLayout.addView(expandedView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            arrow.setVisibility(VISIBLE);
        } else {
            arrow.setVisibility(GONE);
        }
        // Without a detail view there is nothing to show, so the box collapses even when expanded
        // is true. Both calls are unanimated, so a bind jumps straight to the final state.
        if (expanded && expandedView != null) {
            expandableLayout.expand(false, false);
        } else {
            expandableLayout.collapse(false, false);
        }
    }

    /**
     * Opens or closes the detail, then runs onToggled once the animation is over.
     */
    public void toggleExpandableLayout(@Nullable Runnable onToggled) {
        // There is no detail view to reveal, and in that case onToggled is not run at all.
        if (expandableLayout.getChildCount() == 0) {
            return;
        }
        expandableLayout.toggle(true, true);
        if (onToggled != null) {
            // Posted on this view, so it runs on the UI thread after TOGGLE_DURATION ms. Nothing
            // cancels it if the box is toggled again before then.
            postDelayed(onToggled, TOGGLE_DURATION);
        }
    }
}
