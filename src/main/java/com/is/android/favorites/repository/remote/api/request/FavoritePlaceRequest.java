/*
 * Holds one favorite place as a request body, filled either through its setters or in one step by
 * buildFrom from an IFavoritePlace. When Gson is configured to honour @Expose, only annotated
 * fields are written, so type is left out of the body but can still be read with getType.
 * buildFrom copies the simple fields straight across and builds a new ISAddress from the address
 * name, the city and the position's coordinates.
 */
package com.is.android.favorites.repository.remote.api.request;

import com.google.gson.annotations.Expose;
import com.is.android.favorites.domain.ISAddress;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;

public class FavoritePlaceRequest {

    @Expose
    private String id;
    @Expose
    private String label;
    @Expose
    private ISAddress address;
    @Expose
    private int order;
    @Expose
    private FavoritePlace.Icon picto;
    @Expose
    private GisPoint point;
    private ISPlace.Type type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ISAddress getAddress() {
        return address;
    }

    public void setAddress(ISAddress address) {
        this.address = address;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public FavoritePlace.Icon getPicto() {
        return picto;
    }

    public void setPicto(FavoritePlace.Icon picto) {
        this.picto = picto;
    }

    public GisPoint getPoint() {
        return point;
    }

    public void setPoint(GisPoint point) {
        this.point = point;
    }

    public ISPlace.Type getType() {
        return type;
    }

    public void setType(ISPlace.Type type) {
        this.type = type;
    }

    /**
     * The position is read three times: once as the point and twice for the address coordinates.
     * The point and the address therefore always hold the same latitude and longitude, and a null
     * position makes the call throw at the address step.
     */
    public static FavoritePlaceRequest buildFrom(IFavoritePlace<?> favoritePlace) {
        FavoritePlaceRequest favoritePlaceRequest = new FavoritePlaceRequest();
        favoritePlaceRequest.setId(favoritePlace.getId());
        favoritePlaceRequest.setLabel(favoritePlace.getLabel());
        favoritePlaceRequest.setOrder(favoritePlace.getOrder());
        favoritePlaceRequest.setPicto(favoritePlace.getPicto());
        favoritePlaceRequest.setPoint(favoritePlace.getPosition());
        favoritePlaceRequest.setType(favoritePlace.getType());

        // A new ISAddress is made on each call, so the request does not share an address object
        // with the source place.
        ISAddress address = new ISAddress();
        address.setName(favoritePlace.getAddressName());
        address.setCity(favoritePlace.getCity());
        address.setLat(favoritePlace.getPosition().getLatitude());
        address.setLon(favoritePlace.getPosition().getLongitude());

        favoritePlaceRequest.setAddress(address);

        return favoritePlaceRequest;
    }
}
