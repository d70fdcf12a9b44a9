/*
 * Converts proximity response models into the AroundMeItem.Result types, with one extension
 * function on a nullable receiver per source type. The caller supplies the distance, and each
 * converter copies the coordinates into a LatLng. Every converter follows the same pattern. A null
 * receiver, or any exception thrown while building the result, is caught, logged as a warning and
 * turned into a null return, so one bad item gives null instead of an exception. The two stop
 * converters also take a Context, which is used only to look up line icons.
 */
package com.calberio.homearoundme.data.proximity.model

import android.content.Context

import com.google.android.gms.maps.model.LatLng
import com.`is`.android.data.proximity.model.BikePark
import com.`is`.android.data.proximity.model.BikeSharingStation
import com.`is`.android.data.proximity.model.CarSharingStation
import com.`is`.android.data.proximity.model.ClusteredLineStopPoint
import com.`is`.android.data.proximity.model.Park
import com.`is`.android.data.proximity.model.ParkAndRide
import com.`is`.android.data.proximity.model.PointOfSale
import com.`is`.android.data.proximity.model.StopArea
import com.`is`.android.sharedextensions.setNullIfBlank
import com.`is`.android.tools.Tools

import timber.log.Timber

/**
 * A missing capacity falls back to AroundMeItem.Result.NO_CAPACITY rather than 0, the same rule
 * toPark documents below.
 */
fun BikePark?.toBikePark(distance: Int): AroundMeItem.Result.BikePark? {
    return try {
        this?.let {
            AroundMeItem.Result.BikePark(
                id = it.id,
                distance = distance,
                latLng = LatLng(it.lat, it.lon),
                capacity = it.capacity?.toInt() ?: AroundMeItem.Result.NO_CAPACITY
            )
        } ?: throw NullPointerException("BikePark could not be converted because it is null")
    } catch (ex: Exception) {
        // This runs both for a null receiver, through the NullPointerException thrown above, and
        // for any failure inside the builder. The exception is passed to Timber, so its stack
        // trace is logged.
        Timber.w(ex, "Response item could not be converted to BikePark")
        null
    }
}

/**
 * Unlike the park converters, missing bike, stand and capacity counts fall back to 0, and a
 * missing status becomes "OFFLINE", so a station without live data still converts.
 */
fun BikeSharingStation?.toBikeSharingStation(distance: Int): AroundMeItem.Result.BikeSharingStation? {
    return try {
        this?.let {
            // For example, bikes = null, stands = 5 and capacity = null give bikes 0, stands 5 and
            // capacity 0.
            val mechanicalBikesCount = it.bikes?.toInt() ?: 0
            val stands = it.stands?.toInt() ?: 0
            val capacity = it.capacity?.toInt() ?: 0
            AroundMeItem.Result.BikeSharingStation(
                id = it.id,
                distance = distance,
                latLng = LatLng(it.lat, it.lon),
                name = it.name,
                bikes = mechanicalBikesCount,
                stands = stands,
                capacity = capacity,
                status = it.status ?: "OFFLINE"
            )
        } ?: throw NullPointerException("BikeSharingStation could not be converted because it is null")
    } catch (ex: Exception) {
        Timber.w(ex, "Response item could not be converted to BikeSharingStation")
        null
    }
}

/**
 * The address goes through setNullIfBlank. Vehicles stay null when the response has none, and an
 * empty list maps to an empty list. Each vehicle is copied field by field into
 * AroundMeItem.Result.Vehicle.
 */
fun CarSharingStation?.toCarSharingStation(distance: Int): AroundMeItem.Result.CarSharingStation? {
    return try {
        this?.let {
            AroundMeItem.Result.CarSharingStation(
                id = it.id,
                distance = distance,
                latLng = LatLng(it.lat, it.lon),
                name = it.name,
                address = it.address.setNullIfBlank(),
                vehicles = it.vehicles?.map { vehicle ->
                    AroundMeItem.Result.Vehicle(
                        id = vehicle.id,
                        category = vehicle.category,
                        name = vehicle.name,
                        info = vehicle.info
                    )
                }
            )
        } ?: throw NullPointerException("CarSharingStation could not be converted because it is null")
    } catch (ex: Exception) {
        Timber.w(ex, "Response item could not be converted to CarSharingStation")
        null
    }
}

/**
 * A missing capacity gives capacity -1, which keeps "unknown" apart from a real capacity of 0.
 */
fun Park?.toPark(distance: Int): AroundMeItem.Result.Park? {
    // Name, address and operator id are copied unchanged. Any of them failing to read ends in the
    // catch below like the other converters.
    return try {
        this?.let {
            AroundMeItem.Result.Park(
                id = it.id,
                name = it.name,
                address = it.address,
                operatorId = it.operatorId,
                distance = distance,
                latLng = LatLng(it.lat, it.lon),
                capacity = it.capacity?.toInt() ?: AroundMeItem.Result.NO_CAPACITY
            )
        } ?: throw NullPointerException("Park could not be converted because it is null")
    } catch (ex: Exception) {
        Timber.w(ex, "Response item could not be converted to Park")
        null
    }
}

/**
 * Mirrors toPark but carries a city instead of an address, with the same NO_CAPACITY fallback for
 * capacity.
 */
fun ParkAndRide?.toParkAndRide(distance: Int): AroundMeItem.Result.ParkAndRide? {
    return try {
        this?.let {
            AroundMeItem.Result.ParkAndRide(
                id = it.id,
                name = it.name,
                city = it.city,
                operatorId = it.operatorId,
                distance = distance,
                latLng = LatLng(it.lat, it.lon),
                capacity = it.capacity?.toInt() ?: AroundMeItem.Result.NO_CAPACITY
            )
        } ?: throw NullPointerException("ParkAndRide could not be converted because it is null")
    } catch (ex: Exception) {
        Timber.w(ex, "Response item could not be converted to ParkAndRide")
        null
    }
}

