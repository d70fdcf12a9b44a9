/*
 * Shows a detail card in a bottom sheet for the around-me result currently selected in the
 * activity-wide HomeViewModel. The fragment inflates an empty container. Once the activity exists,
 * it observes the selected item, and each emission swaps in the card layout that matches the
 * result's subtype. Stop point and stop area cards also get one icon row per distinct line number.
 * Tapping a row copies the item's data into domain Line, StopPoint and StopArea objects and opens
 * next departures, adding a walking leg from the device's last known position when one exists.
 */
package com.calberio.homearoundme.ui.aroundme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.calberio.homearoundme.data.proximity.model.AroundMeItem
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailBikeParkBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailBikeSharingStationBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailCarSharingStationBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailLineStopAreaBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailLineStopPointBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailLineStopPointLinesBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailParkAndRideBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailParkBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailPointOfSaleBinding
import com.calberio.homearoundme.databinding.AroundMeDetailBottomSheetFragmentBinding
import com.calberio.homearoundme.ui.home.HomeViewModel
import com.`is`.android.domain.network.SubNetwork
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.network.location.stop.StopArea
import com.`is`.android.domain.network.location.stop.StopPoint
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.sharedextensions.containsPhoneNumber
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesNavigationHelper
import com.ncapdevi.fragnav.NavigationFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AroundMeDetailBottomSheetFragment : NavigationFragment() {

    /**
     * Koin's sharedViewModel scopes the instance to the host activity, so a selection made by
     * another fragment of the same activity reaches this observer.
     */
    private val viewModel: HomeViewModel by sharedViewModel()

    /**
     * Read only inside click handlers, so the walking origin is the position at tap time, not at
     * the moment the card was shown.
     */
    private val fusedLocationClient: FusedLocationClient by inject()

    /**
     * Assigned in onCreateView; every later method reads it, so none may run before the view
     * exists or it throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: AroundMeDetailBottomSheetFragmentBinding

    init {
        navigationEventsEnabled = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AroundMeDetailBottomSheetFragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registration waits until here, where viewLifecycleOwner is available; binding the
        // observer to it detaches it when the view is destroyed, and LiveData redelivers the
        // current selection to a recreated view.
        registerUI(viewModel)
    }

    private fun registerUI(viewModel: HomeViewModel) {
        viewModel.aroundMeSelectedItem.observe(viewLifecycleOwner, Observer {
            showDetailedView(it)
        })
    }

    /**
     * The when is used as a value and has no else branch, so it compiles only because every Result
     * subtype is listed; a new subtype needs its own branch here. Each branch returns a binding
     * whose root replaces the previous card.
     */
    private fun showDetailedView(result: AroundMeItem.Result) {

        val inflater = LayoutInflater.from(context)

        // Without this, each new selection would stack another card under the old one.
        binding.detailRootView.removeAllViews()

        binding.detailRootView
                .addView(when (result) {

                    is AroundMeItem.Result.BikePark -> {
                        AroundMeBottomSheetDetailBikeParkBinding.inflate(inflater)
                            .apply {
                                // setData binds the result to the layout's data variables; the
                                // card decides what is displayed.
                                setData(result)
                                // An Android view marked clickable consumes touch events, so taps
                                // on the card body stop at the inner layout and open nothing. The
                                // next four branches repeat this pattern.
                                cardView.isClickable = false
                                constraintLayout.isClickable = true
                            }
                    }

                    is AroundMeItem.Result.BikeSharingStation -> {
                        AroundMeBottomSheetDetailBikeSharingStationBinding.inflate(inflater)
                            .apply {
                                setData(result)
                                cardView.isClickable = false
                                constraintLayout.isClickable = true
                            }
                    }

                    is AroundMeItem.Result.CarSharingStation -> {
                        AroundMeBottomSheetDetailCarSharingStationBinding.inflate(inflater)
                            .apply {
                                setData(result)
                                cardView.isClickable = false
                                constraintLayout.isClickable = true
                            }
                    }

                    is AroundMeItem.Result.Park -> {
                        AroundMeBottomSheetDetailParkBinding.inflate(inflater)
                            .apply {
                                setData(result)
                                cardView.isClickable = false
                                constraintLayout.isClickable = true
                            }
                    }

                    is AroundMeItem.Result.ParkAndRide -> {
                        AroundMeBottomSheetDetailParkAndRideBinding.inflate(inflater)
                            .apply {
                                setData(result)
                                cardView.isClickable = false
                                constraintLayout.isClickable = true
                            }
                    }

                    is AroundMeItem.Result.PointOfSale -> {
                        AroundMeBottomSheetDetailPointOfSaleBinding.inflate(inflater)
                            .apply {
                                setData(result)
                                // The let block's value is the Unit returned by
                                // setOnClickListener, which is never null, so the run fallback
                                // executes only when info is null or no phone number is found in
                                // it.
                                result.info?.containsPhoneNumber()?.let {
                                    // ACTION_DIAL only opens the dialer with the number filled in
                                    // and needs no call permission; the number is passed as the
                                    // tel URI's scheme-specific part.
                                    cardView.setOnClickListener { _: View ->
                                        startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", it, null)))
                                    }
                                } ?: run {
                                    cardView.isClickable = false
                                    constraintLayout.isClickable = true
                                }
                            }
                    }

                    is AroundMeItem.Result.ClusteredLineStopPoint -> {
                        // Stop cards get no clickable tweak on the card itself; their taps are
                        // handled by the line icons that addLines adds.
                        AroundMeBottomSheetDetailLineStopPointBinding.inflate(inflater)
                            .apply {
                                setData(result)
                                // Kotlin picks the addLines overload from the binding's static
                                // type.
                                addLines(this, result)
                            }
                    }
                    is AroundMeItem.Result.StopArea -> {
                        AroundMeBottomSheetDetailLineStopAreaBinding.inflate(inflater)
                            .apply {
                                setData(result)
                                addLines(this, result)
                            }
                    }
                }.root)
    }

    /**
     * Fills the stop-point card with one row per line number. A tap opens departures for the
     * concrete stop point when the result carries one; otherwise it launches by stop area and
     * builds no StopPoint.
     */
    private fun addLines(binding: AroundMeBottomSheetDetailLineStopPointBinding, clusteredLineStopPoint: AroundMeItem.Result.ClusteredLineStopPoint) {
        val inflater = LayoutInflater.from(context)

        // Starts from an empty container, whatever the inflated layout holds, so that only the
        // generated rows appear.
        binding.lines.removeAllViews()

        clusteredLineStopPoint.apply {

            // Copied into a local val so the null check inside the click lambda smart-casts it to
            // non-null.
            val itemStopPoint = stopPoint

            // distinctBy keeps the first line for each number: for lines numbered 1, 1, 2, two
            // rows are created, and the "1" row uses the first line's id, color and sub-network.
            lines.distinctBy { it.number }
                .forEach { line ->

                    val clicked = {
                        val location = if (fusedLocationClient.lastPosition != null) {
                            // The pair is (device position, item position) and is only built when
                            // a last position exists. Otherwise both walkFrom and walkTo are
                            // passed as null instead of sending half a pair.
                            fusedLocationClient.lastPosition to latLng
                        } else null

                        val clickedLine = Line()
                            .also {
                                // Builds a new Line on every tap. The around-me fields are renamed
                                // to the domain model's fields: number becomes sname, lName
                                // becomes lname and color becomes coloururl. The sub-network
                                // carries only its id and name.
                                it.id = line.id
                                it.operatorid = line.operatorId
                                it.sname = line.number
                                it.lname = line.lName
                                it.coloururl = line.color
                                it.mode = line.mode
                                it.favoriteModes = line.favoriteModes
                                it.schedulesearchmode = line.scheduleSearchMode
                                it.subNetwork = SubNetwork().also { subnet ->
                                    subnet.id = line.subNetwork.id
                                    subnet.name = line.subNetwork.name
                                }
                            }
                        if (itemStopPoint != null) {
                            // The activity cast assumes the sheet is hosted by MainCalbeRio.
                            // Any other host throws ClassCastException on tap.
                            NextDeparturesNavigationHelper.launchFragment(
                                activity = activity as MainCalbeRio,
                                line = clickedLine,
                                stopPoint = StopPoint().also { clickedStopPoint ->
                                    clickedStopPoint.id = itemStopPoint.id
                                    // The domain StopPoint stores separate lat/lon doubles, so the
                                    // item's LatLng is split here and again for the nested stop
                                    // area.
                                    clickedStopPoint.lat = itemStopPoint.latLng.latitude
                                    clickedStopPoint.lon = itemStopPoint.latLng.longitude
                                    clickedStopPoint.name = itemStopPoint.name
                                    clickedStopPoint.city = itemStopPoint.city
                                    clickedStopPoint.stoparea = StopArea().also {
                                        it.id = itemStopPoint.stopArea.id
                                        it.name = itemStopPoint.stopArea.name
                                        it.city = itemStopPoint.stopArea.city
                                        it.lat = itemStopPoint.stopArea.latLng.latitude
                                        it.lon = itemStopPoint.stopArea.latLng.longitude
                                    }
                                },
                                walkFrom = location?.first,
                                walkTo = location?.second)
                        } else {
                            // Fallback for clusters without a stop point: departures are requested
                            // by stop area id and name instead of a StopPoint.
                            NextDeparturesNavigationHelper.launchFragment(
                                activity = activity as MainCalbeRio,
                                line = clickedLine,
                                stopAreaId = id,
                                stopAreaName = name,
                                walkFrom = location?.first,
                                walkTo = location?.second)
                        }
                    }

                    // Both icon views share one handler, so tapping either opens the same
                    // departures screen for this line.
                    val lineView = AroundMeBottomSheetDetailLineStopPointLinesBinding.inflate(inflater)
                        .apply {
                            lineIcon.setOnClickListener { clicked() }
                            lineCustomIcon.setOnClickListener { clicked() }
                            setLine(line)
                        }

                    // Rows are added in the order in which each line number first appears in the
                    // list.
                    binding.lines.addView(lineView.root)
                }
        }
    }

    /**
     * Stop-area variant: every launch goes by stop area id and name. When no rows were generated,
     * the whole card becomes the tap target instead.
     */
    private fun addLines(binding: AroundMeBottomSheetDetailLineStopAreaBinding, stopArea: AroundMeItem.Result.StopArea) {
        val inflater = LayoutInflater.from(context)

        binding.lines.removeAllViews()

        stopArea.apply {

            lines.distinctBy { it.number }
                .forEach { line ->

                    val clicked = {
                        val location = if (fusedLocationClient.lastPosition != null) {
                            // The pair is (device position, stop area position). It is null as a
                            // whole when no last position exists, so walkFrom and walkTo are
                            // either both set or both null.
                            fusedLocationClient.lastPosition to latLng
                        } else null

                        val clickedLine = Line()
                            .also {
                                // Same field mapping as in the stop-point overload; a change to
                                // the Line fields must be made in both.
                                it.id = line.id
                                it.operatorid = line.operatorId
                                it.sname = line.number
                                it.lname = line.lName
                                it.coloururl = line.color
                                it.mode = line.mode
                                it.favoriteModes = line.favoriteModes
                                it.schedulesearchmode = line.scheduleSearchMode
                                it.subNetwork = SubNetwork().also { subnet ->
                                    subnet.id = line.subNetwork.id
                                    subnet.name = line.subNetwork.name
                                }
                            }
                        NextDeparturesNavigationHelper.launchFragment(
                            activity = activity as MainCalbeRio,
                            line = clickedLine,
                            stopAreaId = id,
                            stopAreaName = name,
                            walkFrom = location?.first,
                            walkTo = location?.second)
                    }

                    val lineView = AroundMeBottomSheetDetailLineStopPointLinesBinding.inflate(inflater)
                        .apply {
                            lineIcon.setOnClickListener { clicked() }
                            lineCustomIcon.setOnClickListener { clicked() }
                            setLine(line)
                        }

                    binding.lines.addView(lineView.root)
                }

            // The count is zero only when lines is empty, because the container was cleared above
            // and every distinct number adds exactly one row.
            if (binding.lines.childCount == 0) {

                // The card gets a listener only in this case; when rows exist, taps are meant for
                // the line icons.
                binding.cardView.setOnClickListener {
                    val location = if (fusedLocationClient.lastPosition != null) {
                        fusedLocationClient.lastPosition to latLng
                    } else null

                    // line is null here because no line was chosen; only the stop area identifies
                    // what to show.
                    NextDeparturesNavigationHelper.launchFragment(
                        activity = activity as MainCalbeRio,
                        line = null,
                        stopAreaId = id,
                        stopAreaName = name,
                        walkFrom = location?.first,
                        walkTo = location?.second)
                }
            }
        }
    }
}
