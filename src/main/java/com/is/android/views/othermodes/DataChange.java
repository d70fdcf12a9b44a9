/*
 * A callback that receives a loaded list of places of one type.
 */
package com.is.android.views.othermodes;

import com.is.android.domain.network.location.Place;

import java.util.List;

public interface DataChange<T extends Place> {
    void onDataReady(List<T> data);
}
