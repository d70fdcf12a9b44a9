/*
 * Maps transport mode strings to enum constants, and maps constants to drawable resources, colors
 * and accessibility text. Incoming strings are resolved by fromEnum, which compares each
 * constant's mode string, and the result is passed to the nullable-receiver extensions below. The
 * drawable lookups are fallback chains: a specialised private table (route report, Boogi Paris,
 * map, map-around) is tried first, and on a miss the caller moves to a more general table, ending
 * at getDrawableInternal. Each table logs a Timber warning on a miss, so one lookup through a
 * chain can log several warnings before it finds a resource.
 */
package com.calberio.data.transport

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.annotation.DrawableRes
import com.calberio.core.R
import com.`is`.android.sharedextensions.getCompatColor
import timber.log.Timber

/**
 * Each constant carries the string used to match incoming values, and that string often differs
 * from the constant name: RER is "RAPIDTRANSIT", TRAMWAY is "TRAM", BIKE is "BIKESHARING" and
 * PBIKE is "BIKE". Matching on name or valueOf would therefore pick a different constant for such
 * strings.
 */
enum class Modes(var mode: String?) {
    BUS("BUS"),
    COACH("COACH"),
    METRO("METRO"),
    FERRY("FERRY"),
    FUNICULAR("FUNICULAR"),
    TRAMWAY("TRAM"),
    RER("RAPIDTRANSIT"),
    TRAIN("TRAIN"),
    RAILSHUTTLE("RAILSHUTTLE"),
    SHUTTLE("SHUTTLE"),
    BIKE("BIKESHARING"),
    PBIKE("BIKE"),
    DRIVE("DRIVE"),
    PARK("PARK"),
    AIRPARK("AIRPARK"),
    CAR("CAR"),
    CARSHARINGSTATION("CARSHARINGSTATION"),
    PARKANDRIDE("PARKANDRIDE"),
    PRIVATETAXI("PRIVATETAXI"),
    RSP("RIDESHARINGPARK"),
    WALK("WALK"),
    FLIGHT("FLIGHT"),
    CHECK("CHECK"),
    AIRSECURITY("AIRSECURITY"),
    GATE("GATE"),
    AIRRESUME("AIRRESUME"),
    RIDESHARING("RIDESHARING"),
    RIDESHARINGAD("RIDESHARINGAD"),
    BIKESHARINGSTATION("BIKESHARINGSTATION"),
    TRAIN_RAPIDTRANSIT("TRAIN_RAPIDTRANSIT"),
    AIRPORT("AIRPORT"),
    BIKES("META_MODE_ALL_BIKES"),
    BIKE_PARK("BIKE_PARK"),
    RIDESHARINGCHECKIN("RIDESHARINGCHECKIN"),
    RIDESHARINGCHECKOUT("RIDESHARINGCHECKOUT"),
    CARCHECKIN("CARCHECKIN"),
    CARSTREETPARK("CARSTREETPARK"),
    TOD("TOD"),
    AERIALLIFT("AERIALLIFT");

    /**
     * Returns "R.E.R" when the mode string equals RER's mode and the raw mode string otherwise;
     * the comparison is by string, so it reads the current values of both properties.
     */
    val modeForAccessiblity: String?
        get() = if (mode == RER.mode) "R.E.R" else mode

    companion object {
        /**
         * Scans the constants in declaration order and returns the first whose mode equals the
         * argument; a null or unmatched string falls back to WALK instead of failing. Example:
         * fromEnum("BIKE") returns PBIKE, fromEnum("RAPIDTRANSIT") returns RER, and
         * fromEnum("RER") returns WALK because no mode string is "RER".
         */
        fun fromEnum(mode: String?): Modes {
            var modeRes = WALK
            for (modes in values()) {
                if (modes.mode == mode) {
                    modeRes = modes
                    break
                }
            }
            return modeRes
        }

        /**
         * True only for the ten listed mode strings; null and any other string give false. It
         * matches raw strings, so a value such as "TRAM" can be tested without calling fromEnum
         * first.
         */
        fun isPT(mode: String?): Boolean {
            return BUS.mode == mode
                    || TRAIN.mode == mode
                    || RER.mode == mode
                    || METRO.mode == mode
                    || TRAMWAY.mode == mode
                    || FERRY.mode == mode
                    || FUNICULAR.mode == mode
                    || COACH.mode == mode
                    || TRAIN_RAPIDTRANSIT.mode == mode
                    || TOD.mode == mode
        }

        /**
         * Eleven constants; unlike isPT this list also contains RAILSHUTTLE, so
         * isPT(RAILSHUTTLE.mode) is false while RAILSHUTTLE is in this list.
         */
        val PUBLIC_TRANSPORT_MODES = listOf(
            BUS, RAILSHUTTLE, TRAIN, METRO, TRAMWAY, COACH, RER, FERRY, FUNICULAR, TRAIN_RAPIDTRANSIT, TOD
        )
    }
}

