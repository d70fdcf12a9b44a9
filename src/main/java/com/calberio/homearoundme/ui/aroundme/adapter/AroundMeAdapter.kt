/*
 * Builds the list adapter for the around-me bottom sheet by mapping each AroundMeItem subtype to
 * its own data-bound layout. aroundMeAdapter registers one delegate per subtype and a shared diff
 * callback. Each delegate inflates its binding, claims items by type check and binds them in
 * bindLayout. The result delegates and the more-info delegate also wire a click back to the
 * caller's onItemClicked. One nested Category.Adapter is created up front and reused by the
 * category row, and setCardOptions chooses the card background and divider visibility from each
 * item's corner flags.
 */
package com.calberio.homearoundme.ui.aroundme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.proximity.model.AroundMeItem
import com.calberio.homearoundme.data.proximity.model.CardOptions
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemBikeParkBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemBikeSharingStationBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemCarSharingStationBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemCategoryRecyclerViewBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemLineStopAreaBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemLineStopPointBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemLineStopPointLinesBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemMoreInfosBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemParkAndRideBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemParkBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemPointOfSaleBinding
import com.calberio.util.adapters.AdapterBuilder
import com.calberio.util.adapters.AdapterDelegateBuilder

/**
 * onItemClicked is handed to every delegate except the category one and receives the bound item;
 * onCategoryClicked only reaches the nested category adapter.
 */
fun aroundMeAdapter(
    context: Context,
    onCategoryClicked: (AroundMeItem.Category.Type) -> Unit,
    onItemClicked: (AroundMeItem) -> Unit
): AsyncListDifferDelegationAdapter<AroundMeItem> {
    val inflater = LayoutInflater.from(context)
    // Created once per outer adapter, so every bind of a category row submits to this same
    // instance; categoryDelegate relies on that when it attaches it only once.
    val categoryAdapter = Category.Adapter(inflater, onCategoryClicked)

    return AdapterBuilder<AroundMeItem>().apply {
        // The async list differ compares old and new lists through this callback, so updates are
        // computed off the calling code rather than by full rebinds.
        diffCallback(AroundMeDiffCallback)
        withView(categoryDelegate(categoryAdapter))
        withView(bikeDelegate(onItemClicked))
        withView(bikeSharingDelegate(onItemClicked))
        withView(carSharingDelegate(onItemClicked))
        withView(lineStopPointDelegate(inflater, onItemClicked))
        withView(stopAreaDelegate(inflater, onItemClicked))
        withView(moreInfoDelegate(onItemClicked))
        withView(parkAndRideDelegate(onItemClicked))
        withView(parkDelegate(onItemClicked))
        withView(pointOfSaleDelegate(onItemClicked))
    }.build(inflater)
}

/**
 * Unlike the other delegates this one registers no bindEvents; category clicks are handled inside
 * the nested adapter through onCategoryClicked.
 */
private fun categoryDelegate(adapter: Category.Adapter) =
    AdapterDelegateBuilder<AroundMeItem.Category, AroundMeItem, AroundMeBottomSheetItemCategoryRecyclerViewBinding>().apply {
        bindDataBinding { layoutInflater, viewGroup ->
            AroundMeBottomSheetItemCategoryRecyclerViewBinding.inflate(
                layoutInflater,
                viewGroup,
                false
            )
        }
        whenViewMatches { it is AroundMeItem.Category }
        // submitList runs on every bind, so a new categories list reaches the nested adapter even
        // when the RecyclerView is already set up.
        bindLayout { categories, binding, _ ->
            adapter.submitList(categories.items)
            val rcv = binding.categoryRecyclerView
            // Only the first bind of a given RecyclerView attaches the shared adapter and sets
            // fixed size and disabled nested scrolling; later binds skip this block and only push
            // the list.
            if (rcv.adapter == null) {
                rcv.adapter = adapter
                rcv.setHasFixedSize(true)
                rcv.isNestedScrollingEnabled = false
            }
        }
    }

/**
 * Template for the simple result delegates below: bind the item to the layout's data variable,
 * style the card, and forward card clicks.
 */
private fun bikeDelegate(onClickListener: (AroundMeItem) -> Unit) =
    AdapterDelegateBuilder<AroundMeItem.Result.BikePark, AroundMeItem, AroundMeBottomSheetItemBikeParkBinding>().apply {
        bindDataBinding { layoutInflater, viewGroup ->
            AroundMeBottomSheetItemBikeParkBinding.inflate(
                layoutInflater,
                viewGroup,
                false
            )
        }
        whenViewMatches { it is AroundMeItem.Result.BikePark }
        bindLayout { item, binding, _ ->
            binding.data = item
            // Passing the divider lets setCardOptions hide or show it together with the chosen
            // corner shape.
            binding.cardView.setCardOptions(item.cardOptions, binding.divider)
        }

        bindEvents { item, binding ->
            binding.cardView.setOnClickListener {
                // item is called inside the click handler, so the item is looked up when the click
                // happens rather than when the listener is set.
                onClickListener(item())
            }
        }
    }

