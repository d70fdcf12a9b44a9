/*
 * Room converter that stores an ISPlace as JSON text, using one static Gson instance for both
 * directions.
 */
package com.is.android.favorites.repository.local.db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.is.android.favorites.domain.ISPlace;

public class ISPlaceTypeConverter {

    private static Gson gsonConverter = new Gson();

    private ISPlaceTypeConverter() {
    }

    @TypeConverter
    public static ISPlace toISPlace(String value) {
        // Gson returns null for a null string, so a NULL column yields a null ISPlace.
        return gsonConverter.fromJson(value, ISPlace.class);
    }

    @TypeConverter
    public static String toJsonISPlace(ISPlace obj) {
        return gsonConverter.toJson(obj);
    }
}
