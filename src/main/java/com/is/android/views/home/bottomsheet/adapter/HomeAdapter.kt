/*
 * Builds the RecyclerView adapter for the home bottom sheet, which shows a mixed list of HomeItem
 * subtypes. Each subtype gets its own delegate from AdapterDelegateBuilder. The delegate inflates
 * a view binding, uses a type check to claim matching items, fills the views through a binder, and
 * wires click listeners that pass the bound item to HomeFavoriteItemInteraction. homeAdapter
 * registers every delegate with a diff callback and builds the adapter. The proximity and favorite
 * schedule delegates bind their views inline rather than through a shared binder object, and
 * setOptions styles a card's background and margins from HomeItem.CardOptions.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.content.Context
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.data.transport.Modes
import com.calberio.util.adapters.AdapterBuilder
import com.calberio.util.adapters.AdapterDelegateBuilder
import com.`is`.android.R
import com.`is`.android.components.layouts.LineInfoLayout
import com.`is`.android.components.layouts.modeline.ModeLineItem
import com.`is`.android.components.layouts.modeline.ModesLinesFlowLayout
import com.`is`.android.components.view.ModeIconView
import com.`is`.android.databinding.ItemHomeBottomSheetDisruptionsBinding
import com.`is`.android.databinding.ItemHomeBottomSheetFavoriteBinding
import com.`is`.android.databinding.ItemHomeBottomSheetFavoriteLineBinding
import com.`is`.android.databinding.ItemHomeBottomSheetFavoriteScheduleBinding
import com.`is`.android.databinding.ItemHomeBottomSheetGuidingRoadmapBinding
import com.`is`.android.databinding.ItemHomeBottomSheetHeaderBinding
import com.`is`.android.databinding.ItemHomeBottomSheetJourneyBinding
import com.`is`.android.databinding.ItemHomeBottomSheetProximityBinding
import com.`is`.android.databinding.ItemHomeBottomSheetRecentBinding
import com.`is`.android.databinding.ItemHomeBottomSheetUnsetFavoriteBinding
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.tools.Tools
import com.`is`.android.views.schedules.favoritesv2.adapterdelegates.FavoriteNextDeparturesV2GenericAdapterDelegate

internal fun homeAdapter(
    context: Context,
    interaction: HomeFavoriteItemInteraction
): AsyncListDifferDelegationAdapter<HomeItem> {
    // The one inflater is used both by the built adapter and by favoriteScheduleDelegate, which
    // needs it to inflate rows inside a bound item.
    val inflater = LayoutInflater.from(context)
    return AdapterBuilder<HomeItem>().apply {
        // AsyncListDifferDelegationAdapter diffs each new list against the current one with this
        // callback, so HomeItemDiffCallback decides which rows are inserted, moved or rebound.
        diffCallback(HomeItemDiffCallback)
        // Each delegate below claims exactly one HomeItem subtype in whenViewMatches. A new
        // subtype needs its own delegate registered here, or the adapter has no view for it.
        withView(headerDelegate())
        withView(disruptionDelegate(interaction))
        withView(journeyDelegate(interaction))
        withView(unsetFavoriteDelegate(interaction))
        withView(favoriteDelegate(interaction))
        withView(recentDelegate(interaction))
        withView(proximityDelegate(interaction))
        withView(guidingDelegate(interaction))
        withView(favoriteLineDelegate(interaction))
        withView(favoriteScheduleDelegate(interaction, inflater))
    }.build(inflater)
}

/**
 * The header delegate is typed on HomeItem itself rather than a subtype, and it registers no click
 * events.
 */
private fun headerDelegate() = AdapterDelegateBuilder<HomeItem, HomeItem, ItemHomeBottomSheetHeaderBinding>().apply {
    bindDataBinding { inflater, parent -> ItemHomeBottomSheetHeaderBinding.inflate(inflater, parent, false) }
    whenViewMatches { it is HomeItem.Header }
    bindLayout(HeaderDelegateBinder)
}

