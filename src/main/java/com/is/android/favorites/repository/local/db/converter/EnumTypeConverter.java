/*
 * Room converters that store three enum types as their constant names in text columns and turn
 * those names back into constants when rows are read.
 */
package com.is.android.favorites.repository.local.db.converter;

import androidx.room.TypeConverter;

import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;

public class EnumTypeConverter {

    // Enums Converters
    private EnumTypeConverter() {
    }

    /**
     * valueOf throws IllegalArgumentException for a name with no matching constant and
     * NullPointerException for null, and name() throws on a null value, so renaming a constant
     * stops stored rows from loading.
     */
    @TypeConverter
    public static ISPlace.Type toISPlace(String value) {
        return ISPlace.Type.valueOf(value);
    }

    @TypeConverter
    public static String toString(ISPlace.Type obj) {
        return obj.name();
    }

    @TypeConverter
    public static FavoriteType toFavoriteType(String value) {
        return FavoriteType.valueOf(value);
    }

    @TypeConverter
    public static String toString(FavoriteType obj) {
        return obj.name();
    }

    @TypeConverter
    public static FavoritePlace.Icon toFavoriteIcon(String value) {
        return FavoritePlace.Icon.valueOf(value);
    }

    @TypeConverter
    public static String toString(FavoritePlace.Icon obj) {
        return obj.name();
    }


}
