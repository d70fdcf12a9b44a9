/*
 * Room entity for a favourite transit line, stored in the "lines" table, that wraps an ISLine and
 * forwards every line attribute to it. Room reads and writes the wrapped line through
 * ISLineTypeConverter, and Gson reads and writes the entity through
 * FavoriteLineTypeAdapterFactory. Each accessor dereferences getData() with no null check, so the
 * wrapped line must be set before any accessor is called.
 */
package com.is.android.favorites.repository.local.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.google.gson.annotations.JsonAdapter;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISLineMap;
import com.is.android.favorites.domain.ISMode;
import com.is.android.favorites.repository.local.db.converter.EnumTypeConverter;
import com.is.android.favorites.repository.local.db.converter.ISLineTypeConverter;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;
import com.is.android.favorites.repository.remote.api.adapter.FavoriteLineTypeAdapterFactory;

import java.util.List;

/**
 * inheritSuperIndices copies the indices declared on FavoriteItem into this table. The enum
 * converter lets Room store enum-typed columns.
 */
@Entity(tableName = "lines", inheritSuperIndices = true)
@TypeConverters({ISLineTypeConverter.class, EnumTypeConverter.class})
@JsonAdapter(FavoriteLineTypeAdapterFactory.class)
public class FavoriteLine extends FavoriteItem<ISLine> implements IFavoriteLine<ISLine> {

    // The identifier is not a separate field here; it reads and writes the wrapped line's id, so
    // changing it changes the ISLine itself.
    @Override
    @NonNull
    public String getId() {
        return getData().getId();
    }

    @Override
    public void setId(@NonNull String id) {
        getData().setId(id);
    }

    @Override
    public String getsName() {
        return getData().getsName();
    }

    @Override
    public void setsName(String shortName) {
        getData().setsName(shortName);
    }

    @Override
    public String getlName() {
        return getData().getlName();
    }

    @Override
    public void setlName(String longName) {
        getData().setlName(longName);
    }

    // The subnetwork is optional on the line, so a line without one yields null instead of
    // throwing; the name cannot be set through this entity.
    @Override
    public String getSubnetworkName() {
        return getData().getSubNetwork() != null ? getData().getSubNetwork().getName() : null;
    }

    @Override
    public String getTtsName() {
        return getData().getTtsName();
    }

    @Override
    public void setTtsName(String ttsName) {
        getData().setTtsName(ttsName);
    }

    @Override
    public String getColor() {
        return getData().getColor();
    }

    @Override
    public void setColor(String color) {
        getData().setColor(color);
    }

    @Override
    public String getTextColor() {
        return getData().getTextColor();
    }

    @Override
    public void setTextColor(String textColor) {
        getData().setTextColor(textColor);
    }

    @Override
    public ISMode getMode() {
        return getData().getMode();
    }

    @Override
    public void setMode(ISMode mode) {
        getData().setMode(mode);
    }

    // The map list is handed over as is, with no copy in either direction, so changes a caller
    // makes to it show up in the wrapped line.
    @Override
    public List<ISLineMap> getMaps() {
        return getData().getMaps();
    }

    @Override
    public void setMaps(List<ISLineMap> maps) {
        getData().setMaps(maps);
    }

    @Override
    public String getScheduleSearchMode() {
        return getData().getScheduleSearchMode();
    }

    @Override
    public void setScheduleSearchMode(String scheduleSearchMode) {
        getData().setScheduleSearchMode(scheduleSearchMode);
    }

    @Override
    public List<String> getFavoriteModes() {
        return getData().getFavoriteModes();
    }

    @Override
    public void setFavoriteModes(List<String> favoriteModes) {
        getData().setFavoriteModes(favoriteModes);
    }
}
