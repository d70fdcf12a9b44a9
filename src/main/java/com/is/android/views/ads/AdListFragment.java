/*
 * Lists the logged-in user's ride-sharing ads with pull-to-refresh and an empty-state view.
 * reloadAds runs on every onResume and on each swipe. It asks the instant service asynchronously
 * for the user's ads near the current position, puts the result into the adapter, and shows or
 * hides noAds through noAdsView. With no user logged in, it clears the list without a request.
 * Tapping an item opens the detail screen with the tapped ad and the adapter's whole list.
 */
package com.is.android.views.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.ridesharing.ad.RideSharingAds;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.base.fragments.GenericListFragment;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class AdListFragment extends GenericListFragment<RideSharingAd> {
    private AdAdapter adapter;
    private View noAds;

    public static AdListFragment newInstance() {
        final Bundle bundle = new Bundle();
        final AdListFragment fragment = new AdListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ad_list_fragment, container, false);
        init(view);

        final ListView listView = view.findViewById(android.R.id.list);
        listView.setBackgroundColor(getResources().getColor(R.color.light_background));
        listView.setDivider(null);
        listView.setDividerHeight(0);
        noAds = view.findViewById(R.id.no_ads_view);
        // Created once per view, then handed to buildAdapter on every reload before its data is
        // replaced.
        adapter = new AdAdapter(getActivity());
        getSwipeRefreshLayout().setEnabled(true);

        getSwipeRefreshLayout().setOnRefreshListener(() -> reloadAds());
        // Posted so it runs once the layout is attached. The spinner stays on until reloadAds
        // turns it off.
        getSwipeRefreshLayout().post(() -> getSwipeRefreshLayout().setRefreshing(true));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreateView, and it repeats each time the
        // screen returns to the foreground.
        reloadAds();
    }

    @Override
    public void onListItemClicked(final View v, final int position) {
        // The item is read from the list view's own adapter at the tapped position, while the
        // detail screen gets adapter.getData() as the full list.
        final RideSharingAd item = (RideSharingAd) getListView().getAdapter().getItem(position);
        ((MainCalbeRio) getActivity()).getNavController().navigate(AdDetailFragment.Companion.newInstance((MainCalbeRio) getActivity(), RideSharingAd.Context.FULL_DETAILS, adapter.getData(), item));
    }

    private void reloadAds() {
        if (Contents.get().getUserManager().userLogged()) {
            final long id = Contents.get().getUserManager().getUser().getId();
            Contents.get().getInstantService().getAds("", id, Tools.positionForWs(), new Callback<RideSharingAds>() {
                @Override
                public void success(final RideSharingAds ads, final Response response) {
                    // When ads is null, the adapter and empty view keep their previous state, but
                    // the spinner is still stopped below.
                    if (null != ads) {
                        Timber.i("Received ads " + ads.getRidesharingads().size());
                        buildAdapter(adapter);
                        adapter.update(ads.getRidesharingads());
                        noAdsView();
                    }
                    getSwipeRefreshLayout().setRefreshing(false);
                }

                @Override
                public void failure(final RetrofitError error) {
                    // On failure the adapter keeps its last data, so noAdsView shows the empty
                    // state only if that data was already null or empty.
                    getSwipeRefreshLayout().setRefreshing(false);
                    Timber.e(error);
                    noAdsView();
                }
            });
        } else {
            buildAdapter(adapter);
            adapter.update(new ArrayList<RideSharingAd>());
            noAdsView();
            // Posted rather than called directly. Posts run in order, so this false runs after the
            // true posted in onCreateView and the spinner ends up hidden.
            getSwipeRefreshLayout().post(() -> getSwipeRefreshLayout().setRefreshing(false));
        }
    }

    private void noAdsView() {
        // Both a null list and an empty list count as no ads.
        if (null == adapter.getData() || adapter.getData().isEmpty()) {
            noAds.setVisibility(View.VISIBLE);
        } else {
            noAds.setVisibility(View.GONE);
        }
    }
}
