/*
 * Reads a boolean resource flag from an Activity, Fragment or Context, and falls back to
 * defaultValue when the receiver is null.
 */
package com.`is`.android.sharedextensions

import android.app.Activity
import android.content.Context
import androidx.annotation.BoolRes
import androidx.fragment.app.Fragment

fun Activity?.hasParameter(@BoolRes param: Int, defaultValue: Boolean = false): Boolean {
    // Only a null receiver or null resources yields defaultValue; a missing resource id is not
    // caught here.
    return this?.resources?.getBoolean(param) ?: defaultValue
}

fun Fragment?.hasParameter(@BoolRes param: Int, defaultValue: Boolean = false): Boolean {
    return this?.resources?.getBoolean(param) ?: defaultValue
}

fun Context?.hasParameter(@BoolRes param: Int, defaultValue: Boolean = false): Boolean {
    return this?.resources?.getBoolean(param) ?: defaultValue
}
