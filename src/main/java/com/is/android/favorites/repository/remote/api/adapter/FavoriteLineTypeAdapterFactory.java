/*
 * Gives Gson a FavoriteLineTypeAdapter bound to itself when FavoriteLine can be assigned to the
 * requested type, and declines all other types.
 */
package com.is.android.favorites.repository.remote.api.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.is.android.favorites.repository.local.db.entity.FavoriteLine;

import timber.log.Timber;

public class FavoriteLineTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Timber.d("custom type: " + type.getType() + " >>> " + type.getRawType().isAssignableFrom(FavoriteLine.class));
        // True for FavoriteLine or any of its supertypes, Object included; returning null tells
        // Gson to ask its other factories.
        if (type.getRawType().isAssignableFrom(FavoriteLine.class)) {
            return (TypeAdapter<T>)new FavoriteLineTypeAdapter(gson);
        } else{
            return null;
        }
    }

}
