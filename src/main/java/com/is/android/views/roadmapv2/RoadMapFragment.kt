package com.`is`.android.views.roadmapv2

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.domain.JourneysReponse
import com.`is`.android.domain.network.location.BikePark
import com.`is`.android.domain.ridesharing.ad.RideSharingAd
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.crowdsourcing.CrowdSourcingActivity
import com.`is`.android.views.elevator.crowdsourcing.CrowdSourcingElevatorsActivity
import com.`is`.android.views.guiding.GuidingActivity
import com.`is`.android.views.guiding.GuidingArgs
import com.`is`.android.views.guiding.model.hasGuiding
import com.`is`.android.views.multimodal.MultimodalJourneyDetailFragment
import com.`is`.android.views.roadmapv2.map.RoadMapV2MapFragment
import com.`is`.android.views.roadmapv2.timeline.RoadMapV2TimelineFragment
import com.`is`.android.views.roadmapv2.timeline.view.BikeParkDetailsActivity
import com.`is`.android.views.roadmapv2.timeline.view.steps.stand.StandDetailsActivity
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesNavigationHelper
import com.`is`.android.views.trip.TripSearchViewModel
import com.`is`.android.views.trip.search.TripSearchFragment
import com.`is`.android.views.tutorials.Features
import com.`is`.android.views.tutorials.IWalkThrough
import com.`is`.android.views.tutorials.WalkThroughActivity
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * Roadmap of a journey: the map of the journey on top and its timeline below, both fed by the
 * activity-scoped [RoadMapViewModel]. This screen carries out the view model's commands: dialogs,
 * messages, and navigation to the other screens (next departures, guidance, stand and bike park
 * pickers, waiting room, ad creation, elevators, crowdsourcing).
 */
class RoadMapFragment : NavigationFragment() {

    /**
     * Activity scope: the same instance feeds the map and timeline child fragments.
     */
    private val viewModel by sharedViewModel<RoadMapViewModel>()

    /**
     * Also activity scope, so the search screen sees the refresh flag set here.
     */
    private val tripSearchViewModel by lazy { ViewModelProviders.of(requireActivity()).get(TripSearchViewModel::class.java) }

    private var mapFragment: RoadMapV2MapFragment? = null
    private var progressDialog: ProgressDialog? = null
    private var guidingArgs: GuidingArgs? = null

    override fun hasToolbar(): ToolbarOptions? = ToolbarOptions(title = getString(R.string.roadmap_title))