private fun disruptionDelegate(listener: HomeFavoriteItemInteraction) =
    AdapterDelegateBuilder<HomeItem.Disruption, HomeItem, ItemHomeBottomSheetDisruptionsBinding>().apply {
        bindDataBinding { inflater, parent -> ItemHomeBottomSheetDisruptionsBinding.inflate(inflater, parent, false) }
        whenViewMatches { it is HomeItem.Disruption }
        bindLayout(DisruptionDelegateBinder)
        // The item() lambda is called inside the listener, so a click reports the item bound at
        // click time, not the one present when the listener was set.
        bindEvents { item, binding ->
            binding.itemContainer.setOnClickListener { listener.onDisruptionItemClick(item()) }
        }
    }

private fun journeyDelegate(listener: HomeFavoriteItemInteraction) =
    AdapterDelegateBuilder<HomeItem.Journey, HomeItem, ItemHomeBottomSheetJourneyBinding>().apply {
        bindDataBinding { inflater, parent -> ItemHomeBottomSheetJourneyBinding.inflate(inflater, parent, false) }
        whenViewMatches { it is HomeItem.Journey }
        bindLayout(JourneyDelegateBinder)
        // The row body opens the journey, while journeyOptions sends the same item to the menu
        // callback instead.
        bindEvents { item, binding ->
            binding.itemContainer.setOnClickListener {
                listener.onJourneyItemClick(item())
            }
            binding.journeyOptions.setOnClickListener {
                listener.onJourneyItemMenuClick(item())
            }
        }
    }

private fun favoriteDelegate(listener: HomeFavoriteItemInteraction) =
    AdapterDelegateBuilder<HomeItem.Favorite, HomeItem, ItemHomeBottomSheetFavoriteBinding>().apply {
        bindDataBinding { inflater, parent -> ItemHomeBottomSheetFavoriteBinding.inflate(inflater, parent, false) }
        whenViewMatches { it is HomeItem.Favorite }
        bindLayout(FavoriteDelegateBinder)
        // As with journeys, the container and the "more" button report the same favorite to two
        // different callbacks.
        bindEvents { item, binding ->
            binding.itemContainer.setOnClickListener { listener.onFavoriteItemClick(item()) }
            binding.more.setOnClickListener { listener.onFavoriteItemMenuClick(item()) }
        }
    }

private fun unsetFavoriteDelegate(listener: HomeFavoriteItemInteraction) =
    AdapterDelegateBuilder<HomeItem.UnsetFavorite, HomeItem, ItemHomeBottomSheetUnsetFavoriteBinding>().apply {
        bindDataBinding { inflater, parent -> ItemHomeBottomSheetUnsetFavoriteBinding.inflate(inflater, parent, false) }
        whenViewMatches { it is HomeItem.UnsetFavorite }
        bindLayout(UnsetFavoriteBinder)
        // An unset favorite only reacts to its add button; the rest of the row has no click
        // handler.
        bindEvents { item, binding ->
            binding.add.setOnClickListener { listener.onFavoriteItemAddClick(item()) }
        }
    }

private fun recentDelegate(listener: HomeFavoriteItemInteraction) =
    AdapterDelegateBuilder<HomeItem.Recent, HomeItem, ItemHomeBottomSheetRecentBinding>().apply {
        bindDataBinding { inflater, parent -> ItemHomeBottomSheetRecentBinding.inflate(inflater, parent, false) }
        whenViewMatches { it is HomeItem.Recent }
        bindLayout(RecentDelegateBinder)
        bindEvents { item, binding ->
            binding.itemContainer.setOnClickListener { listener.onRecentItemClick(item()) }
            binding.more.setOnClickListener { listener.onRecentItemMenuClick(item()) }
        }
    }