/**
 * Returns an icon only for the twenty listed modes; every other mode, and a null receiver, gets
 * null without logging. Listed modes go through getBoogiParisDrawable, so COACH or FERRY, which
 * are missing from the Boogi Paris table, still get their default icon after one warning. TOD is
 * in neither table and yields null after two warnings.
 */
@DrawableRes
fun Modes?.getBoogiParisDrawableForSearchTrip(): Int? {
    return when (this) {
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
        Modes.FLIGHT,
        Modes.BUS,
        Modes.COACH,
        Modes.RIDESHARING
        -> getBoogiParisDrawable()
        else -> null
    }
}

@DrawableRes
@JvmOverloads
fun Modes?.getDrawable(callFromRouteReport: Boolean = false) = if (callFromRouteReport) {
    getDrawableNewInternal() ?: getDrawableInternal()
} else {
    getDrawableInternal()
}


/**
 * Prefers the Boogi Paris icon and falls back to the default table; the result is null only when
 * the mode is in neither table, for example TOD or a null receiver.
 */
@DrawableRes
fun Modes?.getBoogiParisDrawable(): Int? {
    return getBoogiParisDrawableInternal() ?: getDrawableInternal()
}

/**
 * Prefers the map icon and then the default table through getDrawable(false), so the route-report
 * table is never consulted here. Example: PARK misses the map table with one warning and resolves
 * to ic_mode_park.
 */
@DrawableRes
fun Modes?.getDrawableMap(): Int? {
    return getDrawableMapInternal() ?: this.getDrawable(false)
}

/**
 * Three-level chain: the map-around table, then the map table, then the default table. Example:
 * PARK misses the first two levels with two warnings and ends at ic_mode_park, while AERIALLIFT is
 * found at the first level and returns ic_mode_funicular.
 */
@DrawableRes
fun Modes?.getDrawableMapAround(): Int? {
    return getDrawableMapAroundInternal() ?: getDrawableMap()
}

/**
 * Default icon table and the last step of every chain. Some constants share an icon: RSP with
 * PARKANDRIDE, AIRPORT with FLIGHT, and AERIALLIFT with FUNICULAR. A null receiver or an unlisted
 * constant lands in else.
 */
@DrawableRes
private fun Modes?.getDrawableInternal() = when (this) {
    Modes.BUS -> R.drawable.ic_mode_bus
    Modes.COACH -> R.drawable.ic_mode_coach
    Modes.METRO -> R.drawable.ic_mode_metro
    Modes.FERRY -> R.drawable.ic_mode_ferry
    Modes.TRAMWAY -> R.drawable.ic_mode_tram
    Modes.RER -> R.drawable.ic_mode_rer
    Modes.TRAIN -> R.drawable.ic_mode_train
    Modes.RAILSHUTTLE -> R.drawable.ic_mode_railshuttle
    Modes.FUNICULAR -> R.drawable.ic_mode_funicular
    Modes.BIKE -> R.drawable.ic_mode_bike
    Modes.PBIKE -> R.drawable.ic_mode_pbike
    Modes.BIKE_PARK -> R.drawable.ic_mode_bike_park
    Modes.PARK -> R.drawable.ic_mode_park
    Modes.CAR -> R.drawable.ic_mode_car
    Modes.RSP -> R.drawable.ic_mode_parkandride
    Modes.PARKANDRIDE -> R.drawable.ic_mode_parkandride
    Modes.PRIVATETAXI -> R.drawable.ic_mode_private_taxi
    Modes.WALK -> R.drawable.ic_mode_walk
    Modes.FLIGHT -> R.drawable.ic_mode_flight
    Modes.RIDESHARING -> R.drawable.ic_mode_ridesharing
    Modes.BIKESHARINGSTATION -> R.drawable.ic_mode_bikesharingstation
    Modes.TRAIN_RAPIDTRANSIT -> R.drawable.ic_mode_train_rapidtransit
    Modes.AIRPORT -> R.drawable.ic_mode_flight
    Modes.BIKES -> R.drawable.ic_mode_bikes
    Modes.RIDESHARINGCHECKIN -> R.drawable.ic_mode_ridesharingcheckin
    Modes.RIDESHARINGCHECKOUT -> R.drawable.ic_mode_ridesharingcheckin
    Modes.AERIALLIFT -> R.drawable.ic_mode_funicular
    else -> {
        Timber.w("Mode: $this not found")
        null
    }
}

