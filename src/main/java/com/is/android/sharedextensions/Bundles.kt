package com.`is`.android.sharedextensions

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * A Bundle of the given key/value pairs, e.g. bundleOf("id" to 3, "title" to "Line A"); a value of
 * a type a Bundle cannot hold throws IllegalArgumentException.
 */
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
        // Order matters: String comes before CharSequence and Bundle before Parcelable, since each
        // first type is also the second.
        when (value) {
            // A null value is stored as a null String, so the key is present and getString returns
            // null.
            null -> putString(key, null)
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Double -> putDouble(key, value)
            is Float -> putFloat(key, value)
            is String -> putString(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Bundle -> putBundle(key, value)
            is Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
            else -> throw IllegalArgumentException("Type ${value.javaClass.name} of \"$key\" cannot go in a Bundle")
        }
    }
}
