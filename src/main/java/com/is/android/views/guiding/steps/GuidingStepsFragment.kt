/*
 * Shows a journey's guiding steps as a snapping card pager with a dot indicator and previous/next
 * buttons, kept in step with the activity-shared GuidingViewModel. Step lists from journeySteps
 * pass through setAdapterItems, which stamps the current bike navigation status onto bike steps
 * before handing them to the adapter. Index changes go both ways: buttons and swipes write the
 * index into the view model, and its currentStepIndex observer scrolls the pager and updates the
 * buttons. Walk and bike card clicks open an external map or toggle bike navigation.
 */
package com.`is`.android.views.guiding.steps

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Observer
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.domain.trip.results.step.WalkStep
import com.`is`.android.nornetor.domain.NavigationStatus
import com.`is`.android.views.guiding.BikeGuidingViewModel
import com.`is`.android.views.guiding.GuidingViewModel
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.guiding.model.getGuidingSteps
import com.`is`.android.views.guiding.steps.view.adapterdelegates.GuidingBasicStepAdapterDelegate
import com.`is`.android.views.guiding.steps.view.adapterdelegates.GuidingBikeSharingStationStepAdapterDelegate
import com.`is`.android.views.guiding.steps.view.adapterdelegates.GuidingBikeStepAdapterDelegate
import com.`is`.android.views.guiding.steps.view.adapterdelegates.GuidingPublicTransportStepAdapterDelegate
import com.`is`.android.views.guiding.steps.view.adapterdelegates.GuidingWalkStepAdapterDelegate
import com.`is`.android.views.guiding.steps.view.pager.GuidingStepsRecyclerView
import com.`is`.android.views.guiding.steps.view.pager.GuidingStepsRecyclerViewAdapter
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Each of these calls findViewById on every access, so each requireView().x in this file does a
 * fresh lookup.
 */
private val View.guidingStepsRecyclerView: GuidingStepsRecyclerView get() = findViewById(R.id.guidingStepsRecyclerView)
private val View.stepperIndicator: me.relex.circleindicator.CircleIndicator2 get() = findViewById(R.id.stepperIndicator)
private val View.previousStepButton: View get() = findViewById(R.id.previousStepButton)
private val View.nextStepButton: View get() = findViewById(R.id.nextStepButton)

