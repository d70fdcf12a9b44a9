/*
 * Defines the items of the around-me list: a category header that holds filter modes, an info
 * card, and result cards for nearby places such as stations, parks and stop areas, each with a
 * distance and a position. Two items are compared in two steps. isTheSameAs decides whether they
 * are the same entry, by subtype and id. hasTheSameContentAs then decides whether the entry's data
 * has changed. getChangePayloadFor keeps its base null result, because no subtype shown here
 * overrides it.
 */
package com.calberio.homearoundme.data.proximity.model

import androidx.annotation.StringRes
import com.google.android.gms.maps.model.LatLng
import com.calberio.data.transport.Modes
import com.`is`.android.R

/**
 * Every subtype passes an id to this base, and the comparison overrides read that id.
 */
sealed class AroundMeItem(open val id: String) {

    /**
     * Base default for a subtype that does not override it: such an item never matches another, so
     * it is always treated as a new entry.
     */
    open fun isTheSameAs(newItem: AroundMeItem): Boolean {
        return false
    }

    /**
     * Base default: content always counts as changed unless a subtype overrides this.
     */
    open fun hasTheSameContentAs(newItem: AroundMeItem): Boolean {
        return false
    }

    /**
     * Always null here, since no subtype in this hierarchy overrides it.
     */
    open fun getChangePayloadFor(item: AroundMeItem): Any? {
        return null
    }

    /**
     * UI Item Object
     */
    data class Category(val items: List<Mode>) : AroundMeItem("categoryHeader") {
        /**
         * Each filter type carries the string resource for its label. UNKNOWN takes its resource
         * from the module's own R class, not from the imported one.
         */
        enum class Type(@StringRes val resName: Int) {
            PUBLICTRANSPORT(R.string.home_around_me_mode_filter_public_transport),
            CARSHARING(R.string.home_around_me_mode_filter_carsharing),
            PARK(R.string.home_around_me_mode_filter_park),
            BIKE(R.string.home_around_me_mode_filter_bike),
            TRAIN_RAPIDTRANSIT(R.string.home_around_me_mode_filter_train_rapid_transit),
            METRO(R.string.home_around_me_mode_filter_metro),
            TRAM(R.string.home_around_me_mode_filter_tram),
            BUS(R.string.home_around_me_mode_filter_bus),
            UNKNOWN(com.calberio.homearoundme.R.string.unknown)
        }

        /**
         * selectedState is a var and is part of data-class equality. Flipping it from true to
         * false on an otherwise identical Mode makes the header's content compare as changed.
         */
        data class Mode(
            val type: Type,
            val position: Int,
            val name: String,
            var selectedState: Boolean? = null
        )

        /**
         * The header id is fixed at "categoryHeader", so any two Category items count as the same
         * entry.
         */
        override fun isTheSameAs(newItem: AroundMeItem): Boolean {
            return newItem is Category && id == newItem.id
        }

        /**
         * Compares the mode lists pair by pair in order. The same modes in a different order, or
         * lists of different sizes, count as changed.
         */
        override fun hasTheSameContentAs(newItem: AroundMeItem): Boolean {
            if (newItem is Category) {
                if (items.size != newItem.items.size) return false
                // Returning from inside forEachIndexed leaves the whole method, so the first
                // unequal pair ends the check with false.
                items.forEachIndexed { index, mode ->
                    if (mode != newItem.items[index]) return false
                }
            }
            // With an empty items list this is true unless newItem is a Category holding modes.
            return true
        }
    }

    /**
     * Implemented by the info item and by every Result subtype, so they all expose the display
     * options that their content checks compare.
     */
    interface Card {
        val cardOptions: CardOptions
    }

    /**
     * The subclass supplies the id, unlike Category, whose id is fixed.
     */
    sealed class More(override val id: String) : AroundMeItem(id), Card {

        /**
         * With the default arguments, every Info item shares one id, so two default Info cards are
         * the same entry.
         */
        data class Info(override val id: String = "around_me_item_info", override val cardOptions: CardOptions = CardOptions()) :
            More(id) {

            override fun isTheSameAs(newItem: AroundMeItem): Boolean {
                return newItem is Info && id == newItem.id
            }

            /**
             * Data-class equality covers every constructor property, including cardOptions. Two
             * Info items with equal ids but different options therefore count as changed.
             */
            override fun hasTheSameContentAs(newItem: AroundMeItem): Boolean {
                return newItem is Info &&
                        this == newItem &&
                        cardOptions == newItem.cardOptions
            }
        }
    }

