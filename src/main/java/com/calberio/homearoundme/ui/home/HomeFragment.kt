/*
 * The view model's events drive the screen: applyMode shows one bottom sheet and hides the others,
 * and the sheet callbacks keep the search bar and the map padding in step as the sheets slide. Map
 * gestures and taps go to the view model, which produces a new list; each list fills the adapter
 * and mapViewModel, whose markers showMarkers draws in a coroutine. onViewCreated builds the
 * sheets, list, search bar and map before onActivityCreated subscribes and applies the current
 * mode. The map can become ready before or after that, so onMapReady redraws markers and padding
 * itself. Sheet states and the camera are kept across view recreations through onPause and
 * onViewStateRestored.
 */
package com.calberio.homearoundme.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.proximity.model.AroundMeItem
import com.calberio.homearoundme.data.proximity.model.AroundMeMapItem
import com.calberio.homearoundme.databinding.HomeFragmentBinding
import com.calberio.homearoundme.databinding.HomeSearchBarBinding
import com.calberio.homearoundme.ui.aroundme.AroundMeDetailBottomSheetFragment
import com.calberio.homearoundme.ui.aroundme.adapter.aroundMeAdapter
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.EventObserver
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.card.MaterialCardView
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.domain.menu.Section
import com.`is`.android.domain.poi.POI
import com.`is`.android.domain.trip.TripParameter
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.tools.Tools
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.base.behaviour.AnchorMaterialBottomSheetBehavior
import com.`is`.android.views.home.bottomsheet.HomeBottomSheetFragment
import com.`is`.android.views.search.SearchTabActivity
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.util.Date
import kotlin.math.max

/**
 * Home of the "home around me" feature: a map under three bottom sheets. In START mode the home
 * sheet shows the user's cards; moving or tapping the map switches to AROUND_ME mode, whose sheet
 * lists what is near the map's centre (also shown as markers); choosing a result opens the
 * detail sheet (AROUND_ME_DETAIL). Back goes down these modes again. The search bar on top opens
 * the trip search.
 */
class HomeFragment : NavigationFragment(), HomeInterface {

    /** Shared with the activity, so the detail sheet's fragment sees the same selection. */
    val viewModel: HomeViewModel by lazy {
        // Resolved on first access, so it needs the fragment to be attached; the resolver's result
        // is cast, and a result of another type throws ClassCastException.
        HomeViewModelResolver(this, null, ActivityViewModelStoreOwner(this), null)() as HomeViewModel
    }
    private val mapViewModel: HomeMapViewModel by lazy {
        // Outlives the view: onPause and every camera idle store the camera here, and onMapReady
        // reads it back for the new map.
        HomeMapViewModelResolver(this, null, null)() as HomeMapViewModel
    }
    /**
     * Gives the main dispatcher for scope and the computation dispatcher on which marker icons are
     * drawn.
     */
    private val dispatcherProvider: CoroutinesDispatcherProvider by lazy(
        DispatcherProviderInjection(this, null, null, null)
    )
    /**
     * Only used for the first camera position when mapViewModel holds none.
     */
    private val locationClient: FusedLocationClient by inject()

    /**
     * Set in onCreateView; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: HomeFragmentBinding
    /**
     * Read through binding on every access, so it always follows the current view.
     */
    val searchBinding: HomeSearchBarBinding get() = binding.searchView

    /**
     * Set and cleared by childViewCallbacks, so it is non-null only while HomeBottomSheetFragment
     * has a view.
     */
    override var homeRecyclerView: RecyclerView? = null
    /**
     * Set in setUpAroundMeList and cleared in onDestroyView.
     */
    override var aroundMeRecyclerView: RecyclerView? = null

    /**
     * Null until setUpBottomSheets, and stays null if the sheet view has no such behaviour; every
     * use goes through ?. so a missing behaviour turns the sheet operations into no-ops.
     */
    var homeBehavior: AnchorMaterialBottomSheetBehavior<View>? = null
    var aroundMeBehavior: AnchorMaterialBottomSheetBehavior<View>? = null
    var detailBehavior: AnchorMaterialBottomSheetBehavior<View>? = null

