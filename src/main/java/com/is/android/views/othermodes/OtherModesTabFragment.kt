/*
 * Shows one tab per transport mode above a shared map, and draws the selected mode's data from the
 * view model on that map. onCreate builds the tab list, removes modes the network flags disable
 * and makes the first remaining mode current. onCreateView sets up the layout and page listener
 * once, then attaches the map fragment on every call. When the map reports it is created,
 * clustering is prepared and the current mode's data is observed. Each update clears the cluster,
 * draws markers with that mode's icon and sets a click listener that tracks some modes.
 */
package com.`is`.android.views.othermodes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.GoogleMap
import com.calberio.data.transport.Modes
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.views.base.NotImplementedFragment
import com.`is`.android.views.base.fragments.GenericMapFragment
import com.`is`.android.views.base.fragments.ViewPagerTabFragment
import com.`is`.android.views.map.MoveMap
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.ToolbarOptions
import java.util.Locale

class OtherModesTabFragment : ViewPagerTabFragment(), GenericMapFragment.MapViewCreatedListener {

    private val viewModel: OtherModeViewModel by lazy { ViewModelProviders.of(this).get(OtherModeViewModel::class.java) }

    private var mRootView: View? = null
    private lateinit var adapter: ModesAdapter
    private var moveMap: MoveMap? = null
    /**
     * buildModesAdapter replaces this with the first tab during onCreate, so WALK only holds
     * before then.
     */
    private var currentPosition: Modes = Modes.WALK

    override fun hasToolbar(): ToolbarOptions? {
        return ToolbarOptions.Builder().setTitle(getString(R.string.nav_other_modes)).build()
    }

