/*
 * Describes one marker on the around-me map: an id, a position and an icon type. The internal
 * constructor builds it from an AroundMeItem.Result, taking the icon type from the result's
 * subtype and, for stops, from their line mode. IconType then turns that type into the drawable
 * and color resources used to draw the marker.
 */
package com.calberio.homearoundme.data.proximity.model

import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng
import com.calberio.core.R

data class AroundMeMapItem(
    val id: String,
    val latLng: LatLng,
    val iconType: IconType
) {

    /**
     * Copies id and position unchanged; only the icon type is derived.
     */
    internal constructor(aroundMeItem: AroundMeItem.Result) : this(
        id = aroundMeItem.id,
        latLng = aroundMeItem.latLng,
        iconType = toIconType(aroundMeItem)
    )

    enum class IconType {
        BIKE_PARK,
        BIKE_SHARING_STATION,
        CAR_SHARING_STATION,
        PARK,
        PARK_AND_RIDE,
        POINT_OF_SALE,
        BUS,
        METRO,
        TRAMWAY,
        RER,
        TRAIN,
        TRAIN_RAPIDTRANSIT,
        AIRPORT,
        COACH;

        // Every constant has a branch, so the when needs no else; a new constant must also get a
        // branch here and in toColor.
        @DrawableRes
        fun toDrawableRes() = when (this) {
            BIKE_PARK -> R.drawable.ic_mode_bike_park
            BIKE_SHARING_STATION -> R.drawable.ic_mode_bikesharingstation_new
            CAR_SHARING_STATION -> R.drawable.ic_mode_carsharingstation
            PARK -> R.drawable.ic_mode_park_new
            PARK_AND_RIDE -> R.drawable.ic_mode_parkandride_new
            BUS -> R.drawable.ic_mode_bus_new
            METRO -> R.drawable.ic_mode_metro_new
            TRAMWAY -> R.drawable.ic_mode_tram_new
            RER -> R.drawable.ic_mode_rer_new
            TRAIN -> R.drawable.ic_mode_train_new
            TRAIN_RAPIDTRANSIT -> R.drawable.ic_mode_train_rapidtransit
            AIRPORT -> R.drawable.ic_mode_flight_new
            COACH -> R.drawable.ic_mode_coach_new
            POINT_OF_SALE -> R.drawable.ic_point_of_sale_black_24dp
        }

        // Returns a color resource id, not a resolved color, so callers must resolve it before
        // use. TRAIN_RAPIDTRANSIT shares the RER color while keeping its own drawable.
        fun toColor(): Int = when (this) {
            BIKE_PARK -> R.color.mode_bike_park
            BIKE_SHARING_STATION -> R.color.mode_bikesharingstation
            CAR_SHARING_STATION -> R.color.mode_carsharingstation
            PARK -> R.color.mode_park
            PARK_AND_RIDE -> R.color.mode_parkandride
            BUS -> R.color.mode_bus
            METRO -> R.color.mode_metro
            TRAMWAY -> R.color.mode_tramway
            RER -> R.color.mode_rer
            TRAIN -> R.color.mode_train
            TRAIN_RAPIDTRANSIT -> R.color.mode_rer
            AIRPORT -> R.color.mode_flight
            COACH -> R.color.mode_coach
            POINT_OF_SALE -> R.color.poi_point_of_sale
        }
    }

    companion object {

        /**
         * The when has no else branch, so it must cover every Result subtype; StopArea and
         * ClusteredLineStopPoint both go through lineIconType with their own mode.
         */
        private fun toIconType(aroundMeItem: AroundMeItem.Result): IconType = when (aroundMeItem) {
            is AroundMeItem.Result.BikePark -> IconType.BIKE_PARK
            is AroundMeItem.Result.BikeSharingStation -> IconType.BIKE_SHARING_STATION
            is AroundMeItem.Result.CarSharingStation -> IconType.CAR_SHARING_STATION
            is AroundMeItem.Result.Park -> IconType.PARK
            is AroundMeItem.Result.ParkAndRide -> IconType.PARK_AND_RIDE
            is AroundMeItem.Result.PointOfSale -> IconType.POINT_OF_SALE
            is AroundMeItem.Result.StopArea -> lineIconType(aroundMeItem.mode)
            is AroundMeItem.Result.ClusteredLineStopPoint -> lineIconType(aroundMeItem.mode)
        }

        /**
         * Several modes share one icon type: TRAM and TRAMWAY both give TRAMWAY, and RAPIDTRANSIT
         * gives RER rather than TRAIN_RAPIDTRANSIT.
         */
        private fun lineIconType(mode: AroundMeItem.Result.LineIconMode): IconType = when (mode) {
            AroundMeItem.Result.LineIconMode.BUS -> IconType.BUS
            AroundMeItem.Result.LineIconMode.METRO -> IconType.METRO
            AroundMeItem.Result.LineIconMode.TRAM -> IconType.TRAMWAY
            AroundMeItem.Result.LineIconMode.TRAMWAY -> IconType.TRAMWAY
            AroundMeItem.Result.LineIconMode.RAPIDTRANSIT -> IconType.RER
            AroundMeItem.Result.LineIconMode.TRAIN -> IconType.TRAIN
            AroundMeItem.Result.LineIconMode.TRAIN_RAPIDTRANSIT -> IconType.TRAIN_RAPIDTRANSIT
            AroundMeItem.Result.LineIconMode.AIRPORT -> IconType.AIRPORT
            AroundMeItem.Result.LineIconMode.COACH -> IconType.COACH
        }
    }
}
