/*
 * Shows one ride-sharing ad on a map with its details. The ad list and the current ad live in an
 * activity-scoped AdViewModel that newInstance fills; only the context name goes in the arguments.
 * onViewCreated adds a child map fragment and binds the details. Once the map is ready, onMapReady
 * wires previous, next and center, and showAdInMap draws the stops and enables the arrows.
 * Previous and next swap the current ad in the view model and rebind the details, the map and the
 * menu. The owner's menu actions end by going back.
 */
package com.`is`.android.views.ads

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.domain.ridesharing.ad.RideSharingAd
import com.`is`.android.sharedextensions.bundleOf
import com.`is`.android.tools.InjectorUtils
import com.`is`.android.tools.MapTools
import com.`is`.android.tools.Tools
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.ads.edit.EditAdActivity
import com.`is`.android.views.base.fragments.GenericMapFragment
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

/**
 * A ride-sharing ad on a map with its details; previous and next go through the ads of the list it
 * was opened from. The owner of the ad can edit, disable, enable or delete it.
 */
class AdDetailFragment : NavigationFragment(), GenericMapFragment.MapReadyListener {

    enum class Direction {
        PREVIOUS, NEXT
    }

    /**
     * Lazy, so the arguments are read once, on first use. A missing value falls back to
     * FULL_DETAILS; an unknown name makes valueOf throw.
     */
    private val adContext: RideSharingAd.Context by lazy {
        RideSharingAd.Context.valueOf(arguments?.getString(INTENT_CONTEXT) ?: RideSharingAd.Context.FULL_DETAILS.toString())
    }

