/*
 * Places a full-screen map under an anchored bottom sheet of home cards, keeping the floating
 * button and the map padding just above the sheet's visible top. updateMarginsToSheet runs again
 * on every slide, after posted layouts, on map ready and after state restore, because the sheet's
 * top only settles after layout. The sheet's corners flatten when it expands and round again when
 * it leaves that state. An empty card list hides the sheet, and new items bring it back collapsed.
 * The first location fix recenters the map once.
 */
package com.`is`.android.views.home.publictransit.map

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.`is`.android.R
import com.`is`.android.domain.menu.Section
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.aroundmev3.ProximityViewModel
import com.`is`.android.views.base.behaviour.AnchorSheetBehavior
import com.`is`.android.views.base.fragments.GenericMapFragment
import com.`is`.android.views.home.bottomsheet.HomeBottomSheetFragment
import com.`is`.android.views.home.bottomsheet.HomeBottomSheetViewModel
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

/**
 * Public transport home with a map: the map fills the screen and the home cards sit in an
 * anchored bottom sheet above it; the button opens the trip search.
 */
class HomeMapTransitFragment : NavigationFragment(), GenericMapFragment.MapReadyListener {

    /**
     * Set in onViewCreated. Other methods check isInitialized first, because onViewCreated returns
     * before setting it when the sheet has no behavior.
     */
    lateinit var bottomSheetBehavior: AnchorSheetBehavior<View>
    private var bottomSheet: MaterialCardView? = null
    private var fab: FloatingActionButton? = null
    private var googleMap: GoogleMap? = null
    /**
     * Becomes true only when a fix was applied to a ready map; a fix that arrives before the map
     * is ready leaves it false, so a later fix still centers the map.
     */
    private var centeredOnUser = false

    /**
     * Resolved on first use, which is in onActivityCreated.
     */
    private val bottomSheetViewModel by lazy {
        HomeBottomSheetViewModelResolver(this, null, ActivityViewModelStoreOwner(this), null)() as HomeBottomSheetViewModel
    }
    private val proximityViewModel by lazy {
        ProximityViewModelResolver(this, null, ActivityViewModelStoreOwner(this), null)() as ProximityViewModel
    }

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions.Builder().setTitle(getString(R.string.nav_home)).build()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.home_map_transit_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On first creation the map and the bottom-sheet fragments are added in one transaction.
        // After recreation they are restored, and only the map callback is pointed at this
        // instance again.
        if (childFragmentManager.findFragmentById(R.id.home_map_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.home_map_container, GenericMapFragment.newInstance(this, GenericMapFragment.MapOptions().apply { setBottomBarActive(false) }))
                .replace(R.id.home_bottom_sheet_container, HomeBottomSheetFragment())
                .commit()
        } else {
            (childFragmentManager.findFragmentById(R.id.home_map_container) as? GenericMapFragment<*>)?.setCallbackReady(this)
        }

        fab = view.findViewById<FloatingActionButton>(R.id.home_fab)?.apply {
            // Opens the trip section with an empty bundle, and only when the host is MainCalbeRio.
            setOnClickListener { (activity as? MainCalbeRio)?.display(Section.TRIP, Bundle()) }
        }