    override fun hasBottomBar(): BottomBarOptions? {
        return BottomBarOptions.Builder().build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view exists, so buildAdapter can hand back this same instance.
        adapter = ModesAdapter(childFragmentManager, resources.getStringArray(R.array.other_modes))
        buildModesAdapter(adapter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view outlives view recreation, so the layout and page listener are set up only
        // once, while the map is attached again on each call.
        if (mRootView == null) {
            setLayout(R.layout.othermodes_fragment)
            mRootView = super.onCreateView(inflater, container, savedInstanceState)
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(position: Int) {
                    viewModel.observableData[currentPosition]?.removeObservers(this@OtherModesTabFragment) //to stop observing data of the previous mode
                    // The position indexes the adapter's current list, so if BIKE was removed,
                    // position 0 maps to PARK.
                    currentPosition = adapter.titles.get(position)
                    updateMap()
                }
            })
        }
        initMap()
        return mRootView
    }

    private fun initMap() {
        // One MoveMap instance is reused across view recreations and is only placed into the
        // container again.
        if (moveMap == null) {
            moveMap = MoveMap.newInstance(this, false)
        }

        val transaction = childFragmentManager.beginTransaction()
        // commitNow attaches the map synchronously, before the root view is returned.
        transaction.replace(R.id.map_fragment_container, moveMap!!).commitNow()
    }

    override fun buildAdapter(): NavigationAdapter {
        return adapter
    }

    override fun setUpTabIcons() {

    }

    fun updateMap() {
        // This is called from both onMapCreated and onPageSelected, and the observer is bound to
        // the fragment's lifecycle. Because onPageSelected removes the previous mode's observers,
        // only the current mode's data redraws the map.
        viewModel.observableData[currentPosition]?.observe(this, Observer { objs ->
            moveMap?.clearCluster()
            moveMap?.display(objs, mapIconsForTab(currentPosition))
            // The click listener is installed again on every data emission, and it reads
            // currentPosition when a marker is clicked.
            moveMap?.mapView?.setOnMarkerClickListener { marker ->
                when (currentPosition) {
                    Modes.PARK -> ISApp.tagManager.track("map-parking")
                    Modes.PARKANDRIDE -> ISApp.tagManager.track("map-relai")
                    Modes.CAR -> ISApp.tagManager.track("map-carshare")
                    else -> {}
                }
                // Returning false leaves GoogleMap's default marker click behaviour in place.
                false
            }
        })
    }

    /**
     * Maps a mode to its marker drawable; RIDESHARING and any unlisted mode use the park icon.
     */
    private fun mapIconsForTab(mode: Modes) : Int {
        return when(mode) {
            Modes.CAR -> R.drawable.ic_citiz_map
            Modes.BIKE -> R.drawable.ic_mode_bike_map
            Modes.PARKANDRIDE -> R.drawable.ic_mode_parkandride_roadmap
            Modes.PARK -> R.drawable.ic_mode_park
            Modes.RIDESHARING -> R.drawable.ic_mode_park
            else -> R.drawable.ic_mode_park
        }
    }

    private inner class ModesAdapter internal constructor(fm: FragmentManager, private val stringArrayStr: Array<String>) : NavigationAdapter(fm) {
        /**
         * This list sets the tab order, and removeModes shrinks it, so every later position shifts
         * down.
         */
        val titles: MutableList<Modes> = mutableListOf(Modes.BIKE, Modes.PARK, Modes.PARKANDRIDE, Modes.CAR)

        internal fun removeModes(m: Modes) {
            if (this.titles.contains(m)) {
                this.titles.remove(m)
            }
        }

        /**
         * Each listed mode gets a list fragment that shares this fragment's viewModel; any other
         * mode gets a NotImplementedFragment.
         */
        override fun getItem(position: Int): Fragment {
            val currentFragment: Fragment
            when (titles.get(position)) {
                Modes.BIKE -> {
                    currentFragment = BikeSharingStationListFragment.newInstance(context, BikeSharingStationListFragment::class.java, viewModel)
                }
                Modes.PARK -> {
                    currentFragment = ParksListFragment.newInstance(context, ParksListFragment::class.java, viewModel)
                }
                Modes.PARKANDRIDE -> {
                    currentFragment = ParkAndRideListFragment.newInstance(context, ParkAndRideListFragment::class.java, viewModel)
                }
                Modes.CAR -> {
                    currentFragment = CarSharingStationListFragment.newInstance(context, CarSharingStationListFragment::class.java, viewModel)
                }
                else -> {
                    currentFragment = NotImplementedFragment()
                }
            }
            return currentFragment
        }

        override fun getCount(): Int {
            return titles.size
        }

        /**
         * Titles come from fixed indexes of the other_modes array and are upper-cased in the
         * default locale. Index 0 is never read here, and an unlisted mode gets an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (titles.get(position)) {
                Modes.BIKE -> {
                    return stringArrayStr[1].uppercase(Locale.getDefault())
                }
                Modes.PARKANDRIDE -> {
                    return stringArrayStr[4].uppercase(Locale.getDefault())
                }
                Modes.CAR -> {
                    return stringArrayStr[3].uppercase(Locale.getDefault())
                }
                Modes.PARK -> {
                    return stringArrayStr[2].uppercase(Locale.getDefault())
                }
                else -> {}
            }
            return ""
        }
    }

    /**
     * Each network flag removes one mode, and the first mode left becomes current. For example, if
     * bike stations are disabled, PARK is current.
     */
    private fun buildModesAdapter(adapter: ModesAdapter) {
        if (Contents.get().network.disableViewBikeStation()) {
            adapter.removeModes(Modes.BIKE)
        }
        if (Contents.get().network.disableViewCar()) {
            adapter.removeModes(Modes.CAR)
        }
        if (Contents.get().network.disableViewPark()) {
            adapter.removeModes(Modes.PARK)
        }
        if (Contents.get().network.disableViewParkAndRide()) {
            adapter.removeModes(Modes.PARKANDRIDE)
        }
        currentPosition = adapter.titles.get(0)
    }

    /**
     * The cluster helper is set up first, so the updateMap that follows draws onto a prepared map.
     */
    override fun onMapCreated(googleMap: GoogleMap) {
        moveMap?.setClusterManagerHelper()
        updateMap()
    }
}
