/*
 * Screen where the user picks a place, or optionally a flight, for a trip search. It reads its
 * options from the launching intent. It builds a pager with a search tab and, when flights are
 * enabled, a flight tab. Each typed query is forwarded to the search fragment currently shown. A
 * chosen place or flight is returned in an intent that echoes `INTENT_SRC_RES_ID`, with result
 * code 2007 when that id is `R.id.go_now` and 2005 otherwise, and the screen then finishes. The
 * location permission is checked on creation, and a refusal only shows a toast.
 */
package com.is.android.views.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.location.Flight;
import com.is.android.domain.network.location.FlightState;
import com.is.android.domain.poi.POI;
import com.is.android.infrastructure.location.FusedLocationClient;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.base.behaviour.SearchableActivityBehaviour;
import com.is.android.views.base.behaviour.ViewPagerActivityBehaviour;
import com.is.android.views.search.v2.SearchResultsV2Fragment;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Activity called when user wants to look up for a new trip address
 * <p>
 * in: expects an intent with {@link #INTENT_SRC_RES_ID} extra
 * out: sends an intent with {@link #INTENT_SRC_RES_ID} extra and the chosen place or "intentsrcflight"
 */
public class SearchTabActivity extends BaseActivity
        implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener,
        MaterialSearchView.OnQueryTextListener, SearchTabActionListener, MaterialSearchView.SearchViewListener,
        ViewPagerActivityBehaviour.ViewPagerActionListener, FusedLocationClient.PermissionRequester {

    /**
     * Caller-supplied id, copied into every result intent and compared with `R.id.go_now` to pick
     * the result code.
     */
    public static final String INTENT_SRC_RES_ID = "intent_src_res_id";
    public static final String INTENT_SEARCH_TEXT_HINT = "intent_search_text_hint";
    public static final String INTENT_BOOLEAN_REMOVE_FAV_SECTION = "INTENT_BOOLEAN_REMOVE_FAV_SECTION";
    public static final String INTENT_HAS_HEADER = "intent_has_header";
    public static final String INTENT_POI_ID = "intent_poi_id";
    public static final String INTENT_POI_NAME = "intent_poi_name";
    public static final String INTENT_POI_CITY = "intent_poi_city";
    public static final String INTENT_POI_POST_CODE = "intent_poi_post_code";
    public static final String INTENT_POI_TYPE = "intent_poi_type";
    public static final String INTENT_POI_MODE = "intent_poi_mode";
    public static final String INTENT_POI_MODES = "intent_poi_modes";
    public static final String INTENT_POI_LAT = "intent_poi_lat";
    public static final String INTENT_POI_LNG = "intent_poi_lng";
    public static final String INTENT_POI_POS = "intent_poi_pos";
    public static final String INTENT_HAS_FLIGHTS = "intent_has_flights";
    /**
     * Read into `position` and passed on as the flight list mode of the flight tab, not used as a
     * pager index.
     */
    public static final String INTENT_SRC_POSITION = "intentsrcposition";
    private static final boolean IS_V2 = false;
    private SearchableActivityBehaviour searchableActivityBehaviour;
    /**
     * Null until `onCreateOptionsMenu` has run, hence the null checks before changing its
     * visibility.
     */
    private MenuItem searchItem;
    private SearchTabPagerAdapter searchTabPagerAdapter;
    private boolean disableFavSection;
    private boolean headerSearchResultActive;
    private int sourceResourceId;
    private int textResHint;
    private int position;
    private boolean hasFlights;
    private ViewPagerActivityBehaviour viewPagerActivityBehaviour;
    private Gson gson;

    /**
     * When the intent has no extras, every field keeps its Java default (0 or false), so
     * `textResHint` is 0 rather than `R.string.search`.
     */
    private void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                sourceResourceId = b.getInt(INTENT_SRC_RES_ID);
                disableFavSection = b.getBoolean(INTENT_BOOLEAN_REMOVE_FAV_SECTION, false);
                headerSearchResultActive = b.getBoolean(INTENT_HAS_HEADER, false);
                textResHint = b.getInt(INTENT_SEARCH_TEXT_HINT, R.string.search);
                position = b.getInt(INTENT_SRC_POSITION, 0);
                hasFlights = b.getBoolean(INTENT_HAS_FLIGHTS);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read first so that the values `buildAdapter` and the fragments use
        // (`position`, `hasFlights`, `sourceResourceId` and the two flags) are set whenever the
        // adapter is built.
        readExtras();
        // Recent queries are refreshed before the layout is set.
        updateCompletion();
        setContentView(R.layout.search_tab_activity);
        FusedLocationClient.checkPermission(this);

        viewPagerActivityBehaviour = new ViewPagerActivityBehaviour(this);
        // The behaviour is registered before `super.onCreate`.
        addBehaviour(viewPagerActivityBehaviour);

        super.onCreate(savedInstanceState);

        Tools.configureToolbar(this, R.id.toolbar, Tools.ToolbarMode.WHITE);
        Tools.addContentDescriptionOnToolbar(this);
        gson = new Gson();

        // Needs the view pager from `viewPagerActivityBehaviour`, so it runs after
        // `super.onCreate`.
        setViewPagerListener();
    }

    /******* PERMISSION CALLBACK **************/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 15: location permission request
        if (requestCode == FusedLocationClient.REQUEST_CODE_PERMISSION) {
            // A refused location permission only shows a toast through `onCancel`; the screen
            // stays open.
            if (!FusedLocationClient.checkLocationPermission(this)) {
                onCancel();
            }
        } else {
            //dispatch result to child fragment
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void setViewPagerListener() {
        viewPagerActivityBehaviour.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (searchTabPagerAdapter != null) {
                    if (searchTabPagerAdapter.shouldShowSearchField(position)) {
                        // change visibility for search menu item
                        if (searchItem != null) {
                            searchItem.setVisible(true);
                            setTitle("");
                        }
                    } else if (searchTabPagerAdapter.isFlightFragment(position)) {
                        // change visibility for search menu item
                        if (searchItem != null) {
                            searchItem.setVisible(false);
                            setTitle(getResources().getString(R.string.choose_flight));
                        }
                    } else {
                        if (searchItem != null) {
                            searchItem.setVisible(false);
                            setTitle("");
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void setupTabIcons() {
    }

    @Override
    @NonNull
    public FragmentStatePagerAdapter buildAdapter() {
        // The `position` extra is forwarded as the flight list mode, and `hasFlights` decides
        // whether there are one or two pages.
        searchTabPagerAdapter = new SearchTabPagerAdapter(
                getSupportFragmentManager(),
                getResources().getStringArray(R.array.searchTypes),
                position,
                hasFlights);
        return searchTabPagerAdapter;
    }

    private void updateCompletion() {
        Contents.get().getRecentQueriesManager().majRecentQueries(this);
    }

    protected int getSourceResourceId() {
        return sourceResourceId;
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_tab_activity_menu, menu);
        // Created only with the menu, so `hideKeyboard` may run before it exists and checks for
        // null.
        searchableActivityBehaviour = new SearchableActivityBehaviour(this, menu, textResHint);
        addBehaviour(searchableActivityBehaviour);
        searchItem = searchableActivityBehaviour.getSearchMenuItem(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Up navigation closes without calling `setResult`, so the caller receives
        // `RESULT_CANCELED` and no place.
        if (id == android.R.id.home) {
            hideKeyboard();
            finish();
            return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClicked(@Nullable POI poi) {
        // Null POIs or POIs without data are ignored, and the screen stays open.
        if (poi == null) {
            Timber.d("onListItemClicked: poi or poi null!");
            return;
        }
        if (poi.getData() == null) {
            Timber.d("onListItemClicked: data null!");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(INTENT_SRC_RES_ID, sourceResourceId);
        try {
            // If building the place extras throws, the warning is logged and the intent still
            // carries only `INTENT_SRC_RES_ID`, which is returned as it is.
            intent = Tools.getIntentByPlace(intent, poi);
        } catch (Exception e) {
            Timber.w(new IllegalStateException("[msg error] mode : " + poi.getMode() + " data : " + poi.getData(), e));
        }
        // 2007 answers a request made from `R.id.go_now`; every other source gets 2005.
        if (sourceResourceId == R.id.go_now) {
            setResult(2007, intent);
        } else {
            setResult(2005, intent);
        }
        finish();
    }

    protected void onFlightItemClicked(@NonNull Flight item) {
        // A cancelled flight cannot be chosen: a toast is shown and the screen stays open.
        if(item.getState().equals(FlightState.CANCELLED)) {
            Tools.toast(this, getResources().getString(R.string.cancel_flight));
        }
        else {
            Intent intent = new Intent();
            intent.putExtra(INTENT_SRC_RES_ID, sourceResourceId);
            // The flight travels as Gson JSON under "intentsrcflight", with `INTENT_POI_MODE` set
            // to `FLIGHT` so the caller can tell it apart from a place.
            intent.putExtra("intentsrcflight", gson.toJson(item, Flight.class));
            intent.putExtra(INTENT_POI_MODE, POI.POIMode.FLIGHT);
            if (sourceResourceId == R.id.go_now) {
                setResult(2007, intent);
            } else {
                setResult(2005, intent);
            }
            finish();
        }
    }

    @Override
    public void hideKeyboard() {
        if (searchableActivityBehaviour != null) {
            searchableActivityBehaviour.hide();
        }
    }

    @Override
    public void onSearchViewShown() {
        Timber.d("onSearchViewShown");
    }

    @Override
    public void onSearchViewClosed() {
        Timber.d("onSearchViewClosed");
        //exit activity when search view closes
        finish();
    }

    @Override
    public boolean onClose() {
        Timber.d("onSearchViewClosed");
        // Returning false lets the search view run its default close handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(@NonNull String textWrite) {
        // Only `SearchResultsFragment` and `SearchResultsV2Fragment` receive the text; on the
        // flight tab the query goes nowhere.
        ViewPager viewPager = viewPagerActivityBehaviour.getViewPager();
        // getCurrentFragment returns the fragments this adapter has created or restored; it
        // returns null for a page not yet instantiated and the query is dropped.
        Fragment currentFragment = searchTabPagerAdapter.getCurrentFragment(viewPager.getCurrentItem());

        if (currentFragment instanceof SearchResultsFragment) {
            SearchResultsFragment searchResultsFragment = (SearchResultsFragment) currentFragment;
            searchResultsFragment.setSearchQuery(textWrite);
        }

        if (currentFragment instanceof SearchResultsV2Fragment) {
            SearchResultsV2Fragment searchResultsV2Fragment = (SearchResultsV2Fragment) currentFragment;
            searchResultsV2Fragment.setSearchQuery(textWrite);
        }

        // False leaves the text change to the search view's default handling.
        return false;
    }


    @Override
    public boolean onQueryTextSubmit(@NonNull String searchQuery) {
        hideKeyboard();
        // True marks the submission as handled; nothing is chosen here, a result comes only from a
        // list click.
        return true;
    }

    @NotNull
    @Override
    public String getPermissionMessage(boolean shouldShowRationale) {
        String requestMessage = getString(R.string.request_location_permission_message);
        String settingsMessage = getString(R.string.trip_results_request_location_settings);

        // Without a rationale to show, the message points to the settings screen instead of asking
        // again.
        return !shouldShowRationale ? settingsMessage : requestMessage;
    }

    @Override
    public void onCancel() {
        Tools.toast(this, getString(R.string.error_retreive_location));
    }

    @NotNull
    @Override
    public Activity getActivityContext() {
        return this;
    }

    /**
     * Records each page's fragment in `fragments` so the activity can reach the live fragment by
     * index. `getItem` records the fragments it creates, and `instantiateItem` also records
     * fragments that the state adapter restores without calling `getItem`.
     */
    public class SearchTabPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles;
        private SparseArray<Fragment> fragments;
        /**
         * Value of the `INTENT_SRC_POSITION` extra, handed to `SearchFlightsFragment.newInstance`.
         */
        private int flightListMode;
        private boolean hasFlights;

        SearchTabPagerAdapter(FragmentManager fm, String[] titles, int flightListMode, boolean hasFlights) {
            super(fm);
            this.titles = titles;
            fragments = new SparseArray<>();
            this.flightListMode = flightListMode;
            this.hasFlights = hasFlights;
        }

        @Nullable
        @Override
        public Fragment getItem(int position) {
            // Page 0 is always the place search and page 1 the flight list; with `hasFlights`
            // false only page 0 exists.
            if (position == 0) {
                SearchResultsFragment searchResultsFragment = SearchResultsFragment.newInstance(
                        disableFavSection,
                        headerSearchResultActive,
                        sourceResourceId);
                fragments.put(position, searchResultsFragment);
                return searchResultsFragment;
            } else if (position == 1) {
                SearchFlightsFragment searchResultsFragmentFlight = SearchFlightsFragment.newInstance(flightListMode);
                fragments.put(position, searchResultsFragmentFlight);
                return searchResultsFragmentFlight;
            } else {
                // Not reached through the pager, since `getCount` is at most 2.
                return null;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Overwrites the entry from `getItem` with the instance actually attached, which
            // differs after a state restore.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return hasFlights ? 2 : 1;
        }

        @NonNull
        @Override
        public CharSequence getPageTitle(int position) {
            // The `searchTypes` array must have at least `getCount()` entries, or this throws.
            return titles[position];
        }

        Fragment getCurrentFragment(int position) {
            // Null for a page that has not been instantiated yet.
            return fragments.get(position);
        }

        boolean shouldShowSearchField(int position) {
            // False for an unrecorded page, since `instanceof` on null is false.
            return fragments.get(position) instanceof SearchResultsFragment;
        }

        boolean isFlightFragment(int position) {
            return fragments.get(position) instanceof SearchFlightsFragment;
        }
    }
}