/**
 * Same shape as bikeDelegate, for BikeSharingStation items and their own layout.
 */
private fun bikeSharingDelegate(onClickListener: (AroundMeItem) -> Unit) =
    AdapterDelegateBuilder<AroundMeItem.Result.BikeSharingStation, AroundMeItem, AroundMeBottomSheetItemBikeSharingStationBinding>().apply {
        bindDataBinding { layoutInflater, viewGroup ->
            AroundMeBottomSheetItemBikeSharingStationBinding.inflate(
                layoutInflater,
                viewGroup,
                false
            )
        }
        whenViewMatches { it is AroundMeItem.Result.BikeSharingStation }
        bindLayout { item, binding, _ ->
            binding.data = item
            binding.cardView.setCardOptions(item.cardOptions, binding.divider)
        }

        bindEvents { item, binding ->
            binding.cardView.setOnClickListener {
                onClickListener(item())
            }
        }
    }

/**
 * Same shape as bikeDelegate, for CarSharingStation items.
 */
private fun carSharingDelegate(onClickListener: (AroundMeItem) -> Unit) =
    AdapterDelegateBuilder<AroundMeItem.Result.CarSharingStation, AroundMeItem, AroundMeBottomSheetItemCarSharingStationBinding>().apply {
        bindDataBinding { layoutInflater, viewGroup ->
            AroundMeBottomSheetItemCarSharingStationBinding.inflate(
                layoutInflater,
                viewGroup,
                false
            )
        }
        whenViewMatches { it is AroundMeItem.Result.CarSharingStation }
        bindLayout { item, binding, _ ->
            binding.data = item
            binding.cardView.setCardOptions(item.cardOptions, binding.divider)
        }

        bindEvents { item, binding ->
            binding.cardView.setOnClickListener {
                onClickListener(item())
            }
        }
    }

/**
 * Same shape as bikeDelegate, for Park items.
 */
private fun parkDelegate(onClickListener: (AroundMeItem) -> Unit) =
    AdapterDelegateBuilder<AroundMeItem.Result.Park, AroundMeItem, AroundMeBottomSheetItemParkBinding>().apply {
        bindDataBinding { layoutInflater, viewGroup ->
            AroundMeBottomSheetItemParkBinding.inflate(
                layoutInflater,
                viewGroup,
                false
            )
        }
        whenViewMatches { it is AroundMeItem.Result.Park }
        bindLayout { item, binding, _ ->
            binding.data = item
            binding.cardView.setCardOptions(item.cardOptions, binding.divider)
        }

        bindEvents { item, binding ->
            binding.cardView.setOnClickListener {
                onClickListener(item())
            }
        }
    }

/**
 * Same shape as bikeDelegate, for ParkAndRide items.
 */
private fun parkAndRideDelegate(onClickListener: (AroundMeItem) -> Unit) =
    AdapterDelegateBuilder<AroundMeItem.Result.ParkAndRide, AroundMeItem, AroundMeBottomSheetItemParkAndRideBinding>().apply {
        bindDataBinding { layoutInflater, viewGroup ->
            AroundMeBottomSheetItemParkAndRideBinding.inflate(
                layoutInflater,
                viewGroup,
                false
            )
        }
        whenViewMatches { it is AroundMeItem.Result.ParkAndRide }
        bindLayout { item, binding, _ ->
            binding.data = item
            binding.cardView.setCardOptions(item.cardOptions, binding.divider)
        }

        bindEvents { item, binding ->
            binding.cardView.setOnClickListener {
                onClickListener(item())
            }
        }
    }

/**
 * Same shape as bikeDelegate, for PointOfSale items.
 */
private fun pointOfSaleDelegate(onClickListener: (AroundMeItem) -> Unit) =
    AdapterDelegateBuilder<AroundMeItem.Result.PointOfSale, AroundMeItem, AroundMeBottomSheetItemPointOfSaleBinding>().apply {
        bindDataBinding { layoutInflater, viewGroup ->
            AroundMeBottomSheetItemPointOfSaleBinding.inflate(
                layoutInflater,
                viewGroup,
                false
            )
        }
        whenViewMatches { it is AroundMeItem.Result.PointOfSale }
        bindLayout { item, binding, _ ->
            binding.data = item
            binding.cardView.setCardOptions(item.cardOptions, binding.divider)
        }

        bindEvents { item, binding ->
            binding.cardView.setOnClickListener {
                onClickListener(item())
            }
        }
    }

/**
 * Needs the outer inflater to create one child row per line inside the card.
 */