    /** Padding around the lists of the sheets, in pixels. */
    val defaultRecyclerPadding: Int by lazy { resources.getDimensionPixelSize(R.dimen.home_recycler_padding) }
    /** Top padding of the home list while its sheet is not expanded, in pixels. */
    val topPaddingDefault: Int by lazy { resources.getDimensionPixelSize(R.dimen.home_recycler_top_padding) }
    /** Top of a sheet at its anchor, in pixels from the top of the screen; 0 before layout. */
    val bottomSheetOffset: Int
        get() = homeBehavior?.anchorOffset ?: 0

    /** Set when a sheet was expanded as the view was left, so the callbacks give it its look again. */
    var bottomSheetInitFromResume = false
    /** True while the sheets are being switched for a change of mode. */
    var bottomSheetModeChanging = false
        /**
         * Only applyMode writes it. It stays true until a runnable posted to the root view runs,
         * so the sheet callbacks fired while the states are set can tell a mode change from a user
         * swipe.
         */
        private set

    /**
     * Null until onMapReady and again after onDestroyView; every map operation checks it first.
     */
    private var map: GoogleMap? = null
    /**
     * The markers now on the map, removed before the next set is added.
     */
    private val markers = mutableListOf<Marker>()
    /**
     * One icon per type, kept for the fragment's life; filled from the computation dispatcher, so
     * it is read and written only under its own lock.
     */
    private val markerIcons = mutableMapOf<AroundMeMapItem.IconType, BitmapDescriptor>()
    /**
     * The latest marker job, cancelled when a new list arrives so that an older list cannot
     * replace a newer one.
     */
    private var markersJob: Job? = null
    /**
     * Set when a gesture starts the camera and cleared at the next idle, so only user moves reload
     * the list; animateCamera calls never set it.
     */
    private var cameraMovedByUser = false
    /**
     * Built in setUpAroundMeList, which runs before the list observer in onActivityCreated writes
     * to it.
     */
    private lateinit var aroundMeAdapter: AsyncListDifferDelegationAdapter<AroundMeItem>
    /**
     * Tied to the fragment, not its view: cancelled in onDestroy, which ends every coroutine of
     * scope.
     */
    private val parentJob = Job()
    private val scope by lazy { CoroutineScope(dispatcherProvider.main + parentJob) }

    /** Sheet states saved when the view is left, restored when it comes back. */
    private val savedSheetStates = mutableMapOf<String, Int>()

