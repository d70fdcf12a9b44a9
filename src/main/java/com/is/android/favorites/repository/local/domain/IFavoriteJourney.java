/*
 * Describes a saved journey favorite: its start and end places, the places it passes through, its
 * travel modes, the owning username and a display order. It also holds a payload of the generic
 * type T, which each implementation chooses.
 */
package com.is.android.favorites.repository.local.domain;

import com.is.android.favorites.domain.ISMode;
import com.is.android.favorites.domain.ISPlace;

import java.util.List;

public interface IFavoriteJourney<T> {

    String getFavoriteId();

    String getLabel();

    ISPlace getFrom();

    ISPlace getTo();

    List<ISPlace> getVia();

    List<ISMode> getModes();

    String getUsername();

    int getOrder();

    /**
     * The payload type T is fixed by the implementing class and is not interpreted by this
     * interface.
     */
    T getData();

    void setFavoriteId(String favoriteId);

    void setLabel(String label);

    void setFrom(ISPlace from);

    void setTo(ISPlace to);

    void setVia(List<ISPlace> via);

    void setModes(List<ISMode> modes);

    void setUsername(String username);

    void setOrder(int order);

    void setData(T data);
}