/**
 * There are no counts to default here; only id, position, name and info are copied.
 */
fun PointOfSale?.toPointOfSale(distance: Int): AroundMeItem.Result.PointOfSale? {
    return try {
        this?.let {
            AroundMeItem.Result.PointOfSale(
                id = it.id,
                distance = distance,
                latLng = LatLng(it.lat, it.lon),
                name = it.name,
                info = it.info
            )
        } ?: throw NullPointerException("PointOfSale could not be converted because it is null")
    } catch (ex: Exception) {
        Timber.w(ex, "Response item could not be converted to PointOfSale")
        null
    }
}

/**
 * Turns a cluster of line stop points into one result. The id, the name and the detailed stop
 * point come from the first entry, and the icon mode comes from that entry's line. The position
 * comes from the cluster's own lat and lon rather than from the stop point.
 */
fun ClusteredLineStopPoint?.toLineStopPoint(distance: Int, context: Context): AroundMeItem.Result.ClusteredLineStopPoint? {
    return try {
        this?.let {
            // first() throws NoSuchElementException on an empty lineStopPoints list, and the catch
            // below turns that into a null result.
            val stopPoint = lineStopPoints.first().stopPoint
            // LineIconMode.valueOf throws IllegalArgumentException when the first line's mode
            // string is not exactly the name of an enum constant. That also ends in a null result.
            AroundMeItem.Result.ClusteredLineStopPoint(
                id = stopPoint.id,
                distance = distance,
                latLng = LatLng(lat, lon),
                mode = AroundMeItem.Result.LineIconMode.valueOf(lineStopPoints.first().line.mode),
                name = stopPoint.name,
                lines = lineStopPoints.map {
                    // Inside this lambda, it is each line stop point, not the outer receiver.
                    // Every entry adds one Line, so lines keep the response's order and any
                    // repeats.
                    val line = it.line
                    // An id of 0 from getResourcesFromLineId leaves customIcon null instead of
                    // holding 0.
                    AroundMeItem.Result.Line(
                        id = line.id,
                        number = line.sName,
                        color = line.color,
                        textColor = line.textColor,
                        customIcon = Tools.getResourcesFromLineId(context, line.id).takeUnless { resId -> resId == 0 },
                        lName = line.lName,
                        operatorId = line.operatorId,
                        mode = line.mode,
                        scheduleSearchMode = line.scheduleSearchMode,
                        subNetwork = AroundMeItem.Result.SubNetwork(
                            id = line.subNetwork.id,
                            name = line.subNetwork.name
                        ),
                        favoriteModes = line.favoriteModes
                    )
                },
                stopPoint = AroundMeItem.Result.StopPoint(
                    id = stopPoint.id,
                    city = stopPoint.city,
                    latLng = LatLng(stopPoint.lat, stopPoint.lon),
                    name = stopPoint.name,
                    stopArea = AroundMeItem.Result.StopPoint.StopArea(
                        id = stopPoint.stopArea.id,
                        latLng = LatLng(stopPoint.stopArea.lat, stopPoint.stopArea.lon),
                        name = stopPoint.stopArea.name,
                        city = stopPoint.stopArea.city
                    ),
                    wheelchairBoarding = stopPoint.wheelchairBoarding
                )
            )
        } ?: throw NullPointerException("ClusteredLineStopPoint could not be converted because it is null")
    } catch (ex: Exception) {
        // This logs the same message as the StopArea converter, so the Timber output does not tell
        // the two apart.
        Timber.w(ex, "Response item could not be converted to LineStopPoint")
        null
    }
}

/**
 * Overloads the name toLineStopPoint on a StopArea receiver and returns an
 * AroundMeItem.Result.StopArea. Lines are built with the same icon lookup as the cluster
 * converter.
 */
fun StopArea?.toLineStopPoint(distance: Int, context: Context): AroundMeItem.Result.StopArea? {
    return try {
        this?.let {
            // A null modes list hits the explicit NullPointerException, and an empty one makes
            // first() throw, so a stop area without modes never converts. A null lines list, by
            // contrast, becomes an empty list.
            AroundMeItem.Result.StopArea(
                id = it.id,
                distance = distance,
                latLng = LatLng(lat, lon),
                name = it.name,
                mode = it.modes?.first()?.let { mode -> AroundMeItem.Result.LineIconMode.valueOf(mode) }
                    ?: throw NullPointerException("could not get the first mode of the modes list in StopArea object"),
                city = it.city,
                lines = lines?.map { line ->
                    AroundMeItem.Result.Line(
                        id = line.id,
                        number = line.sName,
                        color = line.color,
                        textColor = line.textColor,
                        customIcon = Tools.getResourcesFromLineId(context, line.id).takeUnless { resId -> resId == 0 },
                        lName = line.lName,
                        operatorId = line.operatorId,
                        mode = line.mode,
                        scheduleSearchMode = line.scheduleSearchMode,
                        subNetwork = AroundMeItem.Result.SubNetwork(
                            id = line.subNetwork.id,
                            name = line.subNetwork.name
                        ),
                        favoriteModes = line.favoriteModes
                    )
                } ?: listOf(),
            )
        } ?: throw NullPointerException("StopArea could not be converted because it is null")
    } catch (ex: Exception) {
        // As in the other converters, the warning is logged with its cause and the caller gets
        // null.
        Timber.w(ex, "Response item could not be converted to LineStopPoint")
        null
    }
}
