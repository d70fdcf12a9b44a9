/*
 * Builds the favorites screen as a pager of tabs. Destinations are always included; journeys,
 * searches and lines are added only when their feature is enabled. buildAdapter fills the tabs
 * list and sorts it by tab type, and every position lookup (titles, types, page fragments, start
 * tab) reads that list, so the lookups only work once the adapter is built. An optional start tab
 * type in the arguments is selected on a fresh creation. Page views are tracked under "MF_accueil"
 * on page changes, and on resume only while the user has not yet changed page; getMapped and
 * getContext derive tag values from the current tab title.
 */
package com.is.android.views.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.favorites.FavoritesManager;
import com.is.android.domain.favorites.journey.datasource.LegacyFavoriteJourneyManager;
import com.is.android.domain.favorites.search.FavoriteTripSearchManager;
import com.is.android.tools.Tools;
import com.is.android.views.base.fragments.ViewPagerTabFragment;
import com.is.android.views.favorites.favoritedestinations.FavoriteDestinationListFragment;
import com.is.android.views.favorites.favoritelines.FavoriteLinesListFragment;
import com.is.android.views.favorites.favoritetrips.FavoriteJourneyListFragment;
import com.is.android.views.favorites.favoritetripsearches.FavoriteTripSearchListFragment;
import com.ncapdevi.fragnav.BottomBarOptions;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class FavoriteTabFragment extends ViewPagerTabFragment implements Trackable {
    /**
     * Argument key holding one of the TAB_TYPE values to open first.
     */
    public static final String EXTRA_START_TAB_TYPE = "extra_start_tab_type";

    /**
     * Tab types double as sort keys, which fixes the display order: destinations, searches,
     * journeys, lines.
     */
    public static final int TAB_TYPE_DESTINATIONS = 0;
    public static final int TAB_TYPE_SEARCHES = 1;
    public static final int TAB_TYPE_JOURNEYS = 2;
    public static final int TAB_TYPE_LINES = 3;

    private List<TabInfo> tabs;

    /**
     * Source-only annotation that lets lint check that getPositionForTabType receives one of the
     * four types.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TAB_TYPE_DESTINATIONS, TAB_TYPE_SEARCHES, TAB_TYPE_JOURNEYS, TAB_TYPE_LINES})
    @interface FavoriteTripTabType {
    }

    @Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        return new ToolbarOptions.Builder().setTitle(getString(R.string.menu_item_favorites)).build();
    }

    @Nullable
    @Override
    public BottomBarOptions hasBottomBar() {
        return new BottomBarOptions.Builder().build();
    }

    public static FavoriteTabFragment newInstance() {
        Bundle args = new Bundle();

        FavoriteTabFragment fragment = new FavoriteTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On each page change the keyboard is hidden, the options menu is rebuilt for the
                // new tab, the slide flag is set so onResume stops tracking, and the page view is
                // tracked.
                Tools.hideKeyboard(getActivity());
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
                setHasSlided(true);
                ISApp.Companion.getTagManager().track(FavoriteTabFragment.this, "MF_accueil", "page");
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when restoring from saved state, so the start tab is applied only on a fresh
        // creation.
        if (savedInstanceState == null) {
            final Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey(EXTRA_START_TAB_TYPE)) {
                    // Posted to the pager so the selection runs later on the main thread, after
                    // the current setup. A type whose tab is disabled yields -1, which the bounds
                    // check skips.
                    getPager().post(() -> {
                        int targetType = bundle.getInt(EXTRA_START_TAB_TYPE);
                        int pos = getPositionForTabType(targetType);
                        if (getPager().getAdapter() != null && pos >= 0 && pos < getPager().getAdapter().getCount()) {
                            getPager().setCurrentItem(pos);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the page on resume only until the user has changed page; after that
        // onPageSelected does the tracking.
        if (!getHasSlided()) {
            ISApp.Companion.getTagManager().track(this, "MF_accueil", "page");
        }
    }

    @Override
    protected NavigationAdapter buildAdapter() {
        // Rebuilt from scratch on each call.
        tabs = new ArrayList<>();
        tabs.add(new TabInfo(TAB_TYPE_DESTINATIONS, getString(R.string.favorite_trips_tab_destination)));
        if (LegacyFavoriteJourneyManager.isFavoriteJourneyEnabled()) {
            tabs.add(new TabInfo(TAB_TYPE_JOURNEYS, getString(R.string.favorite_trips_tab_journey)));
        }
        if (FavoriteTripSearchManager.isFavoriteTripSearchEnabled()) {
            tabs.add(new TabInfo(TAB_TYPE_SEARCHES, getString(R.string.favorite_trips_tab_search)));
        }
        if (FavoritesManager.isFavoriteLinesEnabled()) {
            tabs.add(new TabInfo(TAB_TYPE_LINES, getString(R.string.favorite_trips_tab_lines)));
        }
        // Sorting by type makes the order independent of insertion order: with journeys and
        // searches enabled, journeys (2) is added first, but searches (1) ends at position 1 and
        // journeys at 2.
        Collections.sort(tabs, (lhs, rhs) -> lhs.tabType <= rhs.tabType ? -1 : 1);
        return new ModePagerAdapter(getChildFragmentManager());
    }

    private class TabInfo {
        private int tabType;
        private String tabTitle;

        TabInfo(int tabType, String tabTitle) {
            this.tabType = tabType;
            this.tabTitle = tabTitle;
        }
    }

    public class ModePagerAdapter extends NavigationAdapter {

        ModePagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is the number of enabled tabs, from 1 to 4.
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = getTabTitleAtPosition(position);
            // A missing title is replaced by a single space.
            if (title == null) title = " ";
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // The tab type, not the position, picks the fragment, since positions shift when
            // features are disabled: with only destinations and lines enabled, lines sits at
            // position 1.
            int tabType = getTabTypeAtPosition(position);
            if (tabType == TAB_TYPE_DESTINATIONS) {
                fragment = FavoriteDestinationListFragment.newInstance();
            } else if (tabType == TAB_TYPE_JOURNEYS) {
                fragment = FavoriteJourneyListFragment.newInstance();
            } else if (tabType == TAB_TYPE_SEARCHES) {
                fragment = FavoriteTripSearchListFragment.newInstance();
            } else if (tabType == TAB_TYPE_LINES) {
                fragment = FavoriteLinesListFragment.newInstance();
            }
            return fragment;
        }
    }

    public TabInfo getTabInfoAtPosition(int position) {
        // Returns null before buildAdapter has run, or when position is past the last tab.
        if (tabs != null && position < tabs.size()) {
            return tabs.get(position);
        } else {
            return null;
        }
    }

    public int getTabTypeAtPosition(int position) {
        TabInfo infos = getTabInfoAtPosition(position);
        // -1 for positions that have no tab.
        return infos == null ? -1 : infos.tabType;
    }

    public String getTabTitleAtPosition(int position) {
        TabInfo infos = getTabInfoAtPosition(position);
        return infos == null ? null : infos.tabTitle;
    }

    public int getPositionForTabType(@FavoriteTripTabType int tabType) {
        if (tabs != null) {
            // Linear search of the sorted tabs; gives -1 when the type is not among the enabled
            // tabs, e.g. TAB_TYPE_LINES with lines disabled.
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).tabType == tabType)
                    return i;
            }
        }

        return -1;
    }

    @Override
    public String getMapped(String name) {
        // The tag name is "MF_accueil_" plus the lowercased current tab title, or "MF_accueil_"
        // alone when there is no title.
        String title = getTabTitleAtPosition(getPager().getCurrentItem());
        title = title != null ? title.toLowerCase() : "";
        return "MF_accueil_" + title;
    }

    @Override
    public List<ISTag> getContext(String pageAlias, String pageType) {
        // Context tags: chapter1 is always "mes_favoris", and chapter2 is the lowercased current
        // tab title, or empty when there is none.
        String title = getTabTitleAtPosition(getPager().getCurrentItem());
        title = title != null ? title.toLowerCase() : "";
        String page1 = "mes_favoris";
        List<ISTag> tags = new ArrayList<>();
        tags.add(new BaseTag("chapter1", page1));
        tags.add(new BaseTag("chapter2", title));
        return tags;
    }
}
