package com.calberio.util

import android.content.Context
import androidx.fragment.app.Fragment
import timber.log.Timber
import kotlin.reflect.KClass

/**
 * Optional feature modules of the app. A feature is on when the app's BuildConfig holds an int
 * field named [buildConfigField] set to 1 (e.g. `homearoundme = 1`); its code is then loaded by
 * class name, so a build without the module still compiles.
 */
enum class Features(val buildConfigField: String) {
    HomeAroundMe("homearoundme"),
    Search("search"),
    ThematicMap("thematicmap");

    /**
     * The fragment class of this feature named [className], or null when the build does not hold
     * it.
     */
    @Suppress("UNCHECKED_CAST")
    fun fragmentClassForName(className: String): KClass<out Fragment>? {
        // Class.forName throws when the module is not in this build. That case is logged and gives
        // null instead of a crash.
        return try {
            (Class.forName(className) as Class<out Fragment>).kotlin
        } catch (e: ClassNotFoundException) {
            Timber.w("Feature %s: no class %s in this build", name, className)
            null
        }
    }
}

/**
 * True when [feature] is enabled in the BuildConfig of the application [context] belongs to.
 */
fun hasFeature(context: Context, feature: Features): Boolean {
    return try {
        // BuildConfig is looked up under the application's package name. If that differs from the
        // BuildConfig package, the class is not found and every feature reads as off.
        val buildConfig = Class.forName("${context.packageName}.BuildConfig")
        // getInt(null) reads the static field. Any value other than 1 means off.
        buildConfig.getField(feature.buildConfigField).getInt(null) == 1
    } catch (e: ClassNotFoundException) {
        // A missing class or a missing field both mean the feature is off.
        false
    } catch (e: NoSuchFieldException) {
        false
    }
}