    override fun hasBottomBar(): BottomBarOptions? = BottomBarOptions.Builder().build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The view model outlives this screen (activity scope): it is loaded again for each new
        // roadmap, or when the process was recreated and lost it.
        if (savedInstanceState == null || viewModel.currentJourney.value == null) {
            // Without arguments, getParcelable gives null and getInt gives 0.
            val args = arguments ?: Bundle()
            val favoriteJourneyName = args.getString(KEY_FAVORITE_JOURNEY_NAME)
            // A favourite name takes precedence over the journeys arguments.
            if (favoriteJourneyName != null) {
                viewModel.init(favoriteJourneyName)
            } else {
                viewModel.init(args.getParcelable(KEY_JOURNEYS), args.getInt(KEY_JOURNEY_TYPE), args.getInt(KEY_JOURNEY_INDEX))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.roadmap_v2_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores both children. They are added only
        // when the map is absent, or they would be stacked twice.
        mapFragment = childFragmentManager.findFragmentById(R.id.road_map_map_container) as? RoadMapV2MapFragment
        if (mapFragment == null) {
            val map = RoadMapV2MapFragment.newInstance(false)
            mapFragment = map
            childFragmentManager.beginTransaction()
                .replace(R.id.road_map_map_container, map)
                .replace(R.id.road_map_timeline_container, RoadMapV2TimelineFragment.newInstance())
                .commit()
        }

        val guidingButton = view.findViewById<View>(R.id.road_map_guiding_button)
        // Hidden until guiding arguments arrive for a journey that has guidance.
        guidingButton.visibility = View.GONE
        // A click before the arguments arrive does nothing.
        guidingButton.setOnClickListener { guidingArgs?.let { viewModel.onGuidingRoadmapClick(it) } }
        viewModel.getGuidingRoadMapArgs().observe(viewLifecycleOwner, Observer {
            guidingArgs = it
            guidingButton.visibility = if (it != null && it.journey.hasGuiding(requireContext())) View.VISIBLE else View.GONE
        })

        // The menu items' visibility depends on the journey, so the menu is prepared again for
        // each new one.
        viewModel.currentJourney.observe(viewLifecycleOwner, Observer { activity?.invalidateOptionsMenu() })
        // Bound to the view's lifecycle, so commands are not run while there is no view. Null
        // commands are skipped.
        viewModel.mainFragmentCommands.observe(viewLifecycleOwner, Observer { it?.let { command -> execute(command) } })
        viewModel.mainFragmentNavigationCommands.observe(viewLifecycleOwner, Observer { it?.let { command -> navigate(command) } })
    }

    override fun onDestroyView() {
        // Closed here so no progress dialog outlives the view.
        dismissProgressDialog()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.roadmap_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_roadmap_favorite)?.isVisible = viewModel.shouldShowFavoriteMenuItem()
        menu.findItem(R.id.menu_roadmap_crowdsourcing_stops)?.isVisible = viewModel.shouldShowStopsCrowdSourcingMenuItem()
        menu.findItem(R.id.menu_roadmap_elevators)?.isVisible = viewModel.shouldShowElevatorsCrowdSourcingMenuItem()
        menu.findItem(R.id.menu_roadmap_guidance_geofences)?.let {
            it.isVisible = viewModel.displayGuidanceDevMenu()
            // Only an explicit true checks the item; null counts as unchecked.
            it.isChecked = viewModel.devOptionHighlightGeofences.value == true
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> findNavController().popBack()
            R.id.menu_roadmap_favorite -> showAddFavoriteDialog()
            R.id.menu_roadmap_crowdsourcing_stops -> viewModel.onStopsCrowdSourcingItemClick()
            R.id.menu_roadmap_elevators -> viewModel.showElevatorsDetail()
            R.id.menu_roadmap_guidance_geofences -> {
                // A checkable item is not toggled by the menu, so it is flipped by hand and then
                // pushed to the view model.
                item.isChecked = !item.isChecked
                viewModel.devOptionHighlightGeofences.value = item.isChecked
            }
            R.id.menu_roadmap_services -> viewModel.onRoadMapOverflowMenuOpened()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Asks the favourite's name and, when journey reminders exist, whether to be reminded.
     */
    private fun showAddFavoriteDialog() {
        val context = context ?: return
        val dialogView = LayoutInflater.from(context).inflate(R.layout.roadmap_v2_add_favorite_dialog, null)
        val nameInput = dialogView.findViewById<EditText>(R.id.favorite_name)
        val reminder = dialogView.findViewById<CheckBox>(R.id.favorite_reminder)
        // When journey alarms are off, the box is hidden and isChecked keeps the layout's default.
        reminder.visibility = if (resources.getBoolean(R.bool.has_journeys_alarm_notifications)) View.VISIBLE else View.GONE
        AlertDialog.Builder(context)
            .setTitle(R.string.roadmap_add_favorite_title)
            .setView(dialogView)
            .setPositiveButton(R.string.KEY_OK) { _, _ ->
                val name = nameInput.text.toString()
                // A blank name shows a message and saves nothing, and the dialog still closes.
                if (name.isBlank()) {
                    Toast.makeText(context, R.string.roadmap_add_favorite_empty_name, Toast.LENGTH_SHORT).show()
                } else {
                    viewModel.addJourneyToFavorite(name, reminder.isChecked)
                    Toast.makeText(context, R.string.roadmap_add_favorite_done, Toast.LENGTH_SHORT).show()
                    // Refreshed so the favourite item's visibility follows the new favourite.
                    activity?.invalidateOptionsMenu()
                }
            }
            .setNegativeButton(R.string.KEY_CANCEL, null)
            .show()
    }

    private fun execute(command: RoadMapViewModel.MainFragmentCommand) {
        when (command) {
            is RoadMapViewModel.MainFragmentCommand.ShowChangeStandProgressDialog -> showProgressDialog(command.text)
            is RoadMapViewModel.MainFragmentCommand.ShowCreateJourneyProgressDialog -> showProgressDialog(command.text)
            RoadMapViewModel.MainFragmentCommand.DismissStandProgressDialog,
            RoadMapViewModel.MainFragmentCommand.DismissCreateJourneyProgressDialog -> dismissProgressDialog()
            is RoadMapViewModel.MainFragmentCommand.ShowMessage -> Toast.makeText(context, command.text, Toast.LENGTH_LONG).show()
            is RoadMapViewModel.MainFragmentCommand.ShowJourneyLoadingError -> {
                Toast.makeText(context, command.text, Toast.LENGTH_LONG).show()
                // A journey that failed to load leaves the screen.
                findNavController().popBack()
            }
            is RoadMapViewModel.MainFragmentCommand.FocusOnStep -> mapFragment?.centerOnStep(command.step)
            is RoadMapViewModel.MainFragmentCommand.ShowNextDeparturesFragment -> (activity as? MainCalbeRio)?.let {
                NextDeparturesNavigationHelper.launchFragment(it, command.line, command.departureStopAreaId,
                    command.departureStopAreaName, command.toStopAreaId, command.toStopAreaName)
            }
            is RoadMapViewModel.MainFragmentCommand.ShowNextDeparturesFragmentWithStopPoint -> (activity as? MainCalbeRio)?.let {
                NextDeparturesNavigationHelper.launchFragment(it, command.line, command.stopPoint, command.direction)
            }
        }
    }

    private fun navigate(command: RoadMapViewModel.NavigationCommand) {
        // Commands arriving while the fragment is detached are dropped.
        val activity = activity ?: return
        when (command) {
            RoadMapViewModel.NavigationCommand.FinishAndRequestSearchRefresh -> {
                // Set before popping, so the search screen reloads when it shows again.
                tripSearchViewModel.mustRefreshTripSearch = true
                findNavController().popBack()
            }
            RoadMapViewModel.NavigationCommand.GoBackToTripScreenToEdit -> goBackToTripSearch()
            is RoadMapViewModel.NavigationCommand.ReplaceWithMultimodalDetailFragment -> (activity as? MainCalbeRio)?.let {
                findNavController().replace(MultimodalJourneyDetailFragment.newInstance(it,
                    RideSharingAd.Context.RESULTS_READ_ONLY_DETAILS, command.journeys, command.journey))
            }
            is RoadMapViewModel.NavigationCommand.NavigateToCrowdSourcingScreen ->
                CrowdSourcingActivity.launchActivity(activity, command.lines, command.stopPoints, command.chapterBundle)
            RoadMapViewModel.NavigationCommand.NavigateToCrowdSourcingWalkThrough -> showCrowdSourcingWalkThrough()
            is RoadMapViewModel.NavigationCommand.NavigateToWaitingRoomIntentAndFinish -> {
                startActivity(command.waitingRoomIntent)
                findNavController().popBack()
            }
            RoadMapViewModel.NavigationCommand.NavigateToBikeParkAlternativesPicker ->
                startActivityForResult(Intent(activity, BikeParkDetailsActivity::class.java)
                    .putExtra(BikeParkDetailsActivity.INTENT_OBJECT, true), REQUEST_CHANGE_BIKE_PARK)
            is RoadMapViewModel.NavigationCommand.NavigateToElevatorScreen ->
                startActivity(CrowdSourcingElevatorsActivity.getIntent(requireActivity(), command.stopAreaIds))
            RoadMapViewModel.NavigationCommand.NavigateToStandAlternativesPicker ->
                startActivityForResult(StandDetailsActivity.getAlternativesIntent(activity), REQUEST_CHANGE_STAND)
            is RoadMapViewModel.NavigationCommand.NavigateToCreateAdScreen -> startActivity(command.createAdScreenIntent)
            is RoadMapViewModel.NavigationCommand.NavigateToGuidingRoadMapScreen -> startActivity(
                GuidingActivity.getIntent(activity, GuidingArgs(command.journey, command.journeySteps, command.tripShape),
                    viewModel.devOptionHighlightGeofences.value)
            )
        }
    }

    /**
     * Back to the trip search screen, whose parameters the view model has just stored.
     */
    private fun goBackToTripSearch() {
        val navController = findNavController()
        if (navController.containsFragment(TripSearchFragment::class.java)) {
            // Pops until the search screen is on top, or until nothing is left to pop.
            while (navController.currentFragment !is TripSearchFragment && navController.popBack()) {
                // pops the results screens above the search
            }
        } else {
            (activity as? MainCalbeRio)?.let { navController.replace(TripSearchFragment.newInstance(true)) }
        }
    }

    private fun showCrowdSourcingWalkThrough() {
        val context = context ?: return
        // Shown once. The flag is cleared only when the tutorial URL arrives.
        if (!Features.isNewFeature(context, Features.CROWD02)) return
        WalkThroughActivity.presentFeature(context, Features.CROWD02, object : IWalkThrough {
            override fun onSuccess(url: String) {
                // The callback may come after the fragment is detached.
                val ctx = getContext() ?: return
                Features.setNewFeature(ctx, Features.CROWD02, false)
                startActivity(Intent(ctx, WalkThroughActivity::class.java).putExtra(WalkThroughActivity.TUTOURL, url))
            }

            override fun onFailed(message: String) {
                Timber.w(message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The picker leaves the chosen stand in the shared Contents state, not in the result
            // intent.
            REQUEST_CHANGE_STAND -> if (resultCode == Activity.RESULT_OK) viewModel.changeStand(Contents.get().stand)
            // The bike park picker answers with its own result code and the park as an extra. A
            // missing extra is ignored.
            REQUEST_CHANGE_BIKE_PARK -> if (resultCode == BikeParkDetailsActivity.CHANGE_CHANGE_BIKE_PARK_RESULT_CODE) {
                data?.getParcelableExtra<BikePark>(BikeParkDetailsActivity.INTENT_CHANGE_BIKE_PARK)?.let { viewModel.changeBikePark(it) }
            }
        }
    }

    private fun showProgressDialog(text: String) {
        // Any previous dialog is closed first, so at most one is shown.
        dismissProgressDialog()
        val context = context ?: return
        progressDialog = ProgressDialog.show(context, "", text, true)
    }

    private fun dismissProgressDialog() {
        // The reference is dropped even when the dialog is no longer showing.
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        progressDialog = null
    }

    companion object {
        private const val KEY_JOURNEYS = "key_journeys"
        private const val KEY_JOURNEY_TYPE = "key_journey_type"
        private const val KEY_JOURNEY_INDEX = "key_journey_index"
        private const val KEY_FAVORITE_JOURNEY_NAME = "key_favorite_journey_name"
        /**
         * The two request codes must differ, since onActivityResult tells the pickers apart by
         * them.
         */
        private const val REQUEST_CHANGE_STAND = 2700
        private const val REQUEST_CHANGE_BIKE_PARK = 2600

        /**
         * The roadmap of the journey at [journeyIndex] of [journeys], or, without journeys, of the
         * last search of [journeyType].
         */
        fun newInstance(journeys: JourneysReponse?, journeyType: Int, journeyIndex: Int) = RoadMapFragment().apply {
            // The view model uses journeyType and journeyIndex when journeys is null.
            arguments = Bundle().apply {
                putParcelable(KEY_JOURNEYS, journeys)
                putInt(KEY_JOURNEY_TYPE, journeyType)
                putInt(KEY_JOURNEY_INDEX, journeyIndex)
            }
        }

        /**
         * The roadmap of a saved (favourite) journey.
         */
        fun newInstance(favoriteJourneyName: String) = RoadMapFragment().apply {
            arguments = Bundle().apply { putString(KEY_FAVORITE_JOURNEY_NAME, favoriteJourneyName) }
        }
    }
}
