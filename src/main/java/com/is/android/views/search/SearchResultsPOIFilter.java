/*
 * Builds the list of place suggestions for a search field in two stages. `performFiltering` keeps
 * favorite places whose normalized label contains the query and recent queries whose normalized
 * name contains it, but only for queries of at least `NB_MIN_CHAR` characters. `publishResults`
 * shows that local list at once and then asks the places web service for up to 10 matches near the
 * current position. Those matches are appended to the same list and the adapter is refreshed
 * again. The shared `requestId` counter lets only the newest request update the adapter. The
 * favorite lookups resolve a place id back to its favorite's icon or label.
 */
package com.is.android.views.search;

import android.widget.Filter;

import androidx.annotation.DrawableRes;

import com.is.android.Contents;
import com.is.android.domain.EnhancedPlacesResponse;
import com.is.android.domain.favorites.FavoritesFactory;
import com.is.android.domain.poi.POI;
import com.is.android.domain.poi.POIFactory;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.base.adapter.UpdatableAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Filter used to build the suggestions list.
 * It matches the query against favorite places and recent queries,
 * then enriches the list with places returned by the web service.
 */
public class SearchResultsPOIFilter extends Filter {
    /**
     * Minimum query length for local matching; shorter queries produce an empty local list.
     */
    public static final int NB_MIN_CHAR = 3;
    private UpdatableAdapter<POI> adapter;
    /**
     * Replaceable through `setFavoritePlaces`; `performFiltering` tolerates null or empty, the two
     * lookup methods iterate it directly.
     */
    private List<IFavoritePlace> favoritePlaces;
    private POIFactory poiFactory = new POIFactory();
    /**
     * Incremented once per web request and by `cancelPendingResults`; a callback applies its
     * result only if the value it captured is still current.
     */
    private int requestId;

    public SearchResultsPOIFilter(UpdatableAdapter<POI> adapter,
                                  List<IFavoritePlace> favoritePlaces) {
        this.favoritePlaces = favoritePlaces;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        FilterResults results = new FilterResults();
        // Raw list because it mixes converted favorites and recent POIs, all handed on as `POI` in
        // `publishResults`.
        List localAndRecentPoi = new ArrayList<>();

        //only 3 chars or more
        if (constraint != null && constraint.length() >= NB_MIN_CHAR) {
            if (favoritePlaces != null && !favoritePlaces.isEmpty()) {
                for (IFavoritePlace fav : favoritePlaces) {
                    if (StringTools.normalize(fav.getLabel()).contains(constraint)) {
                        localAndRecentPoi.add(FavoritesFactory.favoritePlaceToPoi(fav));
                    }
                }
            }
            // recents
            List<POI> recents = Contents.get().getRecentQueriesManager().getRecentQueries();
            // Recents are matched after favorites, so favorites come first in the list shown.
            for (POI poi : recents) {
                if (StringTools.normalize(poi.getData().getName()).contains(constraint))
                    localAndRecentPoi.add(poi);
            }
        }

        // With a null or two-character query this stays empty (count 0), yet `publishResults`
        // still clears the adapter and sends the web request.
        results.values = localAndRecentPoi;
        results.count = localAndRecentPoi.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The local matches are displayed first, before any network answer arrives.
        adapter.update(poiFactory.getPOIItems((List) results.values));
        filterPlaces((List) results.values, constraint);
    }

    /**
     * Perform the filter action
     */
    private void filterPlaces(final List<POI> result, CharSequence query) {
        // Runs asynchronously; the response of an older query is dropped once a newer one is sent.
        final int id = ++requestId;
        Timber.d("getEnhancedPlaces called in filterPlacesV3('" + query + "')");
        Contents.get().getInstantServicev3().getEnhancedPlaces(Contents.get().getNetwork().getId(),
                "" + query, 10, Tools.getLatForWs(), Tools.getLonForWs(), new Callback<EnhancedPlacesResponse>() {

                    @Override
                    public void success(EnhancedPlacesResponse enhancedPlacesResponse, Response response) {
                        // Example: typing "gar" sends request 1, then "gare" sends request 2. When
                        // the answer to request 1 arrives, `requestId` is 2, so it returns without
                        // touching the list or the adapter.
                        if (id != requestId) return;
                        for (POI poi : poiFactory.buildEnhancedPOIs(enhancedPlacesResponse.getPlaces())) {
                            if (result != null && poi != null) {
                                // Relies on `POI` equality to skip places already present from
                                // favorites or recents.
                                if (!result.contains(poi)) {
                                    result.add(poi);
                                }
                            }
                        }
                        // The merged list is the one `publishResults` received, now extended in
                        // place with the web results.
                        updateSearchListView(result);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (id != requestId) return;
                        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                            Timber.e(error);
                        } else {
                            Timber.e("v3/places:" + error.getMessage());
                        }
                        // On failure the local matches are still redisplayed, so the list keeps
                        // the favorites and recents.
                        updateSearchListView(result);
                    }
                }
        );
    }

    /**
     * Update adapter/listView regarding given list
     */
    private void updateSearchListView(List<POI> result) {
        adapter.update(poiFactory.getPOIItems(result));
        // `notifyDataSetChanged` follows `update` so the view redraws after the asynchronous
        // merge.
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops the response of the request in flight, for a list set without filtering.
     */
    public void cancelPendingResults() {
        requestId++;
    }

    public List<IFavoritePlace> getFavoritePlaces() {
        return favoritePlaces;
    }

    public void setFavoritePlaces(List<IFavoritePlace> favoritePlaces) {
        this.favoritePlaces = favoritePlaces;
    }

    public
    @DrawableRes
    int getFavoriteDrawable(String placeId) {
        for (IFavoritePlace fav : favoritePlaces) {
            // Compares the web-service id computed from each favorite's POI form with the given
            // id; the first match wins.
            if (Tools.getIdPlaceForWS(FavoritesFactory.favoritePlaceToPoi(fav)).equals(placeId))
                return FavoritesFactory.getDisplayIcon(fav.getPicto());
        }
        // No matching favorite yields the icon for an unset pictogram.
        return FavoritesFactory.getDisplayIcon(FavoritePlace.Icon.UNSET);
    }

    public String getFavoriteName(String placeId) {
        for (IFavoritePlace fav : favoritePlaces) {
            if (Tools.getIdPlaceForWS(FavoritesFactory.favoritePlaceToPoi(fav)).equals(placeId))
                return fav.getLabel();
        }
        // No matching favorite yields an empty name.
        return "";
    }
}
