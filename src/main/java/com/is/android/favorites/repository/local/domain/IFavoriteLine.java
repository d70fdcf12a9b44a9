/*
 * Describes a saved transit line favorite with its mode, colors, names, schedule search mode, map
 * list, favorite modes, owner and display order, plus a payload of generic type T. Each property
 * can be read and set, except the subnetwork name, which has only a getter.
 */
package com.is.android.favorites.repository.local.domain;

import com.is.android.favorites.domain.ISLineMap;
import com.is.android.favorites.domain.ISMode;

import java.util.List;

public interface IFavoriteLine<T> {

    String getId();

    String getFavoriteId();

    ISMode getMode();

    String getTextColor();

    String getColor();

    String getsName();

    String getlName();

    String getUsername();

    int getOrder();

    String getScheduleSearchMode();

    String getSubnetworkName();

    String getTtsName();

    String getLabel();

    List<ISLineMap> getMaps();

    /**
     * Favorite modes are kept as plain strings here, unlike getMode, which returns an ISMode.
     */
    List<String> getFavoriteModes();

    T getData();

    void setId(String lineId);

    void setFavoriteId(String favoriteId);

    void setMode(ISMode mode);

    void setTextColor(String textColor);

    void setColor(String color);

    void setsName(String sName);

    void setlName(String lName);

    void setUsername(String username);

    void setOrder(int order);

    void setScheduleSearchMode(String scheduleSearchMode);

    void setTtsName(String ttsName);

    void setLabel(String label);

    void setMaps(List<ISLineMap> maps);

    void setFavoriteModes(List<String> favoriteModes);

    void setData(T data);
}
