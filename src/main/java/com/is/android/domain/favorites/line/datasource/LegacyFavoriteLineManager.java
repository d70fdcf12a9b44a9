/*
 * Keeps favorite lines in the "fav_lines" disk cache through one shared instance that is built on
 * first use, and returns them as LegacyFavoriteLine wrappers whose order is their list position.
 * Adding a line puts it at the front. Updating one swaps it with whichever entry holds the
 * requested order, then writes the whole list back.
 */
package com.is.android.domain.favorites.line.datasource;

import com.calberio.sdk.data.commons.Resource;
import com.is.android.data.local.cachedmanager.ObjectCachedManager;
import com.is.android.data.local.cachedmanager.ObjectCachedManagerBaseDiskCache;
import com.is.android.data.local.cachedmanager.ObjectCachedManagerDiskCache;
import com.is.android.domain.favorites.line.LegacyFavoriteLine;
import com.is.android.domain.network.location.line.Line;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;
import com.is.android.favorites.repository.remote.api.request.FavoriteLineRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LegacyFavoriteLineManager extends ObjectCachedManager<FavoriteLine> {

    private static final String FILENAME = "fav_lines";

    private static LegacyFavoriteLineManager instance;

    private LegacyFavoriteLineManager(ObjectCachedManagerBaseDiskCache<FavoriteLine> diskCache) {
        super(diskCache, FavoriteLine.class);
    }

    public static LegacyFavoriteLineManager getInstance() {
        if (instance == null) {
            instance = new LegacyFavoriteLineManager(new ObjectCachedManagerDiskCache<FavoriteLine>(FILENAME));
        }

        return instance;
    }

    /**
     * Order is the position in getAll(): cached [L1, L2] gives orders 0 and 1. An empty cache
     * gives an empty success list.
     */
    public Resource<List<IFavoriteLine>> getFavoriteLines() {
        List<IFavoriteLine> favoriteLines = new ArrayList<>();

        int order = 0;

        for (FavoriteLine favoriteLine : getAll()) {
            favoriteLines.add(new LegacyFavoriteLine(favoriteLine, order));
            order++;
        }

        return Resource.success(favoriteLines);
    }

    /**
     * The returned wrapper has order 0 because the line was just inserted at the front.
     */
    public Resource<IFavoriteLine> addFavorite(Line line) {
        FavoriteLine favoriteLine = new FavoriteLine(line);
        insertAtFirstPosition(favoriteLine);

        return Resource.<IFavoriteLine>success(new LegacyFavoriteLine(favoriteLine, 0));
    }

    /**
     * Finds the current index of the line with the request's id, then swaps it with the entry at
     * the requested order. With [A, B, C, D], moving C (index 2) to order 0 gives [C, B, A, D]: A
     * takes C's old slot instead of every entry shifting. The id must be in the cache, otherwise
     * favoriteLine is null and getCacheId throws. An order outside the list makes the swap throw.
     */
    public Resource<IFavoriteLine> updateFavorite(FavoriteLineRequest request) {
        FavoriteLine favoriteLine = get(request.getId());

        List<FavoriteLine> favoriteLines = getAll();
        int from = 0;
        for (FavoriteLine favLine : favoriteLines) {
            if (favLine.getCacheId().equals(favoriteLine.getCacheId())) {
                break;
            }
            from++;
        }
        int to = request.getOrder();

        Collections.swap(favoriteLines, from, to);
        set(favoriteLines);

        return Resource.<IFavoriteLine>success(new LegacyFavoriteLine(favoriteLine, request.getOrder()));
    }


}