private fun proximityDelegate(listener: HomeFavoriteItemInteraction) =
    AdapterDelegateBuilder<HomeItem.Proximity, HomeItem, ItemHomeBottomSheetProximityBinding>().apply {
        // Read from the preferences once, on the first inflation
        var hasAccessibility: Boolean? = null
        bindDataBinding { inflater, parent ->
            if (hasAccessibility == null) {
                val sharedPref = PreferenceManager.getDefaultSharedPreferences(parent.context)
                // A missing key reads as false, so accessibility text stays hidden unless the
                // preference was explicitly set to true.
                hasAccessibility = sharedPref.getBoolean("pref_display_all_accessibilities", false)
            }
            ItemHomeBottomSheetProximityBinding.inflate(inflater, parent, false)
        }
        whenViewMatches { it is HomeItem.Proximity }
        // The local helper writes title, distance, mode icons and address into the row's child
        // views by id. Each bind overwrites all four, so recycled rows never keep old values.
        bindLayout { item, binding, _ ->
            fun View.proximityStopAreaInfo(
                title: String,
                distance: Int,
                modes: List<ModeLineItem>,
                address: String?
            ) {
                findViewById<TextView>(R.id.title).text = title
                findViewById<TextView>(R.id.distance).text = distance.toString()
                findViewById<ModesLinesFlowLayout>(R.id.modes_flow_layout).setItems(modes)
                findViewById<TextView>(R.id.address).text = address
            }

            val stopAreaName: String = item.proximity.stopArea.name
                .let { name ->
                    val accessibilityInfoAsText = item.proximity.stopArea.accessibilityInfoAsText
                    // The accessibility text is appended only if it is non-null, non-empty and the
                    // preference flag is true. For example, the name "Gare" with the text
                    // "step-free" becomes "Gare step-free"; otherwise the bare name is used.
                    if (accessibilityInfoAsText?.isNotEmpty() == true && hasAccessibility == true) {
                        name + " ${item.proximity.stopArea.accessibilityInfoAsText}"
                    } else {
                        name
                    }
                }
            val distance = item.proximity.distance
            // The last entry of the stop area's modes is taken as the main mode. For example,
            // modes [BUS, TRAM] show TRAM, and an empty list falls back to Modes.BUS so a mode
            // icon is always shown.
            val mainMode = if (item.proximity.stopArea.modes.isNotEmpty()) {
                item.proximity.stopArea.modes[item.proximity.stopArea.modes.size - 1]
            } else {
                Modes.BUS
            }
            binding.root.proximityStopAreaInfo(
                stopAreaName,
                distance,
                listOf(ModeLineItem(mainMode)),
                item.proximity.stopArea.address
            )
            // Lines are passed through Tools.removeDoublonsByMode with Modes.TRAIN before becoming
            // ModeLineItems. A non-null list, even an empty one, shows the connected-lines
            // container, while null hides it; both branches set visibility because rows are
            // recycled.
            item.proximity.stopArea.proximityLines?.let { lines ->
                val list = Tools.removeDoublonsByMode(lines, Modes.TRAIN).map { line ->
                    ModeLineItem(null, line, null)
                }
                binding.root.findViewById<ModesLinesFlowLayout>(R.id.connected_lines_flow_layout)
                    .setItems(list)
                binding.root.findViewById<LinearLayout>(R.id.connected_line_container).visibility =
                    View.VISIBLE
            } ?: kotlin.run {
                binding.root.findViewById<LinearLayout>(R.id.connected_line_container).visibility =
                    View.GONE
            }
            // The 8 dp vertical margins are reapplied on every bind. The cast assumes the row's
            // parent is a RecyclerView and throws otherwise.
            val margin = binding.root.context.dp2px(8)
            (binding.root.layoutParams as RecyclerView.LayoutParams).setMargins(
                0, margin, 0, margin
            )
        }
        // Only the item container is clickable for proximity rows.
        bindEvents { item, binding ->
            binding.itemContainer.setOnClickListener { listener.onProximityItemClick(item()) }
        }
    }

private fun guidingDelegate(listener: HomeFavoriteItemInteraction) =
    AdapterDelegateBuilder<HomeItem.GuidingRoadMapJourney, HomeItem, ItemHomeBottomSheetGuidingRoadmapBinding>().apply {
        // Guiding roadmap rows are bound by GuidingDelegateBinder and open through a single
        // container click.
        bindDataBinding { inflater, parent -> ItemHomeBottomSheetGuidingRoadmapBinding.inflate(inflater, parent, false) }
        whenViewMatches { it is HomeItem.GuidingRoadMapJourney }
        bindLayout(GuidingDelegateBinder)
        bindEvents { item, binding ->
            binding.itemContainer.setOnClickListener { listener.onGuidingRoadMapItemClick(item()) }
        }
    }

