/*
 * Shows a list of points of interest that starts with a favorites section (unless disabled) and a
 * history section of recent queries, then switches to filtered results once the host passes a
 * query of three or more characters. newInstance stores the options as arguments, onCreate reads
 * them and builds the adapter, and onCreateView wires the list, the "my position" header driven by
 * location updates, and the view model whose favorite places feed defaultList. setSearchQuery
 * debounces typing with a Timer that onPause cancels. Row clicks are forwarded to the host if it
 * implements SearchTabActionListener.
 */
package com.is.android.views.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.calberio.sdk.data.commons.Status;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.view.list.PinnedHeaderListView;
import com.is.android.domain.favorites.FavoritesFactory;
import com.is.android.domain.poi.POI;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.infrastructure.location.LocationLiveData;
import com.is.android.tools.StringTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class SearchResultsFragment extends Fragment {


    /**
     * Milliseconds to wait after the last query change before filtering runs.
     */
    private static final long DELAY = 300;
    private static final String KEY_HEADER_ACTIVE = "KEY_HEADER_ACTIVE";
    private static final String KEY_SRC_ID = "KEY_SRC_ID";
    private static final String KEY_DISABLE_FAB_SECTION = "KEY_DISABLE_FAB_SECTION";

    private boolean headerActive;
    private int sourceResourceId;
    private boolean disableFavSection;
    /**
     * Holds the single pending filter task; replaced on each query and nulled by cancelTimer.
     */
    private Timer timer;
    private SearchResultsPOIAdapter adapter;
    private PinnedHeaderListView pinnedHeaderListView;
    /**
     * When true, list position 0 is the header row, so a click there is turned into a "my
     * position" POI.
     */
    private boolean isHeaderAdded;
    private View headerMyPosition;

    @Nullable
    private SearchTabActionListener searchTabActionListener;

    private SearchResultFragmentViewModel viewModel;

    @NonNull
    public static SearchResultsFragment newInstance(boolean disableFabSection,
                                                    boolean headerActive, int srcId) {

        SearchResultsFragment fragment = new SearchResultsFragment();

        final Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HEADER_ACTIVE, headerActive);
        bundle.putInt(KEY_SRC_ID, srcId);
        bundle.putBoolean(KEY_DISABLE_FAB_SECTION, disableFabSection);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            headerActive = args.getBoolean(KEY_HEADER_ACTIVE);
            sourceResourceId = args.getInt(KEY_SRC_ID);
            disableFavSection = args.getBoolean(KEY_DISABLE_FAB_SECTION);
        }

        // Created before any view exists, so filter state and favorites outlive view recreation;
        // setSearchQuery still checks it for null.
        adapter = new SearchResultsPOIAdapter(getActivity());

        ISApp app = (ISApp) getActivity().getApplication();
        app.getLocationClient().getLastKnownLocation();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is optional; if the host does not implement it, row clicks are ignored.
        if (context instanceof SearchTabActionListener) {
            searchTabActionListener = (SearchTabActionListener) context;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.search_results_fragment, container, false);
        pinnedHeaderListView = v.findViewById(R.id.list);
        // A freshly inflated list has no header, so the flag is reset even when the fragment
        // instance is reused.
        isHeaderAdded = false;
        configureHeaderMyPosition();
        pinnedHeaderListView.setAdapter(adapter);
        pinnedHeaderListView.setFastScrollEnabled(true);
        pinnedHeaderListView.setOnItemClickListener((parent, view, position, id) -> {

            // Positions count the header, so the item is read through the list's own adapter; with
            // a header added, position 0 yields the header's data rather than a POI.
            POI poi = (POI) pinnedHeaderListView.getAdapter().getItem(position);

            // The "my position" header replaces the first item
            if (position == 0 && isHeaderAdded) {
                poi = new POI(POI.POIMode.MY_POSITION, Contents.get().getCurrentPlace());
            }

            if(searchTabActionListener != null) searchTabActionListener.onListItemClicked(poi);
        });

        // Any touch on the list hides the keyboard; returning false leaves scrolling and clicks to
        // the list. The cast requires the host to be SearchTabActivity.
        pinnedHeaderListView.setOnTouchListener((view, motionEvent) -> {
            ((SearchTabActivity) getActivity()).hideKeyboard();
            return false;
        });

        viewModel = ViewModelProviders.of(this).get(SearchResultFragmentViewModel.class);

        viewModel.getFavoritePlaces().observe(getViewLifecycleOwner(), data -> {
            // Only a successful load with data replaces the list; loading or error states leave
            // the current rows.
            if (data != null && data.data != null && data.status == Status.SUCCESS) {
                adapter.update(defaultList(data.data));
            }
        });

        // Starts the load whose result reaches the observer above.
        viewModel.refreshData();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending debounced filter so it cannot run while the fragment is paused.
        cancelTimer();
    }

    private void configureHeaderMyPosition() {
        // A new location source per view, observed with the view lifecycle so it stops when the
        // view is destroyed.
        new LocationLiveData(getContext(), Contents.get().appNetworkManager, false)
                .observe(getViewLifecycleOwner(), location -> {
                    Contents.get().setLocation(location);
                    // The header is added at most once per view, and only when enabled, when the
                    // source is not go_now and when the stored position is valid.
                    if(sourceResourceId != R.id.go_now && !isHeaderAdded && headerActive && Contents.get().isValidPosition()) {
                        isHeaderAdded = true;
                        headerMyPosition = LayoutInflater.from(getActivity()).inflate(R.layout.search_mypostition_item, pinnedHeaderListView, false);
                        try {
                            pinnedHeaderListView.addHeaderView(headerMyPosition);
                        } catch (IllegalStateException e) {
                            // addHeaderView can throw IllegalStateException; it is logged so the
                            // list keeps working without the header.
                            Timber.w(e);
                        }
                    }
                });

        if (isHeaderAdded && !headerActive) {
            pinnedHeaderListView.removeHeaderView(headerMyPosition);
            isHeaderAdded = false;
        }
    }

    /**
     * Builds the pre-typing list and stores the favorites in the filter for later filtering and
     * favorite rows. Example: favorites on, two favorites and three recent queries give FAVORITE
     * header, 2 favorites, HISTORY header, 3 queries, i.e. 7 rows.
     */
    private List<POI> defaultList(List<IFavoritePlace> favoritePlaces) {
        // Refreshes the recent queries before they are read below.
        Contents.get().getRecentQueriesManager().majRecentQueries(getContext());
        adapter.getFilter().setFavoritePlaces(favoritePlaces);

        final List<POI> resultList = new ArrayList<>();
        if (!disableFavSection) {
            resultList.add(new POI(PinnedHeader.FAVORITE.getSectionName()));
            for (IFavoritePlace favorite : favoritePlaces) {
                resultList.add(FavoritesFactory.favoritePlaceToPoi(favorite));
            }
        }
        resultList.add(new POI(PinnedHeader.HISTORY.getSectionName()));
        // At most ten recent queries are shown.
        List<POI> recentQueries = Contents.get().getRecentQueriesManager().getRecentQueries(10);
        resultList.addAll(recentQueries);
        // With neither a recent query nor a favorite shown the whole list is dropped, so an empty
        // result is shown.
        if (!recentQueries.isEmpty() || (!disableFavSection && !favoritePlaces.isEmpty())) {
            return resultList;
        }

        return new ArrayList<>();
    }

     /**
      * Each call cancels the previous timer, so only the last query within 300 ms is filtered.
      * Queries shorter than 3 characters restore the default list from the favorites the filter
      * already holds. searchQuery must not be null.
      */
     void setSearchQuery(String searchQuery) {

        cancelTimer();

        if (adapter != null) {
            if (searchQuery.length() >= 3) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // Runs on the Timer's background thread; the normalized text drives both
                        // filtering and highlighting.
                        String normalizedQuery = StringTools.normalize(searchQuery);
                        adapter.setFilterText(normalizedQuery);
                        adapter.getFilter().filter(normalizedQuery);
                    }
                }, DELAY);
            } else {
                // Discards in-flight filter results so they cannot overwrite the default list
                // restored next.
                adapter.getFilter().cancelPendingResults();
                adapter.update(defaultList(adapter.getFilter().getFavoritePlaces()));
            }
        }
    }

    /**
     * Timer.cancel discards scheduled tasks but does not interrupt a task already running.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
