/*
 * Builds a tabbed plans screen whose pages are either a tiles plan and a files list, or only the
 * files list. buildAdapter reads a boolean resource and fills tabTypes and titles in the same
 * order, so index i of each list describes the same page. The nested pager adapter reads both
 * lists to count the pages, title them and create the child fragment for each one. Page views are
 * sent to the tag manager on resume and on every page selection. getMapped and getContext derive
 * the tag name and the chapter tags from the pager's current item.
 */
package com.is.android.views.plans;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.calberio.tagmanager.tags.RecursiveTag;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.views.base.fragments.ViewPagerTabFragment;
import com.ncapdevi.fragnav.BottomBarOptions;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class NetworkAllPlansFragment extends ViewPagerTabFragment implements Trackable {
    /**
     * Codes stored in tabTypes; getItem maps each one to its child fragment, and any other value
     * makes getItem throw.
     */
    public static final int TAB_TYPE_TILES = 0;
    public static final int TAB_TYPE_FILES = 1;
    /**
     * Filled in step with tabTypes by buildAdapter, so both lists keep the same length and order;
     * it stays null until buildAdapter runs.
     */
    private List<String> titles;
    private List<Integer> tabTypes;
    public NetworkAllPlansFragment() {
    }

    /**
     * Returns the live list itself, which is null before buildAdapter has run.
     */
    public List<String> getTitles() {
        return titles;
    }

    public static NetworkAllPlansFragment newInstance() {
        Bundle args = new Bundle();
        NetworkAllPlansFragment fragment = new NetworkAllPlansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        // The toolbar title comes from the network plans string resource.
        return new ToolbarOptions.Builder()
                .setTitle(getString(R.string.nav_networkplans))
                .build();
    }

    @Nullable
    @Override
    public BottomBarOptions hasBottomBar() {
        return new BottomBarOptions.Builder().build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once onPageSelected has set the slide flag, resuming no longer sends this page tag, so
        // it is not sent twice.
        if (!getHasSlided()) {
            ISApp.Companion.getTagManager().track(this, "CP_autre", "page");
        }
    }

    @Override
    public void setUpTabIcons() {
        // Registers a page-change listener; only a page selection sends a tag, while scroll
        // callbacks are ignored.
        getPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The flag is set before tracking so that a later onResume does not repeat the
                // tag.
                setHasSlided(true);
                ISApp.Companion.getTagManager().track(NetworkAllPlansFragment.this, "CP_autre", "page");
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @NonNull
    @Override
    protected NavigationAdapter buildAdapter() {
        // Example: when use_network_tiles_plan is true, tabTypes becomes [0, 1] and titles become
        // [tiles name, files name]; when it is false they become [1] and [files name], giving a
        // single page.
        boolean useTiles = getResources().getBoolean(R.bool.use_network_tiles_plan);
        tabTypes = new ArrayList<>();

        if (useTiles) tabTypes.add(TAB_TYPE_TILES);
        tabTypes.add(TAB_TYPE_FILES);

        titles = new ArrayList<>(tabTypes.size());
        for (Integer tabType : tabTypes) {
            // A value of -1 means no title. Each of the two known types sets a string, so every
            // tab type gets one title.
            int stringResource = -1;
            if (tabType == TAB_TYPE_TILES) {
                stringResource = R.string.network_plans_tab_tiles_name;
            } else if (TAB_TYPE_FILES == tabType) {
                stringResource = R.string.network_plans_tab_files_name;
            }
            if (stringResource > -1) {
                titles.add(getString(stringResource));
            }
        }

        // The child fragment manager makes this fragment the owner of the page fragments.
        return new PlanPagerAdapter(getChildFragmentManager());
    }

    public class PlanPagerAdapter extends NavigationAdapter {
        PlanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from titles, which has the same length as tabTypes.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A missing list or entry yields a blank title; otherwise the title is uppercased with
            // the device locale.
            if (titles == null || titles.get(position) == null)
                return " ";
            else
                return titles.get(position).toUpperCase(Locale.getDefault());
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The Integer is unboxed for the switch, and a code without a case falls through to
            // the exception.
            switch (tabTypes.get(position)) {
                case TAB_TYPE_TILES:
                    return NetworkTilesPlanFragment.newInstance();
                case TAB_TYPE_FILES:
                    return NetworkFilesPlansFragment.newInstance();
            }
            throw new IllegalStateException();
        }
    }

    @Override
    public String getMapped(String action) {
        // Pager index 1 maps to "CP_autre" and any other index maps to "CP_accueil"; for example,
        // selecting the second of two tabs gives "CP_autre".
        return "CP_" + (getPager().getCurrentItem() == 1 ? "autre" : "accueil");
    }

    @Override
    public List<ISTag> getContext(String action, String file) {
        // The defaults describe the tiles tab; at pager index 1 they switch to the files tab name
        // and "autre_plan".
        String section = getString(R.string.network_plans_tab_tiles_name);
        String subSection = "plan";
        if (getPager().getCurrentItem() == 1) {
            section = getString(R.string.network_plans_tab_files_name);
            subSection = "autre_plan";
        }

        List<ISTag> tags = new ArrayList<>();
        // The custom parameters are sent nested under a single "customVars" tag after the three
        // chapter tags.
        List<ISTag> customVars = XitiAdapter.getCustomParams(getContext());
        tags.add(new BaseTag("chapter1", "consulter_plan"));
        tags.add(new BaseTag("chapter2", subSection));
        // chapter3 is the tab's display name, lowercased with the default locale.
        tags.add(new BaseTag("chapter3", section.toLowerCase()));
        tags.add(new RecursiveTag("customVars", customVars));

        return tags;
    }
}
