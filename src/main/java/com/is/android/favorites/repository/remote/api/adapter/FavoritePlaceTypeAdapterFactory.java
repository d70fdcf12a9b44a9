/*
 * Hands Gson a new FavoritePlaceTypeAdapter when FavoritePlace can be assigned to the requested
 * raw type, and returns null otherwise so that Gson tries its other factories.
 */
package com.is.android.favorites.repository.remote.api.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;

import timber.log.Timber;

public class FavoritePlaceTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Logs the requested type and whether it matched, on every lookup that reaches this
        // factory.
        Timber.d("custom type: " + type.getType() + " >>> " + type.getRawType().isAssignableFrom(FavoritePlace.class));
        if (type.getRawType().isAssignableFrom(FavoritePlace.class)) {
            return (TypeAdapter<T>)new FavoritePlaceTypeAdapter(gson);
        } else{
            return null;
        }
    }

}
