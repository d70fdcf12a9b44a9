/*
 * Shows trip search results as swipeable pages, one per tab type listed in the current trip
 * parameters, under a tab strip of tinted icons. onCreateView reads the parameters, init wires
 * pull-to-refresh, the pager and its adapter, and configureTabs sets the icons and selection
 * tinting. update later re-reads the parameters, reloads every page fragment already created and
 * rebuilds the tabs. The inner adapter keeps a map from tab type to page fragment, and tracking,
 * update and pager repositioning all read it. The searcher given to each page is set only through
 * newInstance, and the refresh listener must be set before the view is created because init reads
 * it.
 */
package com.is.android.views.trip.resultsv2;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.calberio.tagmanager.tags.RecursiveTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.trip.TripParameter;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.tools.Tools;
import com.is.android.views.trip.results.TripResultsTabType;
import com.is.android.views.trip.resultsv2.tab.TripResultsV2TabFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TripResultsV2PagerTabsFragment extends Fragment {

    private ViewPager viewPager;
    private TripResultsTabIconTextLayout slidingTabLayout;
    private int colorSelected;
    private int colorNotSelected;
    private TripResultsPagerAdapter pagerAdapter;
    private TripParameter parameter;
    /**
     * Updated on every page selection so that the no-argument getTripResultsTabType reports the
     * page on screen.
     */
    private int currentPosition = 0;
    private TripSearcher tripSearcher;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Both values go straight onto the instance rather than into the arguments bundle; the
     * searcher is later handed to every page fragment the adapter builds.
     */
    public static TripResultsV2PagerTabsFragment newInstance(TripSearcher tripSearcher, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        TripResultsV2PagerTabsFragment fragment = new TripResultsV2PagerTabsFragment();
        fragment.setOnRefreshListener(onRefreshListener);
        fragment.tripSearcher = tripSearcher;
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before init because init builds the adapter from these parameters on first
        // creation.
        parameter = Contents.get().getTripParameters();
        View view = inflater.inflate(R.layout.trip_results_v2_pager_tabs_fragment, container, false);

        init(view);
        // The colors must exist before configureTabs, since setTabIcon and the tab listener tint
        // icons with them.
        colorSelected = Tools.color(R.color.networkPrimaryColor);
        colorNotSelected = Tools.color(R.color.trip_results_tab_unselected_color);

        // Replaces the network background and white indicator set in init with a white strip and a
        // network-colored indicator.
        slidingTabLayout.setBackgroundColor(Color.WHITE);
        slidingTabLayout.setSelectedTabIndicatorColor(Tools.color(R.color.networkPrimaryColor));
        // Keeps pages within five positions of the current one alive, so with few tabs every page
        // is created and loads at once.
        viewPager.setOffscreenPageLimit(5);

        configureTabs();

        // The first page is tracked with wasCreated true, so its page name is never "erreur" even
        // before results arrive.
        track(0, true);
        return view;
    }

    /**
     * Pull-to-refresh is enabled only when a listener was supplied; otherwise the gesture is off.
     */
    protected void init(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        if (onRefreshListener != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

        viewPager = view.findViewById(R.id.pager);
        slidingTabLayout = view.findViewById(R.id.sliding_tabs);

        slidingTabLayout.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
        slidingTabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        // The adapter survives view recreation and keeps its parameter until update replaces it.
        if (pagerAdapter == null) {
            pagerAdapter = new TripResultsPagerAdapter(getChildFragmentManager(), parameter);
        }
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Records the position and sends a page-view tag each time the user lands on a page.
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                track(position);
            }
        });

        // Scrollable tabs when there are too many to fit
        if (pagerAdapter.getCount() > 4)
            slidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        else
            slidingTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Builds one tab per adapter page; configureTabs repeats this before adding icons.
        slidingTabLayout.setupWithViewPager(viewPager);
    }

    private void track(int position) {
        track(position, false);
    }

    /**
     * Builds three chapter tags plus the custom variables, then picks the page name: "RI_"
     * followed by the tab's tag when the view was just created or the page fragment has a result,
     * else "RI_erreur". For example, a bike tab with results gives "RI_resultat_velo".
     */
    private void track( int position, boolean wasCreated) {
        if (getContext() == null) return;

        List<ISTag> tags = new ArrayList<>(Arrays.asList(
                new BaseTag("chapter1", "rechercher_itineraire"),
                new BaseTag("chapter2", "resultat"),
                new BaseTag("chapter3", getTripResultsTabType(position))
        ));
        List<ISTag> customTags = XitiAdapter.getCustomParams(getContext(), true);

        // For tab type value 0 on a Stif network, the carsharing provider names, comma-joined, and
        // their count are added as custom variables 6 and 7.
        if (pagerAdapter.getTabTypeForPosition(position) == 0 && NetworkIds.isStif()) {
            customTags.add(new BaseTag("6", TextUtils.join(",", XitiAdapter.getCarsharingProviders())));
            customTags.add(new BaseTag("7", String.valueOf(XitiAdapter.getCarsharingProvidersCount())));
        }
        tags.add(new RecursiveTag("customVars", customTags));

        TripResultsV2TabFragment fragment = pagerAdapter.getFragmentForTabType(pagerAdapter.getTabTypeForPosition(position));
        // Parsed as wasCreated || (fragment != null && fragment.hasResult()), so a page whose
        // fragment does not exist yet counts as an error unless just created.
        String finalPage = "RI_" + ( (wasCreated || fragment != null && fragment.hasResult() ) ?
                getTagForTripResultsTabType(position) : "erreur");

        ISApp.Companion.getTagManager().track(finalPage, "page", tags);
    }

    /**
     * Order matters: setupWithViewPager recreates the tabs, which drops any icons, so icons are
     * set afterwards.
     */
    protected void configureTabs() {
        slidingTabLayout.setupWithViewPager(viewPager);
        setTabs();
        tabListener();
    }

    /**
     * Registers each tab type with its index so later text updates can find a tab by type, then
     * picks an icon per type; unlisted types get no icon. Ridesharing shows a different icon
     * depending on the passenger flag.
     */
    private void setTabs() {
        if (parameter == null) return;
        slidingTabLayout.initTabLayout(parameter.getTripResultsTabsType());
        int i = 0;
        for (Integer tabType : parameter.getTripResultsTabsType()) {

            slidingTabLayout.putTripTabResults(tabType, i);

            switch (tabType) {
                case TripResultsTabType.PRIVATETAXI:
                    setTabIcon(i, R.drawable.ic_private_taxi);
                    break;
                case TripResultsTabType.CAR:
                    setTabIcon(i, R.drawable.ic_car);
                    break;
                case TripResultsTabType.WALKTOCAR:
                    setTabIcon(i, R.drawable.ic_walk_to_car);
                    break;
                case TripResultsTabType.RIDESHARING:
                    if (Contents.get().isPassenger()) {
                        setTabIcon(i, R.drawable.ic_ridesharing);
                    } else {
                        setTabIcon(i, R.drawable.ic_passenger_waiting);
                    }
                    break;
                case TripResultsTabType.TRANSPORT:
                    setTabIcon(i, R.drawable.ic_directions_bus_black_24dp);
                    break;
                case TripResultsTabType.WALK:
                    setTabIcon(i, R.drawable.ic_mode_walk);
                    break;
                case TripResultsTabType.BIKE:
                    setTabIcon(i, R.drawable.ic_mode_pbike);
                    break;
                default:
                    break;
            }
            i++;
        }
    }

    private void tabListener() {
        slidingTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected icons get the grey tint at alpha 125 of 255, about half opacity.
                if (tab != null && tab.getIcon() != null) {
                    tab.getIcon().mutate().setColorFilter(colorNotSelected, PorterDuff.Mode.SRC_IN);
                    tab.getIcon().setAlpha(125);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * mutate() gives this tab its own drawable state so tinting does not change other uses of the
     * same resource; only position 0 starts with the selected color.
     */
    private void setTabIcon(int pos, int iconRes) {
        TabLayout.Tab tab = slidingTabLayout.getTabAt(pos);
        if (tab == null) return;
        tab.setContentDescription(ISApp.getAppContext().getResources().getString(R.string.public_transport));
        tab.setIcon(iconRes);

        if(tab.getIcon() == null) return;

        if (pos == 0) {
            tab.getIcon().mutate().setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);
        } else {
            tab.getIcon().mutate().setColorFilter(colorNotSelected, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Restores full opacity and the selected tint, then moves the pager to match the tab.
     */
    private void selectTab(TabLayout.Tab tab) {
        if (tab.getIcon() != null) {
            tab.getIcon().mutate().setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);
            tab.getIcon().setAlpha(255);
        }
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Does nothing once detached. notifyDataSetChanged inside updateParameter makes the pager
     * reposition pages by tab type; fragments not yet created return null and are skipped when
     * reloading.
     */
    public void update() {
        if (!isAdded()) return;
        parameter = Contents.get().getTripParameters();

        pagerAdapter.updateParameter(parameter);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TripResultsV2TabFragment fragment = pagerAdapter.getFragmentForTabType(pagerAdapter.getTabTypeForPosition(i));
            if (fragment != null) {
                fragment.loadJourneys();
            }
        }
        configureTabs();
        resetTabsColors(slidingTabLayout.getSelectedTabPosition());
        // With more than one tab, reselecting restores full opacity, which resetTabsColors does
        // not touch, and syncs the pager.
        if (parameter != null && parameter.sizeTripResultsTabsType() > 1) {
            selectTab(slidingTabLayout.getTabAt(slidingTabLayout.getSelectedTabPosition()));
        }
    }

    private void resetTabsColors(int selectedPosition) {
        for (int i = 0; i < slidingTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = slidingTabLayout.getTabAt(i);
            if (tab != null && tab.getIcon() != null)
                tab.getIcon().mutate().setColorFilter(i == selectedPosition ? colorSelected : colorNotSelected, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Addressed by tab type, not position, through the indexes registered in setTabs.
     */
    public void updateTextValueInTab(int tabType, long text) {
        slidingTabLayout.updateTextInTab(tabType, text);
    }

    /**
     * Stops the refresh spinner; before the view exists the layout is null and nothing happens.
     */
    public void updateRefreshingState() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Analytics label for the page's tab type; any other type, including -1 for an out-of-range
     * position, gives "transport".
     */
    public String getTripResultsTabType(int position) {
        switch (pagerAdapter.getTabTypeForPosition(position)) {
            case TripResultsTabType.RIDESHARING:
                return "covoiturage";
            case TripResultsTabType.BIKE:
                return "velo";
            default:
                return "transport";
        }
    }

    public String getTagForTripResultsTabType(int position) {
        switch (pagerAdapter.getTabTypeForPosition(position)) {
            case TripResultsTabType.RIDESHARING:
                return "resultat_covoiturage";
            case TripResultsTabType.BIKE:
                return "resultat_velo";
            default:
                return "resultat";
        }
    }

    public String getTripResultsTabType() {
        return getTripResultsTabType(currentPosition);
    }

    public class TripResultsPagerAdapter extends FragmentPagerAdapter {

        private Integer[] tabTypes;
        /**
         * Keyed by tab type, so a type keeps its fragment when the tab order changes.
         */
        private SparseArray<TripResultsV2TabFragment> fragments = new SparseArray<>();
        private TripParameter parameter;

        /**
         * With a null parameter, tabTypes stays null and the adapter reports no pages.
         */
        TripResultsPagerAdapter(FragmentManager fm, TripParameter parameter) {
            super(fm);
            this.parameter = parameter;
            if (this.parameter != null) {
                this.tabTypes = this.parameter.getTripResultsTabsType();
            }
        }


        @Override
        public int getCount() {
            if (parameter != null)
                return parameter.sizeTripResultsTabsType();
            else
                return 0;
        }

        @Override
        public TripResultsV2TabFragment getItem(int position) {
            if (tabTypes != null) {
                // FragmentPagerAdapter calls this only when no fragment exists for the item id,
                // and because the id is the tab type, an existing fragment of a type is reused at
                // its new position.
                return TripResultsV2TabFragment.newInstance(tabTypes[position], tripSearcher);
            }
            return null;
        }

        @Override
        @NonNull
        public Object instantiateItem(ViewGroup container, int position) {
            TripResultsV2TabFragment fragment = (TripResultsV2TabFragment) super.instantiateItem(container, position);
            fragments.put(tabTypes[position], fragment);
            return fragment;
        }

        TripResultsV2TabFragment getFragmentForTabType(int type) {
            return fragments == null ? null : fragments.get(type);
        }

        int getTabTypeForPosition(int position) {
            if (tabTypes != null && position < tabTypes.length && position >= 0)
                return tabTypes[position];
            else
                return -1;
        }

        /**
         * If the new parameter is null, tabTypes keeps the old array while getCount drops to 0.
         */
        void updateParameter(TripParameter parameter) {
            this.parameter = parameter;
            if (this.parameter != null) {
                this.tabTypes = this.parameter.getTripResultsTabsType();
            }
            notifyDataSetChanged();
        }

        /**
         * The tab type is the item id, which FragmentPagerAdapter uses to name and find each page
         * fragment.
         */
        @Override
        public long getItemId(int position) {
            return getTabTypeForPosition(position);
        }

        /**
         * Finds the fragment's stored type and returns its index in the new tab list, or
         * POSITION_NONE so the pager removes it. For example, going from [TRANSPORT, BIKE] to
         * [BIKE], the bike fragment moves to 0 and the transport fragment is removed.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            int index = fragments.indexOfValue((TripResultsV2TabFragment) object);
            if (index >= 0 && tabTypes != null) {
                int type = fragments.keyAt(index);
                for (int i = 0; i < getCount() && i < tabTypes.length; i++) {
                    if (tabTypes[i] == type) return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Pages have no titles; tabs show icons and text set by the tab layout.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

    }

}
