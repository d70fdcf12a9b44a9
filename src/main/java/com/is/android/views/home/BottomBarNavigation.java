/*
 * Inflates a bottom navigation bar into itself and lets a host attach click handlers to its
 * buttons. Every constructor runs init, so the child views exist before any setter is called, and
 * the button setters find those children by id. When tapped, the traffic-info view posts a section
 * event on the shared EventBus and sends a tracking call. A helper shows or hides a counter based
 * on a disruptions response.
 */
package com.is.android.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.LineTimeSortedLinesDisruptionsResponse;
import com.is.android.domain.menu.Section;
import com.is.android.tools.Tools;
import com.is.android.views.MainSectionEvent;

import de.greenrobot.event.EventBus;

public class BottomBarNavigation extends LinearLayout {

    public View bottomBarLayout;

    public View trafficInfo;

    public BottomBarNavigation(Context context) {
        super(context);
        init(context);
    }

    public BottomBarNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public BottomBarNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        // Inflating with this as the root attaches the layout's children to this bar, so the
        // stored value is this view itself rather than a separate child.
        bottomBarLayout = inflate(context, R.layout.bottom_bar_navigation_view, this);
    }

    public void initTrafficInfoView() {
        // Nothing is set up while trafficInfo is null, so it has to be assigned before this is
        // called for the ripple and click handler to take effect.
        if (trafficInfo == null)
            return;

        Tools.addRippleEffectToView(getContext(), trafficInfo);

        trafficInfo.setOnClickListener(v -> {
            EventBus.getDefault().post(new MainSectionEvent(Section.LINES_TRAFFIC, null));
            ISApp.Companion.getTagManager().track("trafic-bottom", null, null, false);
        });
    }

    public void manageDisruptionsCounter(LineTimeSortedLinesDisruptionsResponse timeSortedLinesResponse, TextView counterView) {
        if (timeSortedLinesResponse != null) {
            // The count comes from getFilteredDisruptions(true). For example, 3 items shows "3"
            // and makes the counter visible, while 0 sets the text to "0" but hides the counter
            // with GONE.
            int disruptionSize = timeSortedLinesResponse.getFilteredDisruptions(true).size();

            counterView.setText(String.valueOf(disruptionSize));
            counterView.setVisibility(disruptionSize > 0 ? View.VISIBLE : View.GONE);
        } else {
            // A null response hides the counter and leaves its text as it was.
            counterView.setVisibility(View.GONE);
        }
    }

    public void setListenerFirstButton(OnClickListener listener) {
        findViewById(R.id.nextDeparturesButton).setOnClickListener(listener);
    }

    public void setListenerSecondButton(OnClickListener listener) {
        findViewById(R.id.nearMeButton).setOnClickListener(listener);
    }

    public void setListenerThirdButton(OnClickListener listener) {
    }

    public View getTrafficInfoView() {
        return trafficInfo;
    }
}