class GuidingStepsFragment : Fragment(), GuidingStepsRecyclerView.OnGuidingStepChangedListener,
    GuidingWalkStepAdapterDelegate.ItineraryClickListener,
    GuidingBikeStepAdapterDelegate.ItineraryClickListener {

    // Null until initAdapter runs in onActivityCreated; the ?. calls below do nothing before then.
    private var adapter: GuidingStepsRecyclerViewAdapter? = null
    // Both view models are scoped to the host activity through Koin, so other fragments of that
    // activity read and write the same state.
    private val sharedViewModel: GuidingViewModel by sharedViewModel()
    private val bikeGuidingViewModel: BikeGuidingViewModel by sharedViewModel()
    // One instance is passed to every delegate, so all cards share the same timeline state.
    private val timelineStates = TimelineStates()

    companion object {
        fun newInstance(): GuidingStepsFragment {
            return GuidingStepsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.guiding_steps_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // initAdapter must run first: initStepperView registers the indicator's data observer on
        // the adapter, and while the adapter is null that registration is skipped and the dots
        // would never follow data changes.
        initAdapter()
        initStepperView()

        requireView().guidingStepsRecyclerView.adapter = adapter
        requireView().guidingStepsRecyclerView.guidingStepListener = this

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        sharedViewModel.journeySteps.observe(viewLifecycleOwner, Observer { steps ->
            steps?.let {
                setAdapterItems(it)
            }
        })

        sharedViewModel.currentStepIndex.observe(viewLifecycleOwner, Observer { currentStepIndex ->
            currentStepIndex?.let {
                automaticScrollToStepPosition(it)
                updateStepperState(it)
            }
        })

        // The emitted value is only a trigger: any non-null emission re-binds the latest steps,
        // which also re-reads bike statuses from bikeGuidingViewModel.
        sharedViewModel.updateStepsAdapter.observe(viewLifecycleOwner, Observer { refreshItems ->
            refreshItems?.let {
                refreshAdapter()
            }
        })

        // Runs only on first creation; after a restore the pager shows without the slide-in.
        if (savedInstanceState == null) {
            setInitialAppearAnimation()
        }
    }

    // Does nothing if journeySteps has not emitted yet.
    private fun refreshAdapter() {
        sharedViewModel.journeySteps.value?.let { steps ->
            setAdapterItems(steps)
        }
    }

    // Slides the steps pager in from the right and fades it in once it has been measured
    private fun setInitialAppearAnimation() {
        // Hidden at once so the pager does not flash in place before the pre-draw listener moves
        // it off screen.
        requireView().guidingStepsRecyclerView.alpha = 0f
        val view: View = requireView().guidingStepsRecyclerView
        val viewTreeObserver = view.viewTreeObserver
        viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                // By pre-draw the view has been measured, so width is known: a 1080 px wide pager
                // starts at translationX 1080 and slides to 0 while fading in, over 600 ms after a
                // 500 ms delay.
                override fun onPreDraw(): Boolean {
                    with(view) {
                        translationX = this.width.toFloat()
                        animate().setInterpolator(FastOutSlowInInterpolator())
                            .translationX(0f)
                            .alpha(1f)
                            .setDuration(600L)
                            .setStartDelay(500L)
                            .start()
                    }
                    // The observer captured earlier may no longer be alive, so removal falls back
                    // to the view's current one; removing the listener makes the animation run
                    // once, and returning true lets the frame draw.
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnPreDrawListener(this)
                    } else {
                        view.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    return true
                }
            })
    }

    private fun automaticScrollToStepPosition(stepIndex: Int) {
        requireView().guidingStepsRecyclerView.automaticScrollToPosition(stepIndex)
    }

    private fun initStepperView() {
        // The indicator follows the pager's snap helper, so the dots mark the snapped card.
        requireView().stepperIndicator.attachToRecyclerView(
            requireView().guidingStepsRecyclerView,
            requireView().guidingStepsRecyclerView.pagerSnapHelper
        )

        adapter?.let {
            it.registerAdapterDataObserver(requireView().stepperIndicator.adapterDataObserver)
        }

        // The buttons only change the index in the view model; the currentStepIndex observer then
        // does the scrolling.
        requireView().previousStepButton.setOnClickListener {
            sharedViewModel.decrementStepIndex()
        }

        requireView().nextStepButton.setOnClickListener {
            sharedViewModel.incrementStepIndex()
        }
    }

    private fun updateStepperState(stepIndex: Int) {
        // The count comes from the journey in guidingRoadMapArgs, not from the adapter items, and
        // is 0 when the args or journey are null. With 5 steps, index 0 disables previous and
        // index 4 disables next (4 < 4 is false). With a count of 0, next is always disabled.
        val stepCount = sharedViewModel.guidingRoadMapArgs.value?.journey?.getGuidingSteps()?.size ?: 0

        with(requireView().previousStepButton) {
            isEnabled = stepIndex > 0
            alpha = if (isEnabled) 1F else 0.3F
        }

        with(requireView().nextStepButton) {
            isEnabled = stepIndex < stepCount-1
            alpha = if (isEnabled) 1F else 0.3F
        }
    }

    // Swipes that land on a null step are ignored; otherwise the index and visible card height go
    // to the view model.
    override fun onGuidingStepChanged(currentPosition: Int, step: Step?, currentCardHeightVisible: Int) {
        step?.let {
            sharedViewModel.selectCurrentStepIndex(currentPosition)
            sharedViewModel.setCurrentCardHeightVisible(currentCardHeightVisible)
        }
    }

    // While scrolling only the visible card height is reported; the index is left unchanged.
    override fun onCurrentGuidingStepScrolled(currentPosition: Int, currentCardHeightVisible: Int) {
        sharedViewModel.setCurrentCardHeightVisible(currentCardHeightVisible)
    }

    override fun onBikeStepClicked(step: GuidingStep.Bike) {
        // Acts as a toggle: started, in-progress and unavailable statuses stop navigation, and the
        // remaining listed statuses start it.
        when (step.guidingStatus) {
            NavigationStatus.STARTED, NavigationStatus.IN_PROGRESS, NavigationStatus.UNAVAILABLE -> bikeGuidingViewModel.stopNavigation()
            NavigationStatus.PAUSED, NavigationStatus.FINISHED, NavigationStatus.STOPPED, NavigationStatus.READY, NavigationStatus.OFF_TRACK -> bikeGuidingViewModel.startNavigation()
        }
    }

    override fun onWalkStepClicked(step: WalkStep) {
        // Builds a maps URL with saddr and daddr as "latitude,longitude" pairs; it is launched
        // only when an installed app resolves it, otherwise the click does nothing.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://maps.google.com/maps?" + "saddr=" + step.from.location.latitude + "," + step.from.location.longitude + "&" + "daddr=" + step.to.location.latitude + "," + step.to.location.longitude)
        )
        activity?.let { activity ->
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        }
    }

    private fun initAdapter() {
        // Public transport cards get a null listener. Bike-sharing, bike and walk cards get this
        // fragment as their listener. Any step no delegate claims is drawn by the basic fallback
        // delegate.
        val adapterDelegatesManager: AdapterDelegatesManager<List<GuidingStep>> =
            AdapterDelegatesManager<List<GuidingStep>>().apply {
                addDelegate(
                    GuidingPublicTransportStepAdapterDelegate(
                        timelineStates,
                        null
                    )
                )

                addDelegate(
                    GuidingBikeSharingStationStepAdapterDelegate(
                        timelineStates,
                        this@GuidingStepsFragment
                    )
                )

                addDelegate(
                    GuidingBikeStepAdapterDelegate(
                        timelineStates,
                        this@GuidingStepsFragment
                    )
                )

                addDelegate(
                    GuidingWalkStepAdapterDelegate(
                        timelineStates,
                        this@GuidingStepsFragment
                    )
                )

                setFallbackDelegate(
                    GuidingBasicStepAdapterDelegate(
                        timelineStates
                    )
                )
            }

        adapter = GuidingStepsRecyclerViewAdapter(adapterDelegatesManager)
    }

    private fun setAdapterItems(steps: List<GuidingStep>) {
        adapter?.apply {
            steps.forEach { guidingStep ->
                if (guidingStep is GuidingStep.Bike) {
                    // Mutates the step objects in place. If the bike view model has no status yet,
                    // UNAVAILABLE is used, so a click on that card calls stopNavigation.
                    guidingStep.guidingStatus = bikeGuidingViewModel.guidingStatus.value ?: NavigationStatus.UNAVAILABLE
                }
            }
            setItems(steps)
        }
        // A full rebind with no diffing; it also notifies the indicator observer registered in
        // initStepperView.
        adapter?.notifyDataSetChanged()
    }

}
