/*
 * Room entity for a favourite journey search, stored in the "searches" table, that wraps an
 * ISJourney with its origin, destination, via places and modes. Whenever the origin or destination
 * is set, the local id is rebuilt from both place ids. A unique index on that id keeps at most one
 * stored search per origin and destination pair.
 */
package com.is.android.favorites.repository.local.db.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.TypeConverters;

import com.google.gson.annotations.JsonAdapter;
import com.is.android.favorites.domain.ISJourney;
import com.is.android.favorites.domain.ISMode;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.repository.local.db.converter.EnumTypeConverter;
import com.is.android.favorites.repository.local.db.converter.ISSearchTypeConverter;
import com.is.android.favorites.repository.local.domain.IFavoriteSearch;
import com.is.android.favorites.repository.remote.api.adapter.FavoriteSearchTypeAdapterFactory;

import java.util.List;

/**
 * On top of the inherited indices, localId must be unique, so two rows with the same endpoints
 * clash on insert.
 */
@Entity(tableName = "searches", inheritSuperIndices = true, indices = @Index(value = "localId", unique = true))
@TypeConverters({ISSearchTypeConverter.class, EnumTypeConverter.class})
@JsonAdapter(FavoriteSearchTypeAdapterFactory.class)
public class FavoriteSearch extends FavoriteItem<ISJourney> implements IFavoriteSearch<ISJourney> {

    @Override
    public List<ISMode> getModes() {
        return getData().getModes();
    }

    @Override
    public void setModes(List<ISMode> modes) {
        getData().setModes(modes);
    }

    @Override
    public ISPlace getFrom() {
        return getData().getFrom();
    }

    @Override
    public void setFrom(ISPlace from) {
        getData().setFrom(from);
        // The data must be updated before initId runs, because initId reads the new value back
        // through getFrom and getTo.
        initId();
    }

    @Override
    public ISPlace getTo() {
        return getData().getTo();
    }

    @Override
    public void setTo(ISPlace to) {
        getData().setTo(to);
        initId();
    }

    @Override
    public List<ISPlace> getVia() {
        return getData().getVia();
    }

    @Override
    public void setVia(List<ISPlace> via) {
        getData().setVia(via);
    }

    // Only runs once both ends are set. With from id "A" and to id "B", the local id becomes
    // "A|B". If either end is null, the previous local id is kept. Via places and modes play no
    // part in it.
    private void initId() {
        if (getFrom() != null && getTo() != null) {
            setLocalId(getFrom().getId() + "|" + getTo().getId());
        }
    }
}