private fun favoriteLineDelegate(listener: HomeFavoriteItemInteraction) =
    AdapterDelegateBuilder<HomeItem.FavoriteLine, HomeItem, ItemHomeBottomSheetFavoriteLineBinding>().apply {
        bindDataBinding { inflater, parent -> ItemHomeBottomSheetFavoriteLineBinding.inflate(inflater, parent, false) }
        whenViewMatches { it is HomeItem.FavoriteLine }
        // The click listener sits on lineDisruptionView rather than on a root container like the
        // other delegates.
        bindLayout(FavoriteLineDelegateBinder)
        bindEvents { item, binding ->
            binding.lineDisruptionView.setOnClickListener {
                listener.onFavoriteLineItemClick(item())
            }
        }
    }

/**
 * The row binding is inflated with the builder's layoutInflater, but the outer inflater is kept
 * for bindFavoriteNextDeparture, which receives it as its last argument.
 */
private fun favoriteScheduleDelegate(
    listener: HomeFavoriteItemInteraction,
    inflater: LayoutInflater
) =
    AdapterDelegateBuilder<HomeItem.FavoriteSchedule, HomeItem, ItemHomeBottomSheetFavoriteScheduleBinding>().apply {
        bindDataBinding { layoutInflater, parent ->
            ItemHomeBottomSheetFavoriteScheduleBinding.inflate(layoutInflater, parent, false)
        }
        whenViewMatches { it is HomeItem.FavoriteSchedule }
        bindLayout { item, binding, _ ->
            binding.lineDisruptionView.run {
                // The schedule's views are looked up inside lineDisruptionView and handed to the
                // shared next-departure binder from the favorites screen, together with the
                // favorite and its next departure.
                FavoriteNextDeparturesV2GenericAdapterDelegate.bindFavoriteNextDeparture(
                    item.favoriteSchedule,
                    item.nextDeparture,
                    findViewById<ModeIconView>(R.id.mode_icon_view),
                    findViewById<LineInfoLayout>(R.id.line_info_layout),
                    findViewById<TextView>(R.id.stop_name),
                    findViewById<TextView>(R.id.to_label),
                    findViewById<TextView>(R.id.to_value),
                    findViewById<LinearLayout>(R.id.realtime_layout),
                    inflater
                )
            }
            // Like proximity rows, schedule rows reset their vertical margins on each bind and
            // depend on RecyclerView.LayoutParams.
            val margin = binding.root.context.dp2px(8)
            (binding.root.layoutParams as RecyclerView.LayoutParams).setMargins(
                0, margin, 0, margin
            )
        }
        bindEvents { item, binding ->
            binding.lineDisruptionView.setOnClickListener {
                listener.onFavoriteScheduleItemClick(item())
            }
            // The menu view inside lineDisruptionView gets its own listener, so taps on it go to
            // the menu callback rather than the row click.
            binding.lineDisruptionView.findViewById<View>(R.id.menu).setOnClickListener {
                listener.onFavoriteScheduleMenuItemClick(item())
            }
        }
    }

/**
 * With null options the view is left untouched, keeping whatever background and margins it already
 * had.
 */
internal fun View.setOptions(options: HomeItem.CardOptions?) {
    options?.let {
        this.setBackgroundResource(
            when {
                // The two corner flags select one of four backgrounds: both flags give a fully
                // rounded card, one flag rounds only that edge, and neither gives square corners.
                options.hasTopCorners && options.hasBottomCorners -> R.drawable.card_view_cornered
                options.hasTopCorners -> R.drawable.card_view_cornered_top
                options.hasBottomCorners -> R.drawable.card_view_cornered_bottom
                else -> R.drawable.card_view_not_cornered
            }
        )

        // Top and bottom margins are chosen independently, each 8 dp or 0, and horizontal margins
        // are always 0. For example, hasTopMargin true and hasBottomMargin false gives
        // setMargins(0, dp2px(8), 0, 0).
        val margin = if (options.hasTopMargin) {
            context.dp2px(8)
        } else {
            0
        }
        val bottomMargin = if (options.hasBottomMargin) {
            context.dp2px(8)
        } else {
            0
        }
        (layoutParams as RecyclerView.LayoutParams).setMargins(0, margin, 0, bottomMargin)
    }
}
