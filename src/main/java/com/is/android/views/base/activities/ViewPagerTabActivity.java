/*
 * Provides a tabbed pager screen. onCreate inflates getLayout(), configures the toolbar, asks the
 * subclass for its adapter, attaches it to the ViewPager and styles the TabLayout. The tab mode
 * depends on the page count: more than three pages scroll, otherwise the tabs are fixed. A single
 * page hides the tabs and skips setUpTabIcons. Subclasses supply pages through
 * NavigationAdapter.getItem and icons through setUpTabIcons, which runs only after the tabs are
 * bound to the pager.
 */
package com.is.android.views.base.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

/**
 * An Activity that lets you navigate between multiples fragments via
 * swipe pager and Sliding tab layout
 */
public abstract class ViewPagerTabActivity extends BaseActivity {
    protected ViewPager viewPager;

    protected NavigationAdapter navigationAdapter;
    private Toolbar toolbar;
    protected TabLayout slidingTabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout());
        toolbar = Tools.configureToolbar(this, R.id.toolbar);

        // Runs inside super.onCreate of any subclass, so subclass fields set after that call are
        // not yet ready when buildAdapter builds pages.
        navigationAdapter = buildAdapter();

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(navigationAdapter);


        slidingTabLayout = findViewById(R.id.sliding_tabs);
        slidingTabLayout.setBackgroundColor(Tools.color(R.color.networkPrimaryColor));
        slidingTabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        // For example, 4 pages give scrollable tabs and 3 pages give fixed ones.
        if (navigationAdapter.getCount() > 3) {
            slidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            slidingTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        // Only exactly one page hides the tabs; zero pages still take the else branch.
        if (navigationAdapter.getCount() == 1) {
            slidingTabLayout.setVisibility(View.GONE);
        } else {
            // setupWithViewPager creates the tabs from the adapter, so setUpTabIcons must come
            // after it to find them.
            slidingTabLayout.setupWithViewPager(viewPager);
            setUpTabIcons();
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
        /**
         * Stored through setScrollY for subclasses to read; the adapter itself never uses it.
         */
        protected int mScrollY;

        private String[] TITLES = null;

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setScrollY(int y) {
            mScrollY = y;
        }

        @Override
        public abstract Fragment getItem(int position);

        @Override
        public CharSequence getPageTitle(int position) {
            // While TITLES is null every title is null, so tabs carry no text unless setUpTabIcons
            // provides it.
            return TITLES == null ? null : TITLES[position];
        }
    }

}
