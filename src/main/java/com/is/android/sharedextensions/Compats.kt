/*
 * Extension helpers that look up colors, color state lists, drawables and strings through
 * ContextCompat and Resources, and check whether a runtime permission is missing. The Fragment
 * versions go through the fragment's context, so they return 0 or null while it is detached. The
 * functions share no state and need no call order.
 */
package com.`is`.android.sharedextensions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

@ColorInt
fun Context.getThemeColor(@AttrRes attrResId: Int, @ColorRes fallbackColorResId: Int): Int {
    val value = TypedValue()
    // When the theme defines the attribute, its resolved data is used as the color; otherwise the
    // fallback color resource is looked up.
    return if (theme.resolveAttribute(attrResId, value, true)) {
        value.data
    } else {
        ContextCompat.getColor(this, fallbackColorResId)
    }
}

@ColorInt
fun Activity.getCompatColor(@ColorRes colorResId: Int): Int {
    return ContextCompat.getColor(this, colorResId)
}

@ColorInt
fun Fragment.getCompatColor(@ColorRes colorResId: Int): Int {
    // Returns 0, a fully transparent color, when the fragment has no context.
    return context?.let { ContextCompat.getColor(it, colorResId) } ?: 0
}

@ColorInt
fun Context.getCompatColor(@ColorRes colorResId: Int): Int {
    return ContextCompat.getColor(this, colorResId)
}

fun Context.getCompatColorList(@ColorRes colorResId: Int): ColorStateList {
    // If no state list comes back, a single-color list is built from the same resource's color.
    return ContextCompat.getColorStateList(this, colorResId)
        ?: ColorStateList.valueOf(ContextCompat.getColor(this, colorResId))
}

fun Activity.getCompatDrawable(@DrawableRes res: Int?): Drawable? {
    return res?.let { ContextCompat.getDrawable(this, it) }
}

fun Fragment.getCompatDrawable(@DrawableRes res: Int?): Drawable? {
    // The takeIf check makes sure res is not null before res!! runs; a detached fragment or a null
    // id gives null.
    return context?.takeIf { res != null }?.let { ContextCompat.getDrawable(it, res!!) }
}

fun Context.getCompatDrawable(@DrawableRes res: Int?): Drawable? {
    return res?.let { ContextCompat.getDrawable(this, it) }
}

fun Context.getSafeString(@StringRes res: Int?): String? {
    // A null id or an id with no matching string gives null instead of throwing.
    return try {
        res?.let { resources.getString(it) }
    } catch (e: Resources.NotFoundException) {
        null
    }
}

fun Context.hasNotPermission(permission: String): Boolean {
    // The result is inverted: true means the permission is not granted.
    return ActivityCompat.checkSelfPermission(
        this,
        permission
    ) != PackageManager.PERMISSION_GRANTED
}

fun Fragment.getSafeString(@StringRes res: Int?): String? {
    return context?.getSafeString(res)
}

fun Activity.getSafeString(@StringRes res: Int?): String? {
    // The cast selects the Context overload; without it, this call would resolve back to this
    // Activity overload.
    return (this as Context).getSafeString(res)
}
