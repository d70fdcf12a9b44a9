/*
 * Describes the rows of the home bottom sheet list as one sealed hierarchy: section headers, cards
 * and a show-more footer. Every row type answers two questions. isTheSameAs asks whether two rows
 * stand for the same entry, and hasTheSameContentAs asks whether that entry's displayed data is
 * unchanged, so the adapter can compare old and new lists. Header and footer types match any
 * Header or Footer with the same labels, whatever their concrete class. Card rows carry
 * CardOptions that set their margins and rounded corners. Favorite and UnsetFavorite match each
 * other by icon, so a slot keeps its identity when it is set or cleared.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.`is`.android.components.layouts.modeline.ModeLineItem
import com.`is`.android.domain.NextDeparturesResponse
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.favorites.FavoritesFactory
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.poi.POI
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import java.util.Date

sealed class HomeItem {

    /**
     * Declared in the sealed base body, not in any constructor, so it is left out of every
     * subclass's data-class equals, hashCode and copy; a copy starts with null here.
     */
    var accessibilityDescription: String? = null

    /**
     * Both defaults return false, so a subclass that does not override them is never matched to an
     * old row and is always treated as changed.
     */
    open fun isTheSameAs(item: HomeItem): Boolean = false
    open fun hasTheSameContentAs(item: HomeItem): Boolean = false

    interface Header {
        val titleRes: Int
        /**
         * Mutable, and compared in every header's content check, so toggling it in place makes the
         * row count as changed.
         */
        var hasImageDecoration: Boolean
    }

    interface Footer {
        val titleResMore: Int
        val titleResLess: Int
        /**
         * The only value the footer's content check looks at; the two labels only take part in
         * identity.
         */
        var isChecked: Boolean
    }

    interface Card {
        val cardOptions: CardOptions?
    }

    /**
     * A data class, so two options are equal only when all four flags match; corners default to
     * off.
     */
    data class CardOptions(
        val hasTopMargin: Boolean,
        val hasBottomMargin: Boolean,
        val hasTopCorners: Boolean = false,
        val hasBottomCorners: Boolean = false
    )

    data class FavoriteHeader(@StringRes override val titleRes: Int, override var hasImageDecoration: Boolean = false) : HomeItem(), Header {
        override fun isTheSameAs(item: HomeItem): Boolean {
            // Matches any Header, not only FavoriteHeader, so two header kinds that share a
            // titleRes count as the same row.
            return item is Header && this.titleRes == item.titleRes
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            // Equal title and decoration flag mean unchanged; a header whose decoration is
            // switched is redrawn in place.
            return item is Header &&
                    this.titleRes == item.titleRes &&
                    this.hasImageDecoration == item.hasImageDecoration
        }
    }

    data class Recent(val title: String,
                      val poi: POI,
                      var showed: Boolean = true,
                      override val cardOptions: CardOptions? = null) : HomeItem(), Card {
        override fun isTheSameAs(item: HomeItem): Boolean {
            // Identity rests on the title alone, so two recents with the same title are treated as
            // one entry.
            return item is Recent && this.title == item.title
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            // Only the showed flag and card options are compared; a new poi under the same title
            // is not seen as a change.
            return item is Recent && this.showed == item.showed && cardOptions == item.cardOptions
        }
    }

    data class Favorite(val id: String,
                        val favoriteIcon: FavoritePlace.Icon,
                        val title: String,
                        val poi: POI,
                        var showed: Boolean = true,
                        override val cardOptions: CardOptions? = null) : HomeItem(), Card {

        @DrawableRes
        var icon: Int = FavoritesFactory.getHomeDisplayIcon(favoriteIcon)

        /**
         * Builds a favorite from a stored place with no card options; throws NullPointerException
         * when the factory returns no POI for it.
         */
        constructor(favorite: IFavoritePlace<Any>,
                    showed: Boolean = true) : this(favorite.favoriteId,
            favorite.picto, favorite.label, FavoritesFactory.favoritePlaceToPoi(favorite) ?: throw NullPointerException("Item doesn't have a POI"), showed)

        override fun isTheSameAs(item: HomeItem): Boolean {
            // Also matches an UnsetFavorite with the same icon, so setting a favorite slot updates
            // that row instead of removing and inserting one.
            return (item is Favorite && this.title == item.title) || (item is UnsetFavorite && this.favoriteIcon == item.favoriteIcon)
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            // Title and poi are not compared, so a renamed favorite with the same showed flag and
            // options counts as unchanged.
            return item is Favorite &&
                    this.showed == item.showed &&
                    cardOptions == item.cardOptions
        }
    }

    data class UnsetFavorite(@StringRes val titleRes: Int,
                             val favoriteIcon: FavoritePlace.Icon,
                             override val cardOptions: CardOptions? = null) : HomeItem(), Card {

        @DrawableRes
        var icon: Int = FavoritesFactory.getHomeDisplayIcon(favoriteIcon)

        override fun isTheSameAs(item: HomeItem): Boolean {
            // Mirror of Favorite's rule: an unset slot and a set favorite with the same icon are
            // the same row.
            return (item is UnsetFavorite && this.titleRes == item.titleRes) || (item is Favorite && this.favoriteIcon == item.favoriteIcon)
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            // Only card options are compared, so a new titleRes alone is not seen as a change.
            return item is UnsetFavorite &&
                    cardOptions == item.cardOptions
        }
    }

    data class FavoriteFooter(@StringRes override val titleResMore: Int,
                              @StringRes override val titleResLess: Int,
                              override var isChecked: Boolean = false) : HomeItem(), Footer {
        override fun isTheSameAs(item: HomeItem): Boolean {
            // Matches any Footer with the same pair of labels.
            return item is Footer &&
                    this.titleResMore == item.titleResMore &&
                    this.titleResLess == item.titleResLess
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            return item is Footer &&
                    this.isChecked == item.isChecked
        }
    }

    data class FavoriteLineHeader(@StringRes override val titleRes: Int,
                                  override var hasImageDecoration: Boolean = false) : HomeItem(), Header {
        override fun isTheSameAs(item: HomeItem): Boolean {
            return item is Header &&
                    this.titleRes == item.titleRes
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            return item is Header &&
                    this.titleRes == item.titleRes &&
                    this.hasImageDecoration == item.hasImageDecoration
        }
    }

    data class FavoriteLine(val line: Line,
                            var disruptions: List<LinesDisruption>? = null,
                            var timeFilterCurrent: Boolean = false,
                            var refreshingDisruptions: Boolean = false,
                            override val cardOptions: CardOptions? = null) : HomeItem(), Card {
        override fun isTheSameAs(item: HomeItem): Boolean {
            // Identity is the line id, so disruptions and refresh state can change without the row
            // being replaced.
            return item is FavoriteLine && this.line.id == item.line.id
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            // Uses data-class equality over every constructor value, including the mutable
            // disruptions, timeFilterCurrent and refreshingDisruptions and the card options.
            return item is FavoriteLine &&
                    this == item
        }
    }

    data class FavoriteScheduleHeader(@StringRes override val titleRes: Int,
                                      override var hasImageDecoration: Boolean = false) : HomeItem(), Header {
        override fun isTheSameAs(item: HomeItem): Boolean {
            return item is Header &&
                    this.titleRes == item.titleRes
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            return item is Header &&
                    this.titleRes == item.titleRes &&
                    this.hasImageDecoration == item.hasImageDecoration
        }
    }

    data class FavoriteSchedule(val favoriteSchedule: IFavoriteSchedule<Any>,
                                var nextDeparture: NextDeparturesResponse? = null,
                                override val cardOptions: CardOptions? = null) : HomeItem(), Card {
        override fun isTheSameAs(item: HomeItem): Boolean {
            // Identity is the stored schedule's id.
            return item is FavoriteSchedule && this.favoriteSchedule.id == item.favoriteSchedule.id
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            // Reports equal content only when both rows have a timestamp and they match. If either
            // side has no departures yet (null response or null timestamp), the result is false,
            // so the row is redrawn on every pass until data arrives.
            return item is FavoriteSchedule &&
                    this.nextDeparture?.timestamp != null &&
                    item.nextDeparture?.timestamp != null &&
                    this.nextDeparture?.timestamp == item.nextDeparture?.timestamp
        }
    }

    data class DisruptionHeader(@StringRes override val titleRes: Int, override var hasImageDecoration: Boolean = false) : HomeItem(), Header {
        override fun isTheSameAs(item: HomeItem): Boolean {
            return item is Header &&
                    this.titleRes == item.titleRes
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            return item is Header &&
                    this.titleRes == item.titleRes &&
                    this.hasImageDecoration == item.hasImageDecoration
        }
    }

    /**
     * The domain type is fully qualified because this row's own name shadows it inside HomeItem.
     */
    data class Disruption(val disruption: com.`is`.android.domain.disruptions.Disruption,
                          override val cardOptions: CardOptions? = null) : HomeItem(), Card {

        override fun isTheSameAs(item: HomeItem): Boolean {
            // Identity is the disruption id; content compares the whole domain object with its
            // equals.
            return item is Disruption && this.disruption.id == item.disruption.id
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            return item is Disruption && this.disruption == item.disruption
        }
    }

    data class ProximityHeader(@StringRes override val titleRes: Int, override var hasImageDecoration: Boolean = false) : HomeItem(), Header {
        override fun isTheSameAs(item: HomeItem): Boolean {
            return item is Header &&
                    this.titleRes == item.titleRes
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            return item is Header &&
                    this.titleRes == item.titleRes &&
                    this.hasImageDecoration == item.hasImageDecoration
        }
    }


    /**
     * The domain type is fully qualified because this row's own name shadows it.
     */
    data class Proximity(val proximity: com.`is`.android.domain.aroundme.Proximity,
                         override val cardOptions: CardOptions? = null) : HomeItem(), Card {
        override fun isTheSameAs(item: HomeItem): Boolean {
            // Identity is the stop area id inside the proximity, so new data for the same stop
            // updates the row in place.
            return item is Proximity &&
                    this.proximity.stopArea.id == item.proximity.stopArea.id
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            return item is Proximity &&
                    this.proximity == item.proximity
        }
    }


    data class JourneyHeader(@StringRes override val titleRes: Int, override var hasImageDecoration: Boolean = false) : HomeItem(), Header {
        override fun isTheSameAs(item: HomeItem): Boolean {
            return item is Header &&
                    this.titleRes == item.titleRes
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            return item is Header &&
                    this.titleRes == item.titleRes &&
                    this.hasImageDecoration == item.hasImageDecoration
        }
    }

    /**
     * Identity below uses name, not id, so two journeys with the same name count as one entry.
     */
    data class Journey(
        val id: String,
        val name: String,
        val from: String,
        val to: String,
        val date: Date,
        val lineModeItems: List<ModeLineItem>,
        var description: String? = null,
        override val cardOptions: CardOptions? = null) : HomeItem(), Card {
        override fun isTheSameAs(item: HomeItem): Boolean {
            return item is Journey &&
                    this.name == item.name
        }

        /**
         * Data-class equality already covers every constructor value, including date,
         * lineModeItems, description and card options.
         */
        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            return item is Journey &&
                    this == item &&
                    cardOptions == item.cardOptions
        }
    }

    data class GuidingRoadMapHeader(@StringRes override val titleRes: Int, override var hasImageDecoration: Boolean = false) : HomeItem(), Header {
        override fun isTheSameAs(item: HomeItem): Boolean {
            return item is Header &&
                    this.titleRes == item.titleRes
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            return item is Header &&
                    this.titleRes == item.titleRes &&
                    this.hasImageDecoration == item.hasImageDecoration
        }
    }

    data class GuidingRoadMapJourney(
        val modeLineItems: List<ModeLineItem>,
        val text: String,
        override val cardOptions: CardOptions? = null
    ) : HomeItem(), Card {
        /**
         * Identity is the first mode-line item plus the text. For two empty lists, firstOrNull
         * gives null on both sides, so the text alone decides.
         */
        override fun isTheSameAs(item: HomeItem): Boolean {
            return item is GuidingRoadMapJourney &&
                    this.modeLineItems.firstOrNull() == item.modeLineItems.firstOrNull() && this.text == item.text
        }

        override fun hasTheSameContentAs(item: HomeItem): Boolean {
            // Content equality compares the full list, the text and the card options via the
            // data-class equals.
            return item is GuidingRoadMapJourney &&
                    this == item &&
                    cardOptions == item.cardOptions
        }
    }
}
