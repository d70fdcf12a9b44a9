/*
 * Keeps favorite trip searches in the "fav_searches" disk cache behind one shared instance that is
 * built on first use, and hands them to callers as LegacyFavoriteSearch wrappers. List position is
 * the ordering: new favorites go to the front, getFavoriteSearches numbers entries by position,
 * and swap reorders them by writing the whole list back. Lookup, update and delete work through
 * the base cache by id.
 */
package com.is.android.domain.favorites.journey.datasource;

import com.calberio.sdk.data.commons.Resource;
import com.is.android.data.local.cachedmanager.ObjectCachedManager;
import com.is.android.data.local.cachedmanager.ObjectCachedManagerBaseDiskCache;
import com.is.android.data.local.cachedmanager.ObjectCachedManagerDiskCache;
import com.is.android.domain.favorites.journey.LegacyFavoriteSearch;
import com.is.android.domain.favorites.search.FavoriteTripSearch;
import com.is.android.domain.trip.TripParameter;
import com.is.android.favorites.repository.local.domain.IFavoriteSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LegacyFavoriteSearchManager extends ObjectCachedManager<FavoriteTripSearch> {

    private static final String FILENAME = "fav_searches";

    /**
     * volatile is needed so the double-checked locking in getInstance publishes a fully built
     * manager.
     */
    private static volatile LegacyFavoriteSearchManager instance;

    private LegacyFavoriteSearchManager(ObjectCachedManagerBaseDiskCache<FavoriteTripSearch> diskCache) {
        super(diskCache, FavoriteTripSearch.class);
    }

    public static LegacyFavoriteSearchManager getInstance() {
        if (instance == null) {
            synchronized (LegacyFavoriteSearchManager.class) {
                if (instance == null) {
                    instance = new LegacyFavoriteSearchManager(new ObjectCachedManagerDiskCache<FavoriteTripSearch>(FILENAME));
                }
            }
        }

        return instance;
    }

    /**
     * Order comes from list position rather than from stored data: cached [A, B, C] yields
     * wrappers with orders 0, 1 and 2. An empty cache yields an empty list that is still a
     * success.
     */
    public Resource<List<IFavoriteSearch>> getFavoriteSearches() {
        List<IFavoriteSearch> searches = new ArrayList<>();

        int order = 0;

        for (FavoriteTripSearch search : getAll()) {
            IFavoriteSearch<FavoriteTripSearch> favSearch = new LegacyFavoriteSearch(search);
            favSearch.setOrder(order);

            searches.add(favSearch);
            order++;
        }

        return Resource.success(searches);
    }

    /**
     * Inserting at the front means this search gets order 0 on the next getFavoriteSearches, and
     * every older entry moves down by one.
     */
    public Resource<IFavoriteSearch> addFavorite(FavoriteTripSearch search) {
        insertAtFirstPosition(search);

        return Resource.success(new LegacyFavoriteSearch(search));
    }

    /**
     * An unknown id still returns a success resource, with null data, so callers must check the
     * data and not only the status.
     */
    public Resource<IFavoriteSearch> getFavoriteJourney(String id) {
        FavoriteTripSearch favoriteTripSearch = get(id);

        if (favoriteTripSearch != null) {
            return Resource.success(new LegacyFavoriteSearch(favoriteTripSearch));
        } else {
            return Resource.success(null);
        }
    }

    /**
     * Turns the interface back into a cacheable FavoriteTripSearch by way of TripParameter before
     * passing it to the base update.
     */
    public void update(IFavoriteSearch favoriteSearch) {
        TripParameter trip = TripParameter.fromFavoriteSearch(favoriteSearch);
        super.update(new FavoriteTripSearch(trip));
    }

    /**
     * Returns true only when the base remove handed back an entry for this id.
     */
    public boolean deleteFavorite(String id) {
        return remove(id) != null;
    }

    /**
     * Swaps two positions and writes the list back with set, so the new order persists. For
     * example, [A, B, C] with from 0 and to 2 becomes [C, B, A]. An index outside the list makes
     * Collections.swap throw IndexOutOfBoundsException.
     */
    public Resource<List<Void>> swap(int from, int to) {
        List<FavoriteTripSearch> searches = getAll();
        Collections.swap(searches, from, to);
        set(searches);

        return Resource.success(null);
    }


}