    private lateinit var viewModel: AdViewModel
    private var mapFragment: GenericMapFragment<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        // The activity-scoped instance newInstance filled.
        viewModel = ViewModelProviders.of(activity, InjectorUtils.getAdViewModelFactory(activity)).get(AdViewModel::class.java)
        // Checked once, at creation, against the ad that is current then. Moving to another ad
        // does not change whether the menu is offered.
        setHasOptionsMenu(adContext == RideSharingAd.Context.FULL_DETAILS && isOwnAd())
    }

    override fun hasToolbar(): ToolbarOptions? = ToolbarOptions(title = getString(R.string.ad_details))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.ad_detail_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This fragment is the map's ready listener, so onMapReady follows once the child map has
        // loaded.
        mapFragment = GenericMapFragment.newInstance(this, null).also {
            childFragmentManager.beginTransaction().replace(R.id.map_container, it).commit()
        }
        bindAd()
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        mapFragment?.let { fragment ->
            fragment.showActionsContainer()
            fragment.setNavigationListeners(
                View.OnClickListener { navigateThroughAds(Direction.PREVIOUS) },
                View.OnClickListener { navigateThroughAds(Direction.NEXT) }
            )
            fragment.setOnActionsListener(object : GenericMapFragment.OnGenericMapActions {
                override fun onCenterActionClick() {
                    fragment.mapView?.let { showAdInMap(it) }
                }
            })
            // The listeners are set first, so a null map only skips the first drawing.
            showAdInMap(googleMap ?: return)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.ad_detail_menu, menu)
        // Only one of disable and enable shows. With no current ad, the ad counts as disabled, so
        // enable shows.
        val enabled = viewModel.currentAd?.isEnabled == true
        menu.findItem(R.id.menu_ad_disable)?.isVisible = enabled
        menu.findItem(R.id.menu_ad_enable)?.isVisible = !enabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Without a current ad, every item goes to the default handling.
        val ad = viewModel.currentAd ?: return super.onOptionsItemSelected(item)
        return when (item.itemId) {
            R.id.menu_ad_edit -> {
                // The outcome arrives in onActivityResult under EDIT_AD_REQUEST.
                startActivityForResult(Intent(activity, EditAdActivity::class.java).putExtra(EditAdActivity.INTENT_AD, ad), EDIT_AD_REQUEST)
                true
            }
            R.id.menu_ad_disable -> {
                viewModel.disableAd(ad.id, { reloadAfterChange(R.string.ad_disabled) }, { showError() })
                true
            }
            R.id.menu_ad_enable -> {
                viewModel.enableAd(ad.id, { reloadAfterChange(R.string.ad_enabled) }, { showError() })
                true
            }
            R.id.menu_ad_delete -> {
                // The ad no longer exists, so the screen goes back rather than keep showing it.
                viewModel.deleteAd(ad.id, {
                    Tools.toast(activity, getString(R.string.ad_deleted))
                    findNavController().popBack()
                }, { showError() })
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list, reloaded on resume, shows the ad as edited.
        if (requestCode == EDIT_AD_REQUEST && resultCode == Activity.RESULT_OK) findNavController().popBack()
    }

    /**
     * Disable and enable both end here: a toast, then back to the previous screen.
     */
    private fun reloadAfterChange(message: Int) {
        Tools.toast(activity, getString(message))
        findNavController().popBack()
    }

    private fun showError() {
        Tools.toast(activity, getString(R.string.error_generic))
    }

    private fun isOwnAd(): Boolean {
        // No current ad, or no user on it, counts as not the user's own.
        val adUser = viewModel.currentAd?.user ?: return false
        return Contents.get().userManager.isCurrentUser(adUser)
    }

    private fun bindAd() {
        // With no current ad, the view stays as it was inflated.
        val ad = viewModel.currentAd ?: return
        val adapter = AdAdapter(activity, adContext)
        adapter.fillRideSharingAd(view?.findViewById(R.id.infoAd), ad)
        // Another user's ad, opened from results, is booked or asked for from here.
        view?.findViewById<View>(R.id.reply_button)?.apply {
            // Shown only in read-only contexts and for another user's ad. The listener is set
            // either way.
            visibility = if (adContext.isReadOnly && !isOwnAd()) View.VISIBLE else View.GONE
            // Contact uses the pickup and drop-off stops held in the view model.
            setOnClickListener { adapter.confirmContact(requireContext(), ad, viewModel.pickupStop, viewModel.dropOffStop) }
        }
    }

    private fun showAdInMap(map: GoogleMap) {
        val context = context ?: return
        val ad = viewModel.currentAd ?: return
        // Cleared first, because previous and next redraw on the same map.
        map.clear()
        // The arrows follow the neighbours: for the first of three ads, previous is disabled and
        // next is enabled.
        mapFragment?.enableMapPrevious(getAdFromDirection(Direction.PREVIOUS) != null)
        mapFragment?.enableMapNext(getAdFromDirection(Direction.NEXT) != null)
        val points = mutableListOf<LatLng>()
        ad.from?.let {
            map.addMarker(MapTools.getMarkerItemFromStop(context, it, R.drawable.ic_place_start_24dp))
            points.add(LatLng(it.lat, it.lon))
        }
        ad.step?.let {
            map.addMarker(MapTools.getMarkerItemFromStop(context, it, R.drawable.ic_marker))
            points.add(LatLng(it.lat, it.lon))
        }
        ad.to?.let {
            map.addMarker(MapTools.getMarkerItemFromStop(context, it, R.drawable.ic_place_end_24dp))
            points.add(LatLng(it.lat, it.lon))
        }
        // Centring needs at least one stop; an ad with none leaves the camera where it was.
        if (points.isNotEmpty()) {
            MapTools.centerMap(points, map, true, resources.getDimensionPixelSize(R.dimen.padding_level_ad))
        }
    }

    private fun navigateThroughAds(direction: Direction) {
        // At either end of the list, nothing happens.
        getAdFromDirection(direction)?.let { ad ->
            viewModel.currentAd = ad
            bindAd()
            mapFragment?.mapView?.let { showAdInMap(it) }
            // Rebuilds the menu so that enable or disable matches the new ad.
            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * The position comes from indexOf, which compares by equality, and an ad not in the list has
     * no neighbours. For example, index 0 of 3 ads gives null for PREVIOUS and ads[1] for NEXT.
     */
    private fun getAdFromDirection(direction: Direction): RideSharingAd? {
        val ads = viewModel.ads
        val index = ads.indexOf(viewModel.currentAd)
        if (index < 0) return null
        return ads.getOrNull(if (direction == Direction.PREVIOUS) index - 1 else index + 1)
    }

    companion object {
        /**
         * Key under which the context name is stored in the arguments; adContext reads it back.
         */
        const val INTENT_CONTEXT = "intent_ad_context"
        /**
         * Request code matched in onActivityResult.
         */
        private const val EDIT_AD_REQUEST = 1

        fun newInstance(
            main: MainCalbeRio,
            context: RideSharingAd.Context,
            ads: List<RideSharingAd>,
            ad: RideSharingAd
        ): Fragment {
            // The ads stay in the activity-scoped view model; only the context goes in arguments.
            ViewModelProviders.of(main, InjectorUtils.getAdViewModelFactory(main)).get(AdViewModel::class.java).apply {
                // Replaces whatever an earlier detail screen left in the same activity's view
                // model.
                this.ads = ads
                this.currentAd = ad
            }
            return AdDetailFragment().apply {
                arguments = bundleOf(INTENT_CONTEXT to context.toString())
            }
        }
    }
}