/**
 * Boogi Paris table with twelve entries; any other mode, including null, logs a warning and
 * returns null, so getBoogiParisDrawable falls back.
 */
@DrawableRes
private fun Modes?.getBoogiParisDrawableInternal() = when (this) {
    Modes.BUS -> R.drawable.ic_mode_bus_9
    Modes.METRO -> R.drawable.ic_mode_metro_9
    Modes.TRAMWAY -> R.drawable.ic_mode_tram_9
    Modes.RER -> R.drawable.ic_mode_rer_9
    Modes.TRAIN -> R.drawable.ic_mode_train_9
    Modes.RAILSHUTTLE -> R.drawable.ic_mode_railshuttle_9
    Modes.BIKE -> R.drawable.ic_mode_bike_9
    Modes.PBIKE -> R.drawable.ic_mode_pbike_9
    Modes.CAR -> R.drawable.ic_mode_car_9
    Modes.WALK -> R.drawable.ic_mode_walk_9
    Modes.FLIGHT -> R.drawable.ic_mode_flight_9
    Modes.BIKES -> R.drawable.ic_mode_bikes_9
    else -> {
        Timber.w("Mode: $this not found")
        null
    }
}

/**
 * Map-marker table; a miss returns null, so getDrawableMap falls back to the default table.
 */
@DrawableRes
private fun Modes?.getDrawableMapInternal() = when (this) {
    Modes.BUS -> R.drawable.ic_mode_bus_map
    Modes.COACH -> R.drawable.ic_mode_coach_map
    Modes.METRO -> R.drawable.ic_mode_metro_map
    Modes.FERRY -> R.drawable.ic_mode_ferry_map
    Modes.TRAMWAY -> R.drawable.ic_mode_tram_map
    Modes.RER -> R.drawable.ic_mode_rer_map
    Modes.TRAIN -> R.drawable.ic_mode_train_map
    Modes.RAILSHUTTLE -> R.drawable.ic_mode_railshuttle_map
    Modes.BIKE -> R.drawable.ic_mode_bike_map
    Modes.PBIKE -> R.drawable.ic_mode_pbike_map
    Modes.CAR -> R.drawable.ic_mode_car_map
    Modes.PRIVATETAXI -> R.drawable.ic_mode_privatetaxi_map
    Modes.WALK -> R.drawable.ic_mode_walk_map
    Modes.FLIGHT -> R.drawable.ic_mode_flight_map
    Modes.RIDESHARING -> R.drawable.ic_mode_ridesharing_map
    Modes.AIRPORT -> R.drawable.ic_mode_flight_map
    Modes.BIKES -> R.drawable.ic_mode_bikes_map
    else -> {
        Timber.w("Mode: $this not found")
        null
    }
}

/**
 * Map-around table, the first step of getDrawableMapAround; RIDESHARINGCHECKIN and
 * RIDESHARINGCHECKOUT share one icon.
 */
