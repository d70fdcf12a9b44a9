/*
 * Presents a cached Line through the IFavoriteLine interface by storing it as the item data and
 * forwarding most getters and setters to it. The constructor copies the favorite id from the
 * line's cache id and the label from the line's long name. The caller supplies the order, taken
 * from list position. Maps are built from the line's single map URL and cannot be replaced.
 */
package com.is.android.domain.favorites.line;

import com.is.android.domain.favorites.line.datasource.FavoriteLine;
import com.is.android.domain.network.location.line.Line;
import com.is.android.favorites.domain.ISLineMap;
import com.is.android.favorites.domain.ISMode;
import com.is.android.favorites.repository.local.db.entity.FavoriteItem;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;

import java.util.Collections;
import java.util.List;

public class LegacyFavoriteLine extends FavoriteItem<Line> implements IFavoriteLine<Line> {

    /**
     * favoriteLine must hold a line, because every step here dereferences it. The label is copied
     * once, so a later setlName changes the line's long name but not this label.
     */
    public LegacyFavoriteLine(FavoriteLine favoriteLine, int order) {
        setData(favoriteLine.getLine());
        setFavoriteId(favoriteLine.getCacheId());
        setOrder(order);
        setLabel(favoriteLine.getLine().getLname());
    }

    @Override
    public String getId() {
        return getData().getId();
    }

    @Override
    public void setId(String id) {
        getData().setId(id);
    }

    /**
     * valueOf needs the stored mode string to match an ISMode constant name exactly; otherwise it
     * throws IllegalArgumentException. setMode writes mode.name(), so values written through this
     * class read back unchanged.
     */
    @Override
    public ISMode getMode() {
        return ISMode.valueOf(getData().getMode());
    }

    @Override
    public void setMode(ISMode mode) {
        getData().setMode(mode.name());

    }

    /**
     * Builds a new one-element list on each call, pairing an empty string with the line's map URL.
     */
    @Override
    public List<ISLineMap> getMaps() {
        return Collections.singletonList(new ISLineMap("", getData().getMapUrl()));
    }

    /**
     * The maps are always derived from the line's map URL, so a supplied list has nowhere to go.
     */
    @Override
    public void setMaps(List<ISLineMap> mapList) {
        // Nothing to do
    }

    @Override
    public String getScheduleSearchMode() {
        return getData().getSchedulesearchmode();
    }

    @Override
    public void setScheduleSearchMode(String scheduleSearchMode) {
        getData().setSchedulesearchmode(scheduleSearchMode);
    }

    @Override
    public List<String> getFavoriteModes() {
        return getData().getFavoriteModes();
    }

    @Override
    public void setFavoriteModes(List<String> favoriteMode) {
        getData().setFavoriteModes(favoriteMode);
    }

    @Override
    public String getsName() {
        return getData().getSname();
    }

    @Override
    public void setsName(String sName) {
        getData().setSname(sName);
    }

    @Override
    public String getlName() {
        return getData().getLname();
    }

    @Override
    public void setlName(String lName) {
        getData().setLname(lName);
    }

    @Override
    public String getSubnetworkName() {
        return getData().getSubnetworkname();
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
        return getData().getColoururl();
    }

    @Override
    public void setColor(String color) {
        getData().setColor(color);
    }

    @Override
    public String getTextColor() {
        return getData().getTextcoloururl();
    }

    @Override
    public void setTextColor(String textColor) {
        getData().setTextcolor(textColor);
    }
}
