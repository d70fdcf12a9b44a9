/*
 * Shows one disruption through a LineDisruptionLayout. Before navigating, showFragment stores the
 * disruption both in the host's DisruptionViewModel and in the fragment arguments. The fragment
 * draws the copy from its arguments at once, then redraws from the view model's
 * detailedLineDisruption event and writes each new disruption back into the arguments.
 */
package com.`is`.android.views.disruptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.`is`.android.R
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.disruptions.viewmodel.DisruptionViewModel
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * One disruption in full: its lines, title, update date and message with links.
 */
class DisruptionDetailFragment : NavigationFragment() {

    /**
     * Scoped to the host activity, so when main is that activity, the value showFragment sets
     * there reaches this fragment.
     */
    private val viewModel by sharedViewModel<DisruptionViewModel>()
    private var disruptionLayout: LineDisruptionLayout? = null

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions.Builder()
        .setTitle(arguments?.getString(ARGS_TITLE)?.takeIf { it.isNotEmpty() } ?: getString(R.string.nav_networkdisruption))
        .build()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.disruption_detail_fragment, container, false)
        disruptionLayout = view.findViewById(R.id.line_disruption_layout)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The disruption of the arguments survives re-creation; the view model's is the latest one.
        arguments?.getParcelable<LinesDisruption>(ARGS_DISRUPTION)?.let { disruptionLayout?.bindView(it, false) }
        // Observed with the view's lifecycle, so updates stop when the view is destroyed. Null
        // event content is skipped, and each delivered disruption is stored in the arguments
        // before it is drawn.
        viewModel.detailedLineDisruption.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { disruption ->
                arguments?.putParcelable(ARGS_DISRUPTION, disruption)
                disruptionLayout?.bindView(disruption, false)
            }
        })
    }

    companion object {
        private const val ARGS_TITLE = "title"
        private const val ARGS_DISRUPTION = "disruption"

        /**
         * Opens the detail of disruption; an empty or null title shows the traffic title.
         */
        fun showFragment(main: MainCalbeRio, title: String?, disruption: LinesDisruption) {
            // The view model is filled before navigating, so the event is already waiting when the
            // fragment starts observing.
            main.getViewModel<DisruptionViewModel>().setDetailedLineDisruption(disruption)
            main.navController.navigate(DisruptionDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS_TITLE, title)
                    putParcelable(ARGS_DISRUPTION, disruption)
                }
            })
        }
    }
}