@DrawableRes
private fun Modes?.getDrawableMapAroundInternal() = when (this) {
    Modes.BUS -> R.drawable.ic_mode_bus_map_around
    Modes.COACH -> R.drawable.ic_mode_coach_map_around
    Modes.METRO -> R.drawable.ic_mode_metro_map_around
    Modes.FERRY -> R.drawable.ic_mode_ferry_map_around
    Modes.TRAMWAY -> R.drawable.ic_mode_tram_map_around
    Modes.RER -> R.drawable.ic_mode_rer_map_around
    Modes.TRAIN -> R.drawable.ic_mode_train_map_around
    Modes.RAILSHUTTLE -> R.drawable.ic_mode_railshuttle_map_around
    Modes.BIKE -> R.drawable.ic_mode_bike_map_around
    Modes.PBIKE -> R.drawable.ic_mode_pbike_map_around
    Modes.CAR -> R.drawable.ic_mode_car_map_around
    Modes.PRIVATETAXI -> R.drawable.ic_mode_privatetaxi_map_around
    Modes.WALK -> R.drawable.ic_mode_walk_map_around
    Modes.FLIGHT -> R.drawable.ic_mode_flight_map_around
    Modes.RIDESHARING -> R.drawable.ic_mode_ridesharing_map_around
    Modes.AIRPORT -> R.drawable.ic_mode_flight_map_around
    Modes.BIKES -> R.drawable.ic_mode_bikes_map_around
    Modes.RIDESHARINGCHECKIN -> R.drawable.ic_mode_ridesharingcheckin_map_around
    Modes.RIDESHARINGCHECKOUT -> R.drawable.ic_mode_ridesharingcheckin_map_around
    Modes.AERIALLIFT -> R.drawable.ic_mode_funicular
    else -> {
        Timber.w("Mode: $this not found")
        null
    }
}


/**
 * Route-report table used by getDrawable(true); BIKE and PBIKE share one icon, and BIKE_PARK
 * returns the same resource as the default table.
 */
@DrawableRes
private fun Modes?.getDrawableNewInternal() = when (this) {
    Modes.BUS -> R.drawable.ic_mode_bus_new
    Modes.BIKE, Modes.PBIKE -> R.drawable.ic_mode_bikesharing_new
    Modes.BIKE_PARK -> R.drawable.ic_mode_bike_park
    Modes.TRAIN -> R.drawable.ic_mode_train_new
    Modes.TRAMWAY -> R.drawable.ic_mode_tram_new
    Modes.PARK -> R.drawable.ic_mode_park_new
    Modes.COACH -> R.drawable.ic_mode_coach_new
    Modes.FERRY -> R.drawable.ic_mode_ferry_new
    Modes.FUNICULAR -> R.drawable.ic_mode_funicular_new
    Modes.METRO -> R.drawable.ic_mode_metro_new
    Modes.RER -> R.drawable.ic_mode_rer_new
    Modes.FLIGHT, Modes.AIRPORT -> R.drawable.ic_mode_flight_new
    Modes.CARSHARINGSTATION -> R.drawable.ic_mode_carsharingstation
    Modes.RIDESHARING -> R.drawable.ic_mode_ridesharing_new
    Modes.PRIVATETAXI -> R.drawable.ic_mode_taxi_new
    Modes.PARKANDRIDE -> R.drawable.ic_mode_parkandride_new
    Modes.BIKESHARINGSTATION -> R.drawable.ic_mode_bikesharingstation_new
    Modes.BIKES -> R.drawable.ic_mode_bike_new
    else -> {
        Timber.w("Mode: $this not found")
        null
    }
}

/**
 * Wraps one color resource in a ColorStateList. Unlisted modes and a null receiver log a warning
 * and get the platform black color, so the result is never null. BIKE and PBIKE share mode_bike,
 * and FLIGHT and AIRPORT share mode_flight.
 */
fun Modes?.getColor(context: Context): ColorStateList = ColorStateList.valueOf(
    context.getCompatColor(
        when (this) {
            Modes.BUS -> R.color.mode_bus
            Modes.BIKE -> R.color.mode_bike
            Modes.TRAIN -> R.color.mode_train
            Modes.TRAMWAY -> R.color.mode_tramway
            Modes.PBIKE -> R.color.mode_bike
            Modes.PARK -> R.color.mode_park
            Modes.COACH -> R.color.mode_coach
            Modes.FERRY -> R.color.mode_ferry
            Modes.FUNICULAR -> R.color.mode_funicular
            Modes.METRO -> R.color.mode_metro
            Modes.RER -> R.color.mode_rer
            Modes.FLIGHT, Modes.AIRPORT -> R.color.mode_flight
            Modes.CARSHARINGSTATION -> R.color.mode_carsharingstation
            Modes.RIDESHARING -> R.color.mode_ridesharing
            Modes.PRIVATETAXI -> R.color.mode_taxi
            Modes.PARKANDRIDE -> R.color.mode_parkandride
            Modes.BIKESHARINGSTATION -> R.color.mode_bikesharingstation
            Modes.BIKES -> R.color.mode_bikesharing
            Modes.BIKE_PARK -> R.color.mode_bike_park
            else -> {
                Timber.w("Mode: $this not found")
                android.R.color.black
            }
        })
)
