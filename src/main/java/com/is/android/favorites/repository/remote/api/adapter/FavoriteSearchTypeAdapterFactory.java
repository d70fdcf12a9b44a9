/*
 * Pairs FavoriteSearch with FavoriteJourneyTypeAdapter. When FavoriteSearch can be assigned to the
 * requested raw type, Gson gets a new journey adapter bound to itself; otherwise it gets null, so
 * its other factories are tried.
 */
package com.is.android.favorites.repository.remote.api.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.is.android.favorites.repository.local.db.entity.FavoriteSearch;

import timber.log.Timber;

public class FavoriteSearchTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Timber.d("custom type: " + type.getType() + " >>> " + type.getRawType().isAssignableFrom(FavoriteSearch.class));
        // Each match builds a new adapter, which resolves its place and mode delegates from this
        // Gson in its constructor.
        if (type.getRawType().isAssignableFrom(FavoriteSearch.class)) {
            return (TypeAdapter<T>) new FavoriteJourneyTypeAdapter(gson);
        } else {
            return null;
        }
    }
}
