/*
 * Presents a stored FavoriteDestination through IFavoritePlace, keeping its Place as the item
 * data. At construction it copies the favorite id, name, sort order, icon, type, city and post
 * code. The id, address name and position are read live from the Place. Picto, type, city, post
 * code and modes are held in this object, so they do not follow later changes to the Place.
 */
package com.is.android.domain.favorites.place;

import com.is.android.domain.favorites.place.datasource.FavoriteDestination;
import com.is.android.domain.network.location.Place;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.repository.local.db.entity.FavoriteItem;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.favorites.repository.remote.api.request.GisPoint;

import java.util.Collections;
import java.util.List;

public class LegacyFavoritePlace extends FavoriteItem<Place> implements IFavoritePlace<Place> {

    private FavoritePlace.Icon picto;
    private ISPlace.Type type;
    private String city;
    private String postCode;
    private List<String> modes;

    /**
     * The database id becomes the favorite id as a string. place.getMode() is shifted down by one
     * before ISPlace.Type.fromOrdinal, so mode 1 looks up ordinal 0 and mode 2 looks up ordinal 1.
     * The place must carry data, because several steps dereference it.
     */
    public LegacyFavoritePlace(FavoriteDestination place) {
        setFavoriteId(String.valueOf(place.getIdDatabase()));
        setLabel(place.getFavoriteName());
        setOrder(place.getSortId());

        setData(place.getData());

        setId(place.getData().getId());
        setPicto(place.getIconFavId());
        setType(ISPlace.Type.fromOrdinal(place.getMode() - 1));
        setCity(place.getData().getCity());
        setPostCode(place.getData().getPostCode());
        // Collections.emptyList() is immutable, so callers must replace the list with setModes
        // rather than add to it.
        setModes(Collections.<String>emptyList());
    }

    @Override
    public String getId() {
        return getData().getId();
    }

    @Override
    public void setId(String id) {
        getData().setId(id);
    }

    @Override
    public FavoritePlace.Icon getPicto() {
        return picto;
    }

    @Override
    public void setPicto(FavoritePlace.Icon picto) {
        this.picto = picto;
    }

    @Override
    public String getAddressName() {
        return getData().getName();
    }

    /**
     * Builds a new GisPoint on each call from the Place's latitude and longitude, so editing the
     * returned point leaves the stored place unchanged.
     */
    @Override
    public GisPoint getPosition() {
        GisPoint gisPoint = new GisPoint();
        gisPoint.setLatitude(getData().getLat());
        gisPoint.setLongitude(getData().getLon());
        return gisPoint;
    }

    @Override
    public ISPlace.Type getType() {
        return type;
    }

    @Override
    public void setType(ISPlace.Type type) {
        this.type = type;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getPostCode() {
        return postCode;
    }

    @Override
    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    @Override
    public List<String> getModes() {
        return modes;
    }

    @Override
    public void setModes(List<String> modes) {
        this.modes = modes;
    }
}
