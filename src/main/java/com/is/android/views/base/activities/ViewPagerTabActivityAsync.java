/*
 * Provides the same tabbed pager as ViewPagerTabActivity, but builds the pages later. onCreate
 * only inflates the layout and configures the toolbar, and the subclass calls setPagerAsync once
 * it is ready to build its pages. setPagerAsync does nothing if the activity is finishing.
 * Otherwise it builds the adapter, keeps every page alive off screen, attaches the adapter,
 * colours the tabs with the network colour and hides them for a single page. setText relabels a
 * tab afterwards and does nothing before the tabs exist.
 */
package com.is.android.views.base.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

public abstract class ViewPagerTabActivityAsync extends BaseActivity {

    /**
     * pager and slidingTabLayout remain null until setPagerAsync runs.
     */
    protected ViewPager pager;

    private Toolbar toolbar;

    protected TabLayout slidingTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout());
        toolbar = Tools.configureToolbar(this, R.id.toolbar);
    }

    protected void setPagerAsync() {
        // A late call arriving while the activity closes leaves the views untouched instead of
        // attaching fragments to a dying activity.
        if (!isFinishing()) {
            NavigationAdapter navigationAdapter = buildAdapter();

            pager = (ViewPager) findViewById(R.id.pager);

            // For example, 5 pages give a limit of 5, so all pages stay alive, while 1 page still
            // gives the minimum of 2.
            int offscreenPageLimit = Math.max(2, navigationAdapter.getCount());
            pager.setOffscreenPageLimit(offscreenPageLimit);
            // An IllegalStateException from attaching the adapter is reported to Crashlytics and
            // execution continues, so the tabs are still set up.
            try {
                pager.setAdapter(navigationAdapter);

            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
            }

            slidingTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
            // Unlike ViewPagerTabActivity, the colour comes from the current network at run time
            // rather than a colour resource.
            slidingTabLayout.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
            slidingTabLayout.setSelectedTabIndicatorColor(Color.WHITE);

            if (navigationAdapter.getCount() == 1) {
                slidingTabLayout.setVisibility(View.GONE);
            } else {
                slidingTabLayout.setupWithViewPager(pager);
                setUpTabIcons();
            }
            // Only the pager is excluded from accessibility; the tabs stay reachable.
            pager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Ignored before setPagerAsync has created the tab layout, and also when the position has no
     * tab, because getTabAt then returns null.
     */
    public void setText(SpannableString spannableString, int position) {
        if (slidingTabLayout != null) {
            TabLayout.Tab tab = slidingTabLayout.getTabAt(position);
            if (tab != null) {
                tab.setText(spannableString);
            }
        }
    }


    public Toolbar getToolbar() {
        return toolbar;
    }

    protected int getLayout() {
        return R.layout.viewpager_tab_activity;
    }

    /**
     * Build an {@link NavigationAdapter} with the fragment list you want
     * to display
     *
     * @return NavigationAdapter ;
     */
    protected abstract NavigationAdapter buildAdapter();

    protected abstract void setUpTabIcons();

    public static abstract class NavigationAdapter extends FragmentStatePagerAdapter {
        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public abstract Fragment getItem(int position);

    }

}
