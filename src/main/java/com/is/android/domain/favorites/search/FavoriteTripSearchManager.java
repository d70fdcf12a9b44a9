/*
 * Holds a single disk-backed cache of FavoriteTripSearch objects stored in the file fav_searches,
 * with storage behavior inherited from ObjectCachedManager.
 */
package com.is.android.domain.favorites.search;

import com.is.android.data.local.cachedmanager.ObjectCachedManager;
import com.is.android.data.local.cachedmanager.ObjectCachedManagerBaseDiskCache;
import com.is.android.data.local.cachedmanager.ObjectCachedManagerDiskCache;
import com.is.android.domain.network.NetworkIds;

public class FavoriteTripSearchManager extends ObjectCachedManager<FavoriteTripSearch> {

    private static final String FILENAME = "fav_searches";
    private static FavoriteTripSearchManager instance = null;

    private FavoriteTripSearchManager(ObjectCachedManagerBaseDiskCache<FavoriteTripSearch> cachable) {
        super(cachable, FavoriteTripSearch.class);
    }

    /**
     * Creates the manager on the first call and returns the same instance afterwards.
     */
    static public FavoriteTripSearchManager getInstance() {
        if (instance == null) {
            instance = new FavoriteTripSearchManager(new ObjectCachedManagerDiskCache<FavoriteTripSearch>(FILENAME));
            return instance;
        }
        return instance;
    }

    /**
     * The feature is enabled only for the two networks checked here.
     */
    public static boolean isFavoriteTripSearchEnabled() {
        return NetworkIds.isStif() || NetworkIds.isDestineo();
    }
}
