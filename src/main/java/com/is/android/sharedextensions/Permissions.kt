/*
 * Tells whether this app currently holds the given runtime permission, using ContextCompat's
 * self-permission check.
 */
package com.`is`.android.sharedextensions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}
