/*
 * Supplies a new FavoriteScheduleTypeAdapter to Gson when FavoriteSchedule can be assigned to the
 * requested raw type, such as FavoriteSchedule itself or Object. Otherwise it returns null, so
 * Gson falls through to its other factories.
 */
package com.is.android.favorites.repository.remote.api.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.is.android.favorites.repository.local.db.entity.FavoriteSchedule;

import timber.log.Timber;

public class FavoriteScheduleTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Logs every lookup that reaches this factory, together with its match result.
        Timber.d("custom type: " + type.getType() + " >>> " + type.getRawType().isAssignableFrom(FavoriteSchedule.class));
        if (type.getRawType().isAssignableFrom(FavoriteSchedule.class)) {
            return (TypeAdapter<T>)new FavoriteScheduleTypeAdapter(gson);
        } else{
            return null;
        }
    }
}
