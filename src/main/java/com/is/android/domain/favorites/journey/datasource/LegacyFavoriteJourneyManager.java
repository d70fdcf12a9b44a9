/*
 * Keeps favorite journeys in the "fav_journeys" disk cache, which callers reach through one shared
 * instance that is built on first use. Callers can find a journey by name, ignoring case, and can
 * ask the app parameters whether the feature is enabled. addFavorite wraps the given journey in a
 * success resource and does not touch the cache.
 */
package com.is.android.domain.favorites.journey.datasource;

import com.calberio.sdk.data.commons.Resource;
import com.is.android.Parameters;
import com.is.android.data.local.cachedmanager.ObjectCachedManager;
import com.is.android.data.local.cachedmanager.ObjectCachedManagerBaseDiskCache;
import com.is.android.data.local.cachedmanager.ObjectCachedManagerDiskCache;
import com.is.android.domain.favorites.journey.FavoriteJourney;
import com.is.android.favorites.repository.local.domain.IFavoriteJourney;

public class LegacyFavoriteJourneyManager extends ObjectCachedManager<FavoriteJourney> {

    private static final String FILENAME = "fav_journeys";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully built manager and never a half-constructed one.
     */
    private static volatile LegacyFavoriteJourneyManager instance;

    private LegacyFavoriteJourneyManager(ObjectCachedManagerBaseDiskCache<FavoriteJourney> diskCache) {
        super(diskCache, FavoriteJourney.class);
    }

    /**
     * The outer null test skips the lock once the manager exists. The inner test, made under the
     * class lock, stops two threads that both saw null from each building a manager.
     */
    public static LegacyFavoriteJourneyManager getInstance() {
        if (instance == null) {
            synchronized (LegacyFavoriteJourneyManager.class) {
                if (instance == null) {
                    instance = new LegacyFavoriteJourneyManager(new ObjectCachedManagerDiskCache<FavoriteJourney>(FILENAME));
                }
            }
        }

        return instance;
    }

    public static boolean isFavoriteJourneyEnabled() {
        return Parameters.hasFavoriteJourneys();
    }

    /**
     * Walks getAll() in cache order and returns the first journey whose name matches ignoring
     * case. With stored "Home" then "HOME", a search for "home" returns the first one. An empty
     * cache or no match gives null.
     */
    public FavoriteJourney getFavoriteJourneyWithName(final String favoriteJourneyName) {
        FavoriteJourney result = null;

        for (FavoriteJourney favoriteJourney : getAll()) {
            if (favoriteJourney.getName().equalsIgnoreCase(favoriteJourneyName)) {
                result = favoriteJourney;
                break;
            }
        }
        return result;
    }

    public Resource<IFavoriteJourney> addFavorite(IFavoriteJourney favoriteJourney) {

        return Resource.success(favoriteJourney);
    }
}