private fun lineStopPointDelegate(inflater: LayoutInflater, onClickListener: (AroundMeItem) -> Unit) =
    AdapterDelegateBuilder<AroundMeItem.Result.ClusteredLineStopPoint, AroundMeItem, AroundMeBottomSheetItemLineStopPointBinding>().apply {
        bindDataBinding { layoutInflater, viewGroup ->
            AroundMeBottomSheetItemLineStopPointBinding.inflate(
                layoutInflater,
                viewGroup,
                false
            )
        }
        whenViewMatches { it is AroundMeItem.Result.ClusteredLineStopPoint }
        bindLayout { item, binding, _ ->
            binding.data = item
            // Views are recycled, so without clearing first the rows of a previously bound stop
            // would pile up under the new ones.
            binding.lines.removeAllViews()
            // Keeps the first line seen for each number; lines numbered 1, 1 and 4 give two rows,
            // 1 and 4, in that order.
            item.lines.distinctBy { it.number }.forEach { line ->
                val b = AroundMeBottomSheetItemLineStopPointLinesBinding.inflate(inflater)
                b.line = line 
                binding.lines.addView(b.root)
            }
            // Card styling does not depend on the line rows, so it runs after them here and before
            // them in stopAreaDelegate.
            binding.cardView.setCardOptions(item.cardOptions, binding.divider)
        }

        bindEvents { item, binding ->
            binding.cardView.setOnClickListener {
                onClickListener(item())
            }
        }
    }

/**
 * Builds line rows like lineStopPointDelegate but additionally hides the container when there are
 * none.
 */
private fun stopAreaDelegate(inflater: LayoutInflater, onClickListener: (AroundMeItem) -> Unit) =
    AdapterDelegateBuilder<AroundMeItem.Result.StopArea, AroundMeItem, AroundMeBottomSheetItemLineStopAreaBinding>().apply {
        bindDataBinding { layoutInflater, viewGroup ->
            AroundMeBottomSheetItemLineStopAreaBinding.inflate(
                layoutInflater,
                viewGroup,
                false
            )
        }
        whenViewMatches { it is AroundMeItem.Result.StopArea }
        bindLayout { item, binding, _ ->
            binding.data = item
            binding.cardView.setCardOptions(item.cardOptions, binding.divider)

            binding.lines.removeAllViews()
            item.lines.distinctBy { it.number }.forEach { line ->
                val b = AroundMeBottomSheetItemLineStopPointLinesBinding.inflate(inflater)
                b.line = line 
                binding.lines.addView(b.root)
            }
            // An area with an empty lines list, or only lines dropped by distinctBy, ends with
            // zero children and the container goes GONE; any row makes it visible again, which a
            // recycled view needs.
            if (binding.lines.childCount == 0) {
                binding.lines.isVisible = false
            } else {
                binding.lines.isVisible = true
            }
        }

        bindEvents { item, binding ->
            binding.cardView.setOnClickListener {
                onClickListener(item())
            }
        }
    }

/**
 * This card has no divider and is clicked through its openMap view rather than the whole card.
 */
private fun moreInfoDelegate(onClickListener: (AroundMeItem) -> Unit) =
    AdapterDelegateBuilder<AroundMeItem.More.Info, AroundMeItem, AroundMeBottomSheetItemMoreInfosBinding>().apply {
        bindDataBinding { layoutInflater, viewGroup ->
            AroundMeBottomSheetItemMoreInfosBinding.inflate(
                layoutInflater,
                viewGroup,
                false
            )
        }
        whenViewMatches { it is AroundMeItem.More.Info }
        bindLayout { item, binding, _ ->
            binding.cardView.setCardOptions(item.cardOptions)
        }

        bindEvents { item, binding ->
            binding.openMap.setOnClickListener {
                onClickListener(item())
            }
        }
    }

/**
 * Four cases from the two flags: both corners gives a fully rounded card and a hidden divider; top
 * only gives a top-rounded card with the divider shown; bottom only gives a bottom-rounded card
 * with the divider hidden; neither gives a square card with the divider shown. The divider is
 * shown exactly when the card has no bottom corners.
 */
private fun View.setCardOptions(options: CardOptions, divider: View? = null) {

    @DrawableRes
    val background = if (options.hasTopCorners && options.hasBottomCorners) {
        // isInvisible hides the divider but keeps its space, so the card height matches the cases
        // where it is shown; with a null divider, ?. skips it.
        divider?.isInvisible = true
        R.drawable.around_me_card_view_cornered
    } else if (options.hasTopCorners) {
        divider?.isVisible = true
        R.drawable.around_me_card_view_cornered_top
    } else if (options.hasBottomCorners) {
        divider?.isInvisible = true
        R.drawable.around_me_card_view_cornered_bottom
    } else {
        divider?.isVisible = true
        R.drawable.around_me_card_view_not_cornered
    }
    // The whole background is replaced on each bind, so a recycled view never keeps the shape of
    // the item it showed before.
    setBackgroundResource(background)
}
