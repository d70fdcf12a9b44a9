/*
 * Room converters that store an ArrayList<String> column as a JSON array text through Gson and
 * parse it back.
 */
package com.`is`.android.data.local.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class BasicsConverters {

    private val mGson: Gson = Gson()

    @TypeConverter
    fun stringToStringList(data: String?): ArrayList<String> {
        // A NULL column becomes an empty list, never null.
        if (data == null) {
            return ArrayList()
        }
        return mGson.fromJson(data, object : TypeToken<ArrayList<String>>() {}.type)
    }

    @TypeConverter
    fun StringListToString(someObjects: ArrayList<String>): String {
        return mGson.toJson(someObjects)
    }

}