        val sheet = view.findViewById<MaterialCardView>(R.id.home_bottom_sheet)
        bottomSheet = sheet
        // Returns without callbacks or margins when the sheet has no AnchorSheetBehavior.
        bottomSheetBehavior = AnchorSheetBehavior.from<View>(sheet) ?: return
        bottomSheetBehavior.addAnchorSheetCallback(object : AnchorSheetBehavior.AnchorSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                val cornerRadius = sheet.context.dp2px(CORNER_RADIUS_DP).toFloat()
                // Expanding animates from the current radius down to 0. Any other state rounds the
                // corners to 16 dp only when they are flat, so repeated non-expanded states do not
                // restart the animation.
                if (newState == AnchorSheetBehavior.STATE_EXPANDED) {
                    animateRadius(sheet.radius, 0f, BottomSheetRadiusUpdate(sheet))
                } else if (sheet.radius == 0f) {
                    animateRadius(0f, cornerRadius, BottomSheetRadiusUpdate(sheet))
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Each slide step recomputes the margins so the button and map controls follow the
                // sheet.
                updateMarginsToSheet()
            }
        })
        // Posted because sheet.top and the parent height are only valid after the first layout
        // pass.
        sheet.post { updateMarginsToSheet() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bottomSheetViewModel.bottomSheetList.observe(viewLifecycleOwner, Observer { items ->
            if (items.isNullOrEmpty()) {
                hideCard()
            } else if (::bottomSheetBehavior.isInitialized && bottomSheetBehavior.state == AnchorSheetBehavior.STATE_HIDDEN) {
                bottomSheetBehavior.state = AnchorSheetBehavior.STATE_COLLAPSED
                bottomSheet?.post { updateMarginsToSheet() }
            }
        })
        proximityViewModel.getLocation().observe(viewLifecycleOwner, Observer { location ->
            if (!centeredOnUser && location != null) {
                // Marks the map as centered only when there was a map to move.
                centeredOnUser = googleMap != null
                googleMap?.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                    LatLng(location.latitude, location.longitude), GenericMapFragment.DEFAULT_MAP_ZOOM_LEVEL.toFloat() + 3))
            }
        })
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Reapplies the margins after the layout, since the restored state can move the sheet.
        if (BottomSheetBehaviorRef(this).get() != null) {
            bottomSheet?.post { updateMarginsToSheet() }
        }
    }

    override fun onPause() {
        super.onPause()
        // An expanded sheet comes back anchored so the map stays visible.
        if (::bottomSheetBehavior.isInitialized && BottomSheetBehaviorRef(this).get() != null
            && bottomSheetBehavior.state == AnchorSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = AnchorSheetBehavior.STATE_ANCHOR
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // Starts on the user or network location, 3 zoom levels past the default, before any live
        // fix.
        val location = proximityViewModel.getUserOrNetworkLocation()
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
            LatLng(location.latitude, location.longitude), GenericMapFragment.DEFAULT_MAP_ZOOM_LEVEL.toFloat() + 3))
        // The map padding can only be set now that the map exists.
        updateMarginsToSheet()
    }

    /**
     * Hides the sheet when there is no card to show, and brings the map and the button down.
     */
    fun hideCard() {
        if (!::bottomSheetBehavior.isInitialized || BottomSheetBehaviorRef(this).get() == null) return
        // Posted so it runs on the sheet's thread after the pending layout.
        bottomSheet?.post(HideCardLayoutRunnable(bottomSheetBehavior, this))
    }

    fun setFabMargin(bottomMargin: Int) {
        val fab = fab ?: return
        (fab.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.bottomMargin = bottomMargin
            fab.layoutParams = it
        }
    }

    fun setGoogleMapPadding(topPadding: Int, bottomPadding: Int) {
        // Only the top and bottom are padded, which moves the map controls and the camera's center
        // out from under the sheet.
        googleMap?.setPadding(0, topPadding, 0, bottomPadding)
    }

    /**
     * Keeps the button and the map's own controls just above the top of the sheet.
     */
    private fun updateMarginsToSheet() {
        val sheet = bottomSheet ?: return
        val parent = sheet.parent as? View ?: return
        val margin = sheet.context.dp2px(8)
        // The visible height is the parent height minus the sheet top, floored at 0. For example,
        // with a parent of 1800 px, a top of 1200 and 8 dp = 16 px, the button margin and map
        // bottom padding are 616 and the top padding is 16.
        val visibleSheetHeight = (parent.height - sheet.top).coerceAtLeast(0)
        setFabMargin(visibleSheetHeight + margin)
        setGoogleMapPadding(margin, visibleSheetHeight + margin)
    }

    private fun animateRadius(from: Float, to: Float, update: (Float) -> Unit) {
        // Animates whole pixels: from and to are truncated by toInt, so 32.7 starts at 32. Each
        // frame goes to update through AnimatedFloatListener.
        ValueAnimator.ofInt(from.toInt(), to.toInt()).apply {
            addUpdateListener(AnimatedFloatListener(update))
            duration = RADIUS_ANIMATION_MS
            start()
        }
    }

    companion object {
        private const val CORNER_RADIUS_DP = 16
        private const val RADIUS_ANIMATION_MS = 200L

        fun newInstance(): HomeMapTransitFragment = HomeMapTransitFragment()
    }
}
