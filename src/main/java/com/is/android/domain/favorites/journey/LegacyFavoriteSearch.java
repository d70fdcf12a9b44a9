/*
 * Adapts an older stored trip search to the favorite-search interface, so it can be listed and
 * edited alongside other favorites. Every getter and setter reads or writes the wrapped data's
 * trip parameter, converting between the app's own POI and mode types and the favorites module's
 * place and mode types.
 */
package com.is.android.domain.favorites.journey;

import com.is.android.domain.favorites.FavoritesFactory;
import com.is.android.domain.favorites.search.FavoriteTripSearch;
import com.is.android.domain.poi.POI;
import com.is.android.favorites.domain.ISMode;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.repository.local.db.entity.FavoriteItem;
import com.is.android.favorites.repository.local.domain.IFavoriteSearch;

import java.util.ArrayList;
import java.util.List;

public class LegacyFavoriteSearch extends FavoriteItem<FavoriteTripSearch> implements IFavoriteSearch<FavoriteTripSearch> {

    /**
     * The favorite id is the data's cache id, so the data must be non-null when constructed.
     */
    public LegacyFavoriteSearch(FavoriteTripSearch data) {
        setData(data);
        setFavoriteId(data.getCacheId());
    }

    @Override
    public List<ISMode> getModes() {
        return FavoritesFactory.toISModes(getData().getTripParameter().getModes());
    }

    @Override
    public void setModes(List<ISMode> modes) {
        // Converted modes are stored as manual modes, while getModes reads the trip parameter's
        // getModes.
        getData().getTripParameter().setManualModes(FavoritesFactory.toModes(modes));
    }

    @Override
    public ISPlace getFrom() {
        return getData().getTripParameter().getFrom().toISPlace();
    }

    @Override
    public void setFrom(ISPlace item) {
        getData().getTripParameter().setFrom(POI.fromISPlace(item));
    }

    @Override
    public ISPlace getTo() {
        return getData().getTripParameter().getTo().toISPlace();
    }

    @Override
    public void setTo(ISPlace item) {
        getData().getTripParameter().setTo(POI.fromISPlace(item));
    }

    @Override
    public List<ISPlace> getVia() {
        // A trip parameter holds at most one via place, so the list has zero or one entries and is
        // never null.
        List<ISPlace> list = new ArrayList<>();
        if (getData().getTripParameter().getVia() != null ) {
            list.add(getData().getTripParameter().getVia().toISPlace());
        }
        return list;
    }

    @Override
    public void setVia(List<ISPlace> items) {
        // Only the first place is kept; a null or empty list leaves the existing via unchanged
        // rather than clearing it. For example, a list of three places sets the via to the first
        // of them.
        if(items != null && !items.isEmpty())
            getData().getTripParameter().setVia(POI.fromISPlace(items.get(0)));
    }

}
