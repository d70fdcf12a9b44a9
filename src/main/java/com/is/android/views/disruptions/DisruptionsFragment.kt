/*
 * Shows a refreshable list of disruptions, either general or by line, chosen by the type string
 * stored in the fragment arguments. The view model is shared with the host activity. Each resume
 * and each swipe-to-refresh asks it to reload the matching list. The LiveData observer registered
 * in onActivityCreated then fills the adapter, toggles the no-traffic message and stops the
 * spinner. Tapping an item wraps it in a LinesDisruption and opens the detail fragment on the host
 * activity.
 */
package com.`is`.android.views.disruptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.base.adapter.GenericRecycleViewAdapter
import com.`is`.android.views.base.fragments.GenericRecyclerViewFragment
import com.`is`.android.views.disruptions.viewmodel.DisruptionViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DisruptionsFragment : GenericRecyclerViewFragment<LinesDisruption>() {

    /**
     * sharedViewModel scopes the instance to the activity, so sibling fragments in the same
     * activity read and refresh the same view model.
     */
    private val viewModel by sharedViewModel<DisruptionViewModel>()
    private val adapter: DisruptionAdapter by lazy {
        DisruptionAdapter(onItemClicked)
    }
    /**
     * Missing arguments fall back to GENERAL. A stored string that is not an enum constant name
     * makes valueOf throw IllegalArgumentException on first access.
     */
    private val type: DisruptionType by lazy {
        val typeStr = arguments?.getString(INTENT_TYPE) ?: DisruptionType.GENERAL.toString()
        DisruptionType.valueOf(typeStr)
    }

    /**
     * List item click handler
     */
    internal var onItemClicked: GenericRecycleViewAdapter.OnItemClickListener = object : GenericRecycleViewAdapter.OnItemClickListener {

        // With no activity attached nothing opens. A host activity that is not a MainCalbeRio
        // makes the cast throw ClassCastException.
        override fun onItemClick(i: Int) {
            val line = LinesDisruption(adapter.getItem(i))
            val activity = activity as MainCalbeRio?
            activity?.let {
                DisruptionDetailFragment.showFragment(it, line.getTitle(), line)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        buildAdapter(adapter, false, RECYCLER_DP_SPACING)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener only requests new data. The spinner is turned off later by the observers in
        // subscribeUI when the LiveData emits.
        swipeRefreshLayout.isEnabled = true
        swipeRefreshLayout.setOnRefreshListener {
            if (type == DisruptionType.GENERAL) {
                viewModel.refreshGeneralDisruptions()
            } else {
                viewModel.refreshLineDisruptions()
            }
        }
        tvRefresh.visibility = View.GONE
    }

    /**
     * The observers use viewLifecycleOwner, which exists only once the view has been created, so
     * subscribing happens here and not in onCreate.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        subscribeUI()
    }

    /**
     * Reloads on every resume, so returning to the screen always triggers a fresh request for the
     * current type.
     */
    override fun onResume() {
        super.onResume()
        if (type == DisruptionType.GENERAL) {
            viewModel.refreshGeneralDisruptions()
        } else {
            viewModel.refreshLineDisruptions()
        }
    }

    /**
     * Subscribe UI
     */
    private fun subscribeUI() {
        // The spinner is switched on before the first emission. Each observer callback switches it
        // off, even when the value is null.
        swipeRefreshLayout.isRefreshing = true
        when (type) {
            DisruptionType.GENERAL -> {
                viewModel.generalDisruptions.observe(viewLifecycleOwner, Observer {
                    // General items are wrapped in LinesDisruption so both types feed one adapter.
                    // A null value passes null to update.
                    adapter.update(it?.map { LinesDisruption(it) })
                    setNoTrafficInfoVisible(it?.isEmpty() ?: true)
                    swipeRefreshLayout.isRefreshing = false
                })
            }
            DisruptionType.LINE -> {
                viewModel.lineDisruptions.observe(viewLifecycleOwner, Observer {
                    adapter.update(it)
                    // A null or empty list shows the no-traffic message. A list of 3 items hides
                    // it.
                    setNoTrafficInfoVisible(it?.isEmpty() ?: true)
                    swipeRefreshLayout.isRefreshing = false
                })
            }
        }
    }

    enum class DisruptionType {
        GENERAL,
        LINE
    }

    companion object {
        const val INTENT_TYPE: String = "type"
        const val RECYCLER_DP_SPACING = 8

        /**
         * Creates new Instance of Fragment
         *
         * @return new instance of DisruptionsFragment
         */
        fun newInstance(type: DisruptionType): Fragment {
            val fragment = DisruptionsFragment()
            val args = Bundle()
            // Stores the enum name, for example "LINE", which the type property turns back into
            // the enum with valueOf.
            args.putString(INTENT_TYPE, type.toString())
            fragment.arguments = args
            return fragment
        }
    }

}