    /**
     * Registered without recursion (false), so only direct child fragments are seen.
     */
    private val childViewCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            // The list is looked up in the child's own view, which exists only between these two
            // callbacks.
            if (f is HomeBottomSheetFragment) homeRecyclerView = v.findViewById(R.id.bottom_sheet_recycler_view)
        }

        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            if (f is HomeBottomSheetFragment) homeRecyclerView = null
        }
    }

    override fun hasBottomBar(): BottomBarOptions? = BottomBarOptions.Builder().build()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        binding = HomeFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets data-binding expressions in the layout observe LiveData for as long as the view
        // lives.
        binding.lifecycleOwner = viewLifecycleOwner
        // Registered before the transaction below, so the view of the newly added
        // HomeBottomSheetFragment is caught.
        childFragmentManager.registerFragmentLifecycleCallbacks(childViewCallbacks, false)
        // After a recreation the fragment manager restores both sheets; adding them again would
        // create duplicates.
        if (childFragmentManager.findFragmentById(R.id.home_bottom_sheet_container) == null) {
            // commitNow creates the child views before onViewCreated returns, so homeRecyclerView
            // is already set.
            childFragmentManager.beginTransaction()
                .replace(R.id.home_bottom_sheet_container, HomeBottomSheetFragment.newInstance())
                .replace(R.id.detail_bottom_sheet_container, AroundMeDetailBottomSheetFragment())
                .commitNow()
        }
        // setUpAroundMeList must run before onActivityCreated, whose list observer writes to
        // aroundMeAdapter; setUpBottomSheets must run before the applyMode there, which would
        // otherwise find null behaviours and change nothing.
        setUpAroundMeList()
        setUpBottomSheets()
        setUpSearchBar()
        setUpMap()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every observer is tied to viewLifecycleOwner, so it is removed with the view. A new list
        // goes to the sheet's adapter and to mapViewModel, which turns it into the markers
        // observed below.
        viewModel.aroundMeList.observe(viewLifecycleOwner, Observer { list ->
            aroundMeAdapter.items = list
            mapViewModel.setAroundMeItems(list)
            viewModel.listItemsChanged()
        })
        // Each changed-list event brings the list back to its first row.
        viewModel.aroundMeListChanged.observe(viewLifecycleOwner, EventObserver {
            aroundMeRecyclerView?.scrollToPosition(0)
        })
        // The event carries the old and the new mode; only the new one matters here.
        viewModel.modeEvent.observe(viewLifecycleOwner, EventObserver { (_, newMode) -> applyMode(newMode) })
        viewModel.aroundMeItemClicked.observe(viewLifecycleOwner, EventObserver { item ->
            viewModel.switchToDetailedAroundMeView(item)
        })
        // Centres the map on the chosen result; before the map is ready this does nothing.
        viewModel.aroundMeSelectedItem.observe(viewLifecycleOwner, Observer { item ->
            map?.animateCamera(CameraUpdateFactory.newLatLng(item.latLng))
        })
        viewModel.otherItemClicked.observe(viewLifecycleOwner, EventObserver {
            // "Open map": the list goes down so that the map is seen.
            aroundMeBehavior?.state = AnchorMaterialBottomSheetBehavior.STATE_COLLAPSED
        })
        // The bar shows only for 0 to 99: 42 shows it, while 100 or -1 hides it.
        viewModel.progressCount.observe(viewLifecycleOwner, EventObserver { progress ->
            binding.aroundMeProgress.progress = progress
            binding.aroundMeProgress.visibility = if (progress in 0 until 100) View.VISIBLE else View.GONE
        })
        // Hiding moves the bar up by its own bottom edge, e.g. a bottom of 180 px gives -180,
        // taking it fully off the top; 0 brings it back.
        viewModel.recyclerScrolledTopEvent.observe(viewLifecycleOwner, EventObserver { hidden ->
            searchBinding.searchRootView.animate()
                .translationY(if (hidden) -searchBinding.searchRootView.bottom.toFloat() else 0f)
                .start()
        })
        // showMarkers returns early before the map is ready; onMapReady then draws the current
        // value itself.
        mapViewModel.markers.observe(viewLifecycleOwner, Observer { showMarkers(it) })
        // Without waiting for an event, a recreated view shows the sheet of the mode it was left
        // in.
        applyMode(viewModel.currentMode)
    }

    override fun onPause() {
        super.onPause()
        // The property references read each behaviour when get() is called, not when the list is
        // built. A null behaviour is skipped and keeps the state saved before.
        listOf(
            "home" to homeBehaviorReference(this),
            "aroundMe" to aroundMeBehaviorReference(this),
            "detail" to detailBehaviorReference(this)
        ).forEach { (key, behavior) -> behavior.get()?.let { savedSheetStates[key] = it.state } }
        // Lets onMapReady of the next view put the camera back where it was.
        map?.let { mapViewModel.cameraPosition = it.cameraPosition }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Fragments call this after onActivityCreated, so saved states override the anchor and
        // hidden states that applyMode has just set. The map is held in memory only: it applies
        // when this instance gets a new view, and it is empty for a new instance.
        listOf(
            "home" to homeBehaviorReference(this),
            "aroundMe" to aroundMeBehaviorReference(this),
            "detail" to detailBehaviorReference(this)
        ).forEach { (key, behavior) ->
            val state = savedSheetStates[key] ?: return@forEach
            behavior.get()?.state = state
            // An expanded sheet does not slide on restore, so the flag tells its callback to give
            // it the expanded look.
            if (state == AnchorMaterialBottomSheetBehavior.STATE_EXPANDED) bottomSheetInitFromResume = true
        }
    }

    override fun onDestroyView() {
        // Clears everything bound to the old view; markers are dropped so that the next
        // showMarkers does not remove markers of a map that no longer exists.
        childFragmentManager.unregisterFragmentLifecycleCallbacks(childViewCallbacks)
        aroundMeRecyclerView = null
        markers.clear()
        map = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Ends any marker job still running.
        parentJob.cancel()
        super.onDestroy()
    }

    /**
     * Back leaves the detail for the list, and the list for the home cards; at home it is left
     * to the activity.
     */
    override fun onBackPressed(): Boolean {
        // false means the press was used here; true lets the activity apply its own back handling.
        return when (viewModel.currentMode) {
            HomeViewModel.HomeMode.AROUND_ME_DETAIL -> {
                viewModel.updateCurrentMode(HomeViewModel.HomeMode.AROUND_ME)
                false
            }
            HomeViewModel.HomeMode.AROUND_ME -> {
                viewModel.updateCurrentMode(HomeViewModel.HomeMode.START)
                false
            }
            HomeViewModel.HomeMode.START -> true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The search answers with result code 2007 and the chosen place.
        if (resultCode == REQUEST_GO_NOW && data != null) {
            // An intent without a place is ignored.
            val place = Tools.getPlaceFromIntent(data) ?: return
            // With no extras or no mode extra, the mode is 0.
            val poi = POI(data.extras?.getInt("intent_poi_mode") ?: 0, place)
            launchTripSearch(poi)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled search puts the floating bar back.
            retractInHomeMode(searchBinding)
        }
    }

    // region search bar

    /**
     * Search bar as a bar across the top, over an expanded sheet.
     */
    fun expand(searchBinding: HomeSearchBarBinding) {
        // With no margins and no radius the bar spans the screen edge to edge; the back button
        // shows in every mode but START.
        setSearchBarMargins(searchBinding, 0)
        searchBinding.searchRootView.radius = 0f
        searchBinding.backButton.visibility =
            if (viewModel.currentMode == HomeViewModel.HomeMode.START) View.GONE else View.VISIBLE
    }

    /**
     * Floating search bar of the home: the trip search field.
     */
    fun retractInHomeMode(searchBinding: HomeSearchBarBinding) {
        // Shares its margins and radius with retractInAroundMeMode; the two differ only in the
        // back button.
        setSearchBarMargins(searchBinding, resources.getDimensionPixelSize(R.dimen.home_search_bar_margin))
        searchBinding.searchRootView.radius = resources.getDimension(R.dimen.home_card_corner_radius)
        searchBinding.backButton.visibility = View.GONE
    }

    /**
     * Floating search bar over the around-me list, with a button back to the home.
     */
    fun retractInAroundMeMode(searchBinding: HomeSearchBarBinding) {
        setSearchBarMargins(searchBinding, resources.getDimensionPixelSize(R.dimen.home_search_bar_margin))
        searchBinding.searchRootView.radius = resources.getDimension(R.dimen.home_card_corner_radius)
        searchBinding.backButton.visibility = View.VISIBLE
    }

    /**
     * Colours of the search bar: the toolbar colour over an expanded sheet, a white card otherwise.
     */
    fun setSearchBarStateBackgroundColors(expanded: Boolean) {
        // Does nothing while the fragment has no context.
        val context = context ?: return
        val background = ContextCompat.getColor(context, if (expanded) R.color.home_search_bar_expanded else R.color.home_search_bar_background)
        val text = ContextCompat.getColor(context, if (expanded) R.color.home_search_bar_expanded_text else R.color.home_search_bar_text)
        searchBinding.searchRootView.setCardBackgroundColor(background)
        searchBinding.searchText.setTextColor(text)
        // The bar colours are set before this point, so a missing drawable only skips the tint.
        // mutate keeps the tint off other users of the same drawable.
        DrawableCompat.setTint(DrawableCompat.wrap(searchBinding.backButton.drawable ?: return).mutate(), text)
    }

    private fun setSearchBarMargins(searchBinding: HomeSearchBarBinding, margin: Int) {
        // Layout params without margins leave the bar as it is; the params are set back so the new
        // margins take effect.
        val params = searchBinding.searchRootView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(margin, margin, margin, margin)
        searchBinding.searchRootView.layoutParams = params
    }

    private fun setUpSearchBar() {
        // The search answers in onActivityResult.
        searchBinding.goToClickZone.setOnClickListener {
            ISApp.tagManager.track("go")
            val intent = Intent(activity, SearchTabActivity::class.java)
                .putExtra("intent_src_res_id", R.id.go_now)
                .putExtra("intent_search_text_hint", R.string.go_now_hint)
                .putExtra("intent_has_flights", Contents.get().getAirportManager().hasAirports())
                .putExtra("intentsrcposition", 0)
            startActivityForResult(intent, REQUEST_GO_NOW)
        }
        // At START this does nothing, and there the button is hidden anyway.
        searchBinding.backButton.setOnClickListener { onBackPressed() }
    }

    /**
     * Searches a trip from the current position to [poi], leaving now, in the trip section.
     */
    private fun launchTripSearch(poi: POI) {
        val tripParameter = TripParameter()
        // Without a valid position, the start is left as a new TripParameter has it.
        if (Contents.get().isValidPosition()) tripParameter.setFromCurrentPosition()
        tripParameter.setTo(poi)
        tripParameter.resetToDefaultModes()
        tripParameter.setType(TripParameter.TripType.GONOW)
        // Both times are cleared before the departure is set to now, so no earlier arrival time is
        // kept.
        tripParameter.clearDepartureTime()
        tripParameter.clearArrivalTime()
        tripParameter.setDepartureTime(Date())
        // Earlier trip parameters are cleared before the new ones are set, then the place is saved
        // to the recent queries.
        Contents.get().clearTripParameters()
        Contents.get().setTripParameters(tripParameter)
        Contents.get().getRecentQueriesManager().saveInCompletion(activity, poi)
        (activity as? MainCalbeRio)?.display(Section.TRIP, Bundle().apply { putBoolean("intent_trip_parameter", true) })
    }

    // endregion

    // region bottom sheets

    /**
     * Rounds the top corners of a sheet that is not expanded; an expanded one is square.
     */
    fun setRadius(card: MaterialCardView, cornered: Boolean) {
        card.radius = if (cornered) resources.getDimension(R.dimen.home_card_corner_radius) else 0f
    }

    /**
     * Keeps the map's centre and controls above [bottomSheet]; with [animate] the selected result
     * is brought back into view.
     */
    fun setMapPadding(bottomSheet: View, animate: Boolean) {
        // Nothing happens before the map is ready.
        val map = map ?: return
        val height = binding.root.height
        // The top padding is the bar's bottom; the bottom padding is the part of the screen under
        // the sheet's top, e.g. root 2000 px and sheet top 1200 px give 800 px. A sheet below the
        // screen (top 2100) gives 0 through max.
        map.setPadding(0, searchBinding.searchRootView.bottom, 0, max(0, height - bottomSheet.top))
        if (animate) {
            viewModel.aroundMeSelectedItem.value?.let { map.animateCamera(CameraUpdateFactory.newLatLng(it.latLng)) }
        }
    }

    private fun setUpBottomSheets() {
        // The home and list sheets stop at the same anchor, and their callbacks are given the
        // fragment; the detail sheet keeps the behaviour's default anchor.
        homeBehavior = AnchorMaterialBottomSheetBehavior.from<View>(binding.homeBottomSheet)?.apply {
            anchorRatio = HomeViewModel.BOTTOM_SHEET_ANCHOR_OFFSET
            setBottomSheetCallback(HomeCallback(this@HomeFragment))
        }
        aroundMeBehavior = AnchorMaterialBottomSheetBehavior.from<View>(binding.aroundMeBottomSheet)?.apply {
            anchorRatio = HomeViewModel.BOTTOM_SHEET_ANCHOR_OFFSET
            setBottomSheetCallback(AroundMeBottomSheetCallback(this@HomeFragment))
        }
        detailBehavior = AnchorMaterialBottomSheetBehavior.from<View>(binding.detailBottomSheet)?.apply {
            setBottomSheetCallback(object : AnchorMaterialBottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Swiping the detail away goes back to the list.
                    if (newState == AnchorMaterialBottomSheetBehavior.STATE_HIDDEN &&
                        viewModel.currentMode == HomeViewModel.HomeMode.AROUND_ME_DETAIL && !bottomSheetModeChanging
                    ) {
                        viewModel.updateCurrentMode(HomeViewModel.HomeMode.AROUND_ME)
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Only the detail sheet moves the map padding, and only in detail mode.
                    if (viewModel.currentMode == HomeViewModel.HomeMode.AROUND_ME_DETAIL) setMapPadding(bottomSheet, false)
                }
            })
        }
    }

    /**
     * Shows the sheet of [mode] at its anchor and hides the others.
     */
    private fun applyMode(mode: HomeViewModel.HomeMode) {
        // Set before any state changes, so the callbacks those changes fire see it.
        bottomSheetModeChanging = true
        when (mode) {
            HomeViewModel.HomeMode.START -> {
                show(homeBehavior, binding.homeBottomSheet, AnchorMaterialBottomSheetBehavior.STATE_ANCHOR)
                hide(aroundMeBehavior)
                hide(detailBehavior)
                retractInHomeMode(searchBinding)
            }
            HomeViewModel.HomeMode.AROUND_ME -> {
                hide(homeBehavior)
                show(aroundMeBehavior, binding.aroundMeBottomSheet, AnchorMaterialBottomSheetBehavior.STATE_ANCHOR)
                hide(detailBehavior)
                retractInAroundMeMode(searchBinding)
            }
            HomeViewModel.HomeMode.AROUND_ME_DETAIL -> {
                hide(homeBehavior)
                hide(aroundMeBehavior)
                // The detail sheet opens collapsed, not at the anchor.
                show(detailBehavior, binding.detailBottomSheet, AnchorMaterialBottomSheetBehavior.STATE_COLLAPSED)
                retractInAroundMeMode(searchBinding)
            }
        }
        // Cleared only after the messages already queued on the main thread, which include
        // callbacks fired by these changes.
        binding.root.post { bottomSheetModeChanging = false }
    }

    private fun show(behavior: AnchorMaterialBottomSheetBehavior<View>?, sheet: View, state: Int) {
        behavior ?: return
        behavior.isHideable = true
        behavior.state = state
        // Hiding is disabled once the sheet has started moving, so it cannot be swiped away.
        sheet.post(NotHideableRunnable(behavior))
    }

    private fun hide(behavior: AnchorMaterialBottomSheetBehavior<View>?) {
        behavior ?: return
        // A sheet that show left not hideable is made hideable again before it is hidden.
        behavior.isHideable = true
        behavior.state = AnchorMaterialBottomSheetBehavior.STATE_HIDDEN
    }

    private fun setUpAroundMeList() {
        aroundMeAdapter = aroundMeAdapter(
            requireContext(),
            onCategoryClicked = { type ->
                val selected = viewModel.aroundMeCategories.items.firstOrNull { it.type == type }?.selectedState == true
                // Tapping the selected category again shows every category.
                viewModel.onModeItemClick(if (selected) null else type)
            },
            onItemClicked = { viewModel.onAroundMeItemClicked(it) }
        )
        aroundMeRecyclerView = binding.aroundMeRecyclerView.apply {
            adapter = aroundMeAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Scrolling down (dy > 0) hides the bar and scrolling up shows it, but only
                    // when that changes its state and the list is not at its top. E.g. with the
                    // bar shown, dy 12 in mid-list hides it; once the list reaches the top, a
                    // hidden bar comes back.
                    if (dy != 0 && (dy > 0) != viewModel.toolbarHidden && recyclerView.canScrollVertically(-1)) {
                        viewModel.recyclerScrolledTop(dy > 0)
                    } else if (!recyclerView.canScrollVertically(-1) && viewModel.toolbarHidden) {
                        viewModel.recyclerScrolledTop(false)
                    }
                }
            })
        }
    }

    // endregion

    // region map

    private fun setUpMap() {
        // After a recreation the restored map fragment is reused. Otherwise a new one is added
        // with commitNow, so getMapAsync can be called right away.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map_container) as? SupportMapFragment
            ?: SupportMapFragment.newInstance().also {
                childFragmentManager.beginTransaction().replace(R.id.map_container, it).commitNow()
            }
        mapFragment.getMapAsync { googleMap -> onMapReady(googleMap) }
    }

    private fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // The map's own location button and toolbar are turned off; the blue location dot needs
        // the location permission, which is checked first.
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        if (FusedLocationClient.checkLocationPermission(context)) {
            @Suppress("MissingPermission")
            googleMap.isMyLocationEnabled = true
        }
        // A saved camera wins; otherwise the map opens on the last or network position at
        // DEFAULT_ZOOM.
        val camera = mapViewModel.cameraPosition
        if (camera != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camera))
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationClient.getLastOrNetworkPosition(), DEFAULT_ZOOM))
        }
        googleMap.setOnCameraMoveStartedListener { reason ->
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                cameraMovedByUser = true
                viewModel.mapMoved()
            }
        }
        googleMap.setOnCameraIdleListener {
            // Saved at every idle, not only in onPause.
            mapViewModel.cameraPosition = googleMap.cameraPosition
            // A map moved by the user lists what is around its new centre.
            if (cameraMovedByUser) {
                cameraMovedByUser = false
                viewModel.setAroundMeListFromPosition(googleMap.cameraPosition.target)
            }
        }
        googleMap.setOnMapClickListener { viewModel.mapClicked() }
        googleMap.setOnMarkerClickListener { marker ->
            viewModel.markerClicked(marker)
            // Returning true stops the map's default marker handling (centring and info window).
            true
        }
        // Draws markers that arrived before the map was ready.
        mapViewModel.markers.value?.let { showMarkers(it) }
        // The padding follows the sheet of the current mode; it is posted so the root has been
        // laid out and has a height.
        val sheet = when (viewModel.currentMode) {
            HomeViewModel.HomeMode.START -> binding.homeBottomSheet
            HomeViewModel.HomeMode.AROUND_ME -> binding.aroundMeBottomSheet
            HomeViewModel.HomeMode.AROUND_ME_DETAIL -> binding.detailBottomSheet
        }
        binding.root.post { setMapPadding(sheet, false) }
    }

    /**
     * Replaces the markers by one per result, tagged with it (the view model reads the tag on a
     * tap); their icons are drawn off the main thread.
     */
    private fun showMarkers(items: List<Pair<AroundMeMapItem, AroundMeItem.Result>>) {
        // Without a map or context nothing is drawn; onMapReady draws again later.
        val googleMap = map ?: return
        val context = context ?: return
        markersJob?.cancel()
        markersJob = scope.launch {
            // One icon per distinct type, drawn off the main thread; a cancelled job's block can
            // still be running, hence the lock on the cache.
            val icons = withContext(dispatcherProvider.computation) {
                items.map { it.first.iconType }.distinct().associateWith { type ->
                    synchronized(markerIcons) {
                        markerIcons[type] ?: markerIcon(context, type).also { markerIcons[type] = it }
                    }
                }
            }
            // If the view was rebuilt while icons were drawing, the old map is left alone.
            if (map !== googleMap) return@launch
            markers.forEach { it.remove() }
            markers.clear()
            items.forEach { (mapItem, result) ->
                googleMap.addMarker(
                    MarkerOptions()
                        .position(mapItem.latLng)
                        .icon(icons[mapItem.iconType])
                        .anchor(0.5f, 0.5f)
                )?.let { marker ->
                    marker.tag = result
                    markers.add(marker)
                }
            }
        }
    }

    /**
     * A marker icon: the white pictogram of [type] on a disc of its colour.
     */
    private fun markerIcon(context: Context, type: AroundMeMapItem.IconType): BitmapDescriptor {
        // The pictogram fills the disc minus a fifth of its size on each side: size 40 px gives
        // padding 8 and a 24 px pictogram in the middle.
        val size = context.resources.getDimensionPixelSize(R.dimen.home_map_marker_size)
        val padding = size / 5
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, type.toColor()) }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        ContextCompat.getDrawable(context, type.toDrawableRes())?.let { drawable ->
            val icon = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(icon, ContextCompat.getColor(context, android.R.color.white))
            icon.setBounds(padding, padding, size - padding, size - padding)
            icon.draw(canvas)
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    // endregion

    companion object {
        /**
         * Used as the request code of the search and compared with its result code in
         * onActivityResult.
         */
        private const val REQUEST_GO_NOW = 2007
        private const val DEFAULT_ZOOM = 15f
    }
}
