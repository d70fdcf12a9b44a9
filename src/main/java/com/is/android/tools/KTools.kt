/*
 * Holds independent helpers: one logs display size, metrics, orientation and density bucket
 * through Timber at info level, one maps a transport mode to its trip-search drawable with
 * name-based bus and coach icons on some networks, and one turns a vector drawable into a map
 * marker BitmapDescriptor at a given or default size.
 */
package com.`is`.android.tools

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.calberio.data.transport.Modes
import com.calberio.data.transport.getDrawable
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.sharedextensions.bitmapFromVectorDrawable
import com.`is`.android.sharedextensions.createScaledBitmap
import kotlin.jvm.JvmOverloads
import timber.log.Timber

fun Context.logInfoDevice() {
    // Returns without logging when the window service is missing or is not a WindowManager.
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return
    val display = windowManager.defaultDisplay
    // Display.name exists only from API 17, so older devices skip this line.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        Timber.i("displayName  = %s", display.name)
    }
    val point = Point()
    display.getSize(point)
    val width = point.x
    val height = point.y

    Timber.i("width        = $width")
    Timber.i("height       = $height")

    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    val heightPixels = displayMetrics.heightPixels
    val widthPixels = displayMetrics.widthPixels
    val densityDpi = displayMetrics.densityDpi
    val xdpi = displayMetrics.xdpi
    val ydpi = displayMetrics.ydpi

    Timber.i("widthPixels  = $widthPixels")
    Timber.i("heightPixels = $heightPixels")
    Timber.i("densityDpi   = $densityDpi")
    Timber.i("xdpi         = $xdpi")
    Timber.i("ydpi         = $ydpi")

    // These are the deprecated Display accessors, logged next to the getSize and getMetrics
    // values.
    val screenHeight = display.height
    val screenWidth = display.width
    Timber.i("screenHeight = $screenHeight")
    Timber.i("screenWidth  = $screenWidth")

    val resources = resources
    val configuration = resources.configuration
    val orientation = configuration.orientation

    Timber.i("orientation  = $orientation")
    // Any density other than the five listed constants falls to the else branch, so for example
    // 420 dpi is logged as DENSITY_XXXHIGH.
    when (resources.displayMetrics.densityDpi) {
        DisplayMetrics.DENSITY_LOW -> Timber.i("density DENSITY_LOW")
        DisplayMetrics.DENSITY_MEDIUM -> Timber.i("density DENSITY_MEDIUM")
        DisplayMetrics.DENSITY_HIGH -> Timber.i("density DENSITY_HIGH")
        DisplayMetrics.DENSITY_XHIGH -> Timber.i("density DENSITY_XHIGH")
        DisplayMetrics.DENSITY_XXHIGH -> Timber.i("density DENSITY_XXHIGH")
        else -> Timber.i("density DENSITY_XXXHIGH")
    }
}

@DrawableRes
fun Modes?.getDrawableForSearchTrip(context: Context): Int? {
    // A null receiver yields null, and so does any mode not named in the branches below.
    if (this == null) return null

    return when (this) {

        // These modes use getDrawable() unchanged, with no network check.
        Modes.METRO,
        Modes.BIKE,
        Modes.PBIKE,
        Modes.TRAMWAY,
        Modes.RER,
        Modes.TRAIN,
        Modes.RAILSHUTTLE,
        Modes.FUNICULAR,
        Modes.FERRY,
        Modes.PARKANDRIDE,
        Modes.CAR,
        Modes.PRIVATETAXI,
        Modes.TRAIN_RAPIDTRANSIT,
        Modes.WALK,
        Modes.BIKES,
        Modes.TOD,
        Modes.RIDESHARING,
        Modes.AERIALLIFT,
        Modes.FLIGHT -> getDrawable()

        Modes.BUS -> {
            // On network 1, or when NetworkIds.isStif() is true, the resource named
            // ic_mode_bus_trip is looked up; a result of 0 means it was not found, and
            // getDrawable() is used instead.
            if (Parameters.getNetwork(context) == 1 || NetworkIds.isStif()) {
                Tools.getResourcesFromName(context, "ic_mode_bus_trip")
                        .takeIf { it != 0 }
                        ?: getDrawable()
            } else {
                getDrawable()
            }
        }

        Modes.COACH -> {
            // Coach uses the same name lookup with ic_mode_coach_trip, but only on network 1, not
            // in the isStif case.
            if (Parameters.getNetwork(context) == 1) {
                Tools.getResourcesFromName(context, "ic_mode_coach_trip")
                        .takeIf { it != 0 }
                        ?: getDrawable()
            } else {
                getDrawable()
            }
        }

        else -> null
    }
}


@JvmOverloads
fun fromVector(
        context: Context,
        @DrawableRes vectorResId: Int,
        size: Int? = null
): BitmapDescriptor {
    // bitmapFromVectorDrawable may return null, and then the resource id goes to
    // BitmapDescriptorFactory.fromResource instead.
    val bitmap = context.bitmapFromVectorDrawable(vectorResId)

    // The dimension is in pixels and truncated, so 24.7 becomes 24; it is used for both width and
    // height when size is null, giving a square marker.
    val defaultSize = context.resources.getDimension(R.dimen.map_stop_points_marker_size).toInt()

    return if (bitmap != null) {
        BitmapDescriptorFactory.fromBitmap(
                bitmap.createScaledBitmap(size ?: defaultSize, size ?: defaultSize)
        )
    } else {
        BitmapDescriptorFactory.fromResource(vectorResId)
    }
}
