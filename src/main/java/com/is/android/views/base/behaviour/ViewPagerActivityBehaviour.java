/*
 * Builds a tabbed pager for an activity when the CREATE event arrives. The activity supplies the
 * adapter and tab icons by implementing ViewPagerActionListener. Without that interface, or with a
 * null adapter, nothing is set up and the fields remain unset. The adapter is attached to the
 * pager with id pager, and the tab layout with id sliding_tabs is styled. It is then either hidden
 * for a single page or linked to the pager.
 */
package com.is.android.views.base.behaviour;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.base.BaseActivityBehaviour;
import com.is.android.views.base.BaseActivityState;

import java.lang.ref.WeakReference;

public class ViewPagerActivityBehaviour implements BaseActivityBehaviour {

    /**
     * Implemented by the host activity. buildAdapter may return null to skip pager setup, and
     * setupTabIcons is called only when tabs are shown.
     */
    public interface ViewPagerActionListener {
        FragmentStatePagerAdapter buildAdapter();
        void setupTabIcons();
    }

    private WeakReference<BaseActivity> activity;

    private ViewPager viewPager;
    private TabLayout slidingTabLayout;

    private FragmentStatePagerAdapter navigationAdapter;

    public ViewPagerActivityBehaviour(BaseActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityEvent(BaseActivityState action) {
        // Only CREATE is handled, and every other state is ignored.
        switch (action) {
            case CREATE:
                setPagerBehaviour();
                break;
        }
    }

    private void setPagerBehaviour() {
        BaseActivity activity = this.activity.get();
        if(activity == null)
            return;

        // Cleared first, so an activity that is not a listener leaves the adapter null and setup
        // stops.
        this.navigationAdapter = null;
        if(activity instanceof  ViewPagerActionListener)
            this.navigationAdapter = ((ViewPagerActionListener) activity).buildAdapter();
        if(this.navigationAdapter == null)
            return;

        // Both views must exist in the activity layout, because they are used without null checks.
        this.viewPager = (ViewPager) activity.findViewById(R.id.pager);
        this.slidingTabLayout = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        this.slidingTabLayout.setBackgroundColor(Tools.color(R.color.networkPrimaryColor));
        this.slidingTabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        this.viewPager.setAdapter(navigationAdapter);

        // One page hides the tab bar. Any other count, including 0, links the tabs to the pager.
        if(navigationAdapter.getCount() == 1)
            this.slidingTabLayout.setVisibility(View.GONE);
        else {
            // Linking rebuilds the tabs from the adapter, so icons are applied only after it. The
            // listener cast cannot fail, because a non-null adapter implies the activity
            // implements it.
            this.slidingTabLayout.setupWithViewPager(this.viewPager);
            ((ViewPagerActionListener) activity).setupTabIcons();
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Does nothing before setup has run or when position has no tab.
     */
    public void setText(SpannableString title, int position) {
        if(slidingTabLayout != null) {
            TabLayout.Tab tabAt = slidingTabLayout.getTabAt(position);
            if (tabAt != null)
                tabAt.setText(title);
        }
    }
}
