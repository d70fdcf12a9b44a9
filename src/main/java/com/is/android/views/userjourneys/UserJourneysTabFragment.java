/*
 * Hosts a two-tab pager for the journeys screen: the calendar of the user's journeys and the list
 * of ads. buildAdapter fills tabs and sorts them by tab type, so position 0 is the journeys tab
 * and position 1 the ads tab. ModePagerAdapter then maps each position to a type and a title
 * through the lookup helpers. Changing page hides the keyboard, refreshes the options menu and
 * marks the pager as slid.
 */
package com.is.android.views.userjourneys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.ads.AdListFragment;
import com.is.android.views.base.fragments.ViewPagerTabFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class UserJourneysTabFragment extends ViewPagerTabFragment {

    public static final int TAB_TYPE_USER_JOURNEYS = 0;
    public static final int TAB_TYPE_ADS = 1;

    /**
     * Limits tab-type ints to the two constants. With source retention it is checked only by lint
     * at build time.
     */
    @IntDef({TAB_TYPE_USER_JOURNEYS, TAB_TYPE_ADS})
    @Retention(RetentionPolicy.SOURCE)
    @interface TripTabType {
    }
    private List<TabInfo> tabs;

    public static UserJourneysTabFragment newInstance() {

        Bundle args = new Bundle();

        UserJourneysTabFragment fragment = new UserJourneysTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        getPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tools.hideKeyboard(getActivity());

                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
                setHasSlided(true);
            }
        });
        return v;

    }

    @Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        return new ToolbarOptions.Builder()
                .setTitle(getString(R.string.nav_userjourney))
                .build();
    }
    @Override
    protected NavigationAdapter buildAdapter() {
        tabs = new ArrayList<>();
        tabs.add(new TabInfo(TAB_TYPE_USER_JOURNEYS, getString(R.string.user_journeys_active_tab_title)));
        tabs.add(new TabInfo(TAB_TYPE_ADS,getString(R.string.user_journeys_offered_tab_title)));
        // Sorts ascending by tabType, so the pager order follows the constants whatever order the
        // tabs were added in.
        Collections.sort(tabs, (tab1, tab2) -> tab1.tabType <= tab2.tabType ? -1 : 1);
        // Uses the child fragment manager, so the tab fragments are nested inside this fragment.
        return new ModePagerAdapter(getChildFragmentManager());
    }

    public class ModePagerAdapter extends ViewPagerTabFragment.NavigationAdapter {

        ModePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A missing title, such as for a position beyond the tabs, is shown as a single space.
            final String title = getTabTitleAtPosition(position);
            return title == null ? " " : title;
        }

        @Override
        public Fragment getItem(int position) {
            // An unknown position yields -1, which matches no case, so getItem returns null.
            @TripTabType int tabType = getTabTypeAtPosition(position);

            switch (tabType) {
                case TAB_TYPE_USER_JOURNEYS:
                    return UserJourneysCalendarFragment.newInstance();
                case TAB_TYPE_ADS:
                    return AdListFragment.newInstance();
            }

            return null;
        }
    }
    /**
     * Returns null while tabs is unset, before buildAdapter has run, or when position is at or
     * beyond the list size.
     */
    public TabInfo getTabInfoAtPosition(int position) {
        if (tabs != null && position < tabs.size()) {
            return tabs.get(position);
        }
        return null;
    }

    public int getTabTypeAtPosition(int position) {
        TabInfo info = getTabInfoAtPosition(position);
        return info == null ? -1 : info.tabType;
    }

    public String getTabTitleAtPosition(int position) {
        TabInfo info = getTabInfoAtPosition(position);
        return info == null ? null : info.tabTitle;
    }
    /**
     * Pairs a tab type with its display title; buildAdapter sorts these by type.
     */
    private class TabInfo {
        private int tabType;
        private String tabTitle;

        TabInfo(int tabType, String tabTitle) {
            this.tabType = tabType;
            this.tabTitle = tabTitle;
        }
    }

}
