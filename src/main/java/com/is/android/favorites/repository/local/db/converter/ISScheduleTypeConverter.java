/*
 * Room converter that stores an ISSchedule as JSON text. Its methods are instance methods, so Room
 * has to create this class through its implicit public no-argument constructor.
 */
package com.is.android.favorites.repository.local.db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.is.android.favorites.domain.schedule.ISSchedule;

public class ISScheduleTypeConverter {

    private Gson gsonConverter = new Gson();

    @TypeConverter
    public ISSchedule toISSchedule(String value) {
        return gsonConverter.fromJson(value, ISSchedule.class);
    }

    @TypeConverter
    public String toJsonISSchedule(ISSchedule obj) {
        return gsonConverter.toJson(obj);
    }
}
