/*
 * Room converter that stores an ISJourney as JSON text through a static Gson instance and reads it
 * back with fromJson into ISJourney.
 */
package com.is.android.favorites.repository.local.db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.is.android.favorites.domain.ISJourney;

public class ISSearchTypeConverter {

    private static Gson gsonConverter = new Gson();

    private ISSearchTypeConverter() {
    }

    // Search Journeys Convertres

    @TypeConverter
    public static ISJourney toISJourney(String value) {
        return gsonConverter.fromJson(value, ISJourney.class);
    }

    @TypeConverter
    public static String toJsonISJourney(ISJourney obj) {
        return gsonConverter.toJson(obj);
    }


}
