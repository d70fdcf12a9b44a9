/*
 * Describes a saved place favorite: its two ids, label, place type, GIS position, modes, address
 * details, icon, owner and display order, along with a payload of generic type T.
 */
package com.is.android.favorites.repository.local.domain;

import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;
import com.is.android.favorites.repository.remote.api.request.GisPoint;

import java.util.List;

public interface IFavoritePlace<T> {

    String getFavoriteId();

    String getId();

    String getLabel();

    ISPlace.Type getType();

    /**
     * Position and address name can only be read through this interface, because no setters are
     * declared for them.
     */
    GisPoint getPosition();

    List<String> getModes();

    String getAddressName();

    /**
     * The icon type is the one nested in the FavoritePlace database entity, so this interface
     * depends on that entity class.
     */
    FavoritePlace.Icon getPicto();

    String getPostCode();

    String getCity();

    String getUsername();

    int getOrder();

    T getData();

    void setFavoriteId(String favoriteId);

    void setId(String id);

    void setLabel(String label);

    void setType(ISPlace.Type type);

    void setModes(List<String> modes);

    void setPicto(FavoritePlace.Icon picto);

    void setPostCode(String postCode);

    void setCity(String city);

    void setUsername(String username);

    void setOrder(int order);

    void setData(T data);

}
