/*
 * Room converter that stores an ISLine as JSON text, using one static Gson instance for both
 * directions.
 */
package com.is.android.favorites.repository.local.db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.is.android.favorites.domain.ISLine;

public class ISLineTypeConverter {

    private static Gson gsonConverter = new Gson();

    private ISLineTypeConverter() {
    }

    @TypeConverter
    public static ISLine toISLine(String value) {
        // Gson returns null for a null string, so a NULL column yields a null ISLine.
        return gsonConverter.fromJson(value, ISLine.class);
    }

    @TypeConverter
    public static String toJsonISLine(ISLine obj) {
        return gsonConverter.toJson(obj);
    }
}