    /**
     * distance is an Int and latLng a map coordinate. Each result subtype overrides both and
     * passes them up here.
     */
    sealed class Result(override val id: String, open val distance: Int, open val latLng: LatLng) :
        AroundMeItem(id) {

        companion object {
            /**
             * A capacity marker below any real count, so it can never collide with an actual
             * number of places.
             */
            const val NO_CAPACITY = -1
        }

        data class BikePark(
            override val id: String,
            override val distance: Int,
            override val latLng: LatLng,
            override val cardOptions: CardOptions = CardOptions(),
            val capacity: Int
        ) : Result(id, distance, latLng), Card {

            override fun isTheSameAs(newItem: AroundMeItem): Boolean =
                newItem is BikePark && id == newItem.id

            /**
             * A change in capacity, distance or position marks the card as changed, while the same
             * id keeps it the same entry.
             */
            override fun hasTheSameContentAs(newItem: AroundMeItem): Boolean =
                newItem is BikePark &&
                        this == newItem &&
                        cardOptions == newItem.cardOptions
        }

        data class BikeSharingStation(
            override val id: String,
            override val distance: Int,
            override val latLng: LatLng,
            override val cardOptions: CardOptions = CardOptions(),
            val name: String,
            val capacity: Int,
            val stands: Int,
            val bikes: Int,
            val status: String
        ) : Result(id, distance, latLng), Card {
            companion object {
                /**
                 * status is a plain String, so it has to equal this constant exactly to match the
                 * offline state.
                 */
                const val STATUS_OFFLINE = "OFFLINE"
            }

            override fun isTheSameAs(newItem: AroundMeItem): Boolean =
                newItem is BikeSharingStation && id == newItem.id

            override fun hasTheSameContentAs(newItem: AroundMeItem): Boolean =
                newItem is BikeSharingStation &&
                        this == newItem &&
                        cardOptions == newItem.cardOptions
        }

        /**
         * address and vehicles may be null. A null vehicle list and an empty one are not equal, so
         * switching between them counts as a content change.
         */
        data class CarSharingStation(
            override val id: String,
            override val distance: Int,
            override val latLng: LatLng,
            override val cardOptions: CardOptions = CardOptions(),
            val name: String,
            val address: String?,
            val vehicles: List<Vehicle>?
        ) : Result(id, distance, latLng), Card {

            override fun isTheSameAs(newItem: AroundMeItem): Boolean =
                newItem is CarSharingStation && id == newItem.id

            override fun hasTheSameContentAs(newItem: AroundMeItem): Boolean =
                newItem is CarSharingStation &&
                        this == newItem &&
                        cardOptions == newItem.cardOptions
        }

        /**
         * Not an AroundMeItem. It appears only inside a car-sharing station's vehicle list, where
         * it takes part in that station's equality.
         */
        data class Vehicle(
            val id: String,
            val name: String,
            val info: String,
            val category: String
        )

        data class Park(
            override val id: String,
            override val distance: Int,
            override val latLng: LatLng,
            override val cardOptions: CardOptions = CardOptions(),
            val name: String,
            val address: String?,
            val operatorId: String?,
            val capacity: Int
        ) : Result(id, distance, latLng), Card {

            override fun isTheSameAs(newItem: AroundMeItem): Boolean =
                newItem is Park && id == newItem.id

            override fun hasTheSameContentAs(newItem: AroundMeItem): Boolean =
                newItem is Park &&
                        this == newItem &&
                        cardOptions == newItem.cardOptions
        }

        data class PointOfSale(
            override val id: String,
            override val distance: Int,
            override val latLng: LatLng,
            override val cardOptions: CardOptions = CardOptions(),
            val name: String,
            val info: String?
        ) : Result(id, distance, latLng), Card {

            override fun isTheSameAs(newItem: AroundMeItem): Boolean =
                newItem is PointOfSale && id == newItem.id

            override fun hasTheSameContentAs(newItem: AroundMeItem): Boolean =
                newItem is PointOfSale &&
                        this == newItem &&
                        cardOptions == newItem.cardOptions
        }

        data class ParkAndRide(
            override val id: String,
            override val distance: Int,
            override val latLng: LatLng,
            override val cardOptions: CardOptions = CardOptions(),
            val name: String,
            val city: String?,
            val operatorId: String?,
            val capacity: Int
        ) : Result(id, distance, latLng), Card {

            override fun isTheSameAs(newItem: AroundMeItem): Boolean =
                newItem is ParkAndRide && id == newItem.id

            override fun hasTheSameContentAs(newItem: AroundMeItem): Boolean =
                newItem is ParkAndRide &&
                        this == newItem &&
                        cardOptions == newItem.cardOptions
        }

        /**
         * Groups several lines at one stop. stopPoint may be null, and lines is compared as an
         * ordered list when content is checked.
         */
        data class ClusteredLineStopPoint(
            override val id: String,
            override val distance: Int,
            override val latLng: LatLng,
            override val cardOptions: CardOptions = CardOptions(),
            val mode: LineIconMode,
            val name: String,
            val lines: List<Line>,
            val stopPoint: StopPoint?
        ) : Result(id, distance, latLng), Card {

            override fun isTheSameAs(newItem: AroundMeItem): Boolean =
                newItem is ClusteredLineStopPoint && id == newItem.id

            /**
             * Any change in the lines list, such as a new line or a reordering, marks the card as
             * changed.
             */
            override fun hasTheSameContentAs(newItem: AroundMeItem): Boolean {
                return newItem is ClusteredLineStopPoint &&
                        this == newItem &&
                        cardOptions == newItem.cardOptions
            }
        }

        /**
         * city defaults to null and lines to an empty list, so a stop area can be built from a
         * name, mode and position alone.
         */
        data class StopArea(
            override val id: String,
            override val distance: Int,
            override val latLng: LatLng,
            override val cardOptions: CardOptions = CardOptions(),
            val name: String,
            val city: String? = null,
            val mode: LineIconMode,
            val lines: List<Line> = listOf()
        ) : Result(id, distance, latLng), Card {

            override fun isTheSameAs(newItem: AroundMeItem): Boolean =
                newItem is StopArea && id == newItem.id

            override fun hasTheSameContentAs(newItem: AroundMeItem): Boolean =
                newItem is StopArea &&
                        this == newItem &&
                        cardOptions == newItem.cardOptions
        }

        /**
         * Colors are kept as nullable strings, and subNetwork is required for every line. Every
         * field takes part in the equality of the card that holds it.
         */
        data class Line(
            val id: String,
            val number: String,
            val color: String?,
            val textColor: String?,
            val customIcon: Int?,
            val lName: String?,
            val operatorId: String?,
            val mode: String,
            val scheduleSearchMode: String?,
            val subNetwork: SubNetwork,
            val favoriteModes: List<String>
        )

        data class SubNetwork(
            val id: String,
            val name: String
        )

        /**
         * stopArea here resolves to the nested StopPoint.StopArea declared below, not to
         * Result.StopArea, because the nearer declaration wins. It holds only id, position, name
         * and city.
         */
        data class StopPoint(
            val id: String,
            val latLng: LatLng,
            val name: String,
            val city: String?,
            val stopArea: StopArea,
            val wheelchairBoarding: String?,
        ) {

            data class StopArea(
                val id: String,
                val latLng: LatLng,
                val name: String,
                val city: String?,
            )
        }

        /**
         * Icon modes for line-based results. toMode maps each one to a transport mode.
         */
        enum class LineIconMode {
            BUS, METRO, TRAM, TRAMWAY, TRAIN, TRAIN_RAPIDTRANSIT,RAPIDTRANSIT, AIRPORT, COACH;

            /**
             * The when is an expression body, so it must cover every constant. Adding a constant
             * without a branch does not compile.
             */
            fun toMode() = when (this) {
                BUS -> Modes.BUS
                METRO -> Modes.METRO
                // TRAM and TRAMWAY both yield Modes.TRAMWAY, so TRAM.toMode() == TRAMWAY.toMode().
                TRAM -> Modes.TRAMWAY
                TRAMWAY -> Modes.TRAMWAY
                // RAPIDTRANSIT maps to Modes.RER, while TRAIN_RAPIDTRANSIT keeps a mode of its
                // own.
                RAPIDTRANSIT -> Modes.RER
                TRAIN -> Modes.TRAIN
                TRAIN_RAPIDTRANSIT -> Modes.TRAIN_RAPIDTRANSIT
                AIRPORT -> Modes.AIRPORT
                COACH -> Modes.COACH
            }
        }
    }
}
