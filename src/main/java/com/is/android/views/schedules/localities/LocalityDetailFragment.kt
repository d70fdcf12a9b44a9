/*
 * Shows one locality's lines inside a navigation fragment. showFragment packs the Locality into
 * the arguments and navigates to a fresh instance. onCreate reads the Locality back, or pops back
 * if it is absent, then sets the toolbar title and adds a LinesFragment for that locality to the
 * container. hasToolbar and onCreate both fall back to an empty title when the locality has no
 * name.
 */
package com.`is`.android.views.schedules.localities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.`is`.android.R
import com.`is`.android.domain.network.location.Locality
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.lines.v2.LinesFragment
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.NavController
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

class LocalityDetailFragment : NavigationFragment() {

    private var locality: Locality? = null

    companion object {
        private const val INTENT_KEY_LOCALITY = "intent_key_locality"
        fun showFragment(mainCalbeRio: MainCalbeRio, locality: Locality) {
            mainCalbeRio.navController.navigate(
                newInstance().apply {
                    // The Locality travels as a Parcelable under INTENT_KEY_LOCALITY, which
                    // onCreate reads back.
                    arguments = Bundle().apply { putParcelable(INTENT_KEY_LOCALITY, locality) }
                }
            )
        }

        private fun newInstance(): Fragment {
            return LocalityDetailFragment()
        }
    }

    override fun hasBottomBar(): BottomBarOptions? {
        return BottomBarOptions.Builder().build()
    }

    override fun hasToolbar(): ToolbarOptions? {
        // Before onCreate sets locality, this gives an empty title.
        val title = locality?.name ?: ""

        return ToolbarOptions.Builder()
                .setTitle(title)
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locality = arguments?.getParcelable(INTENT_KEY_LOCALITY)
        if (locality == null) {
            // Without a locality there is nothing to show, so the screen leaves at once and no
            // child is added.
            findNavController().popBack()
            return
        }
        val title = locality?.name ?: ""
        // The title is applied again here, now that locality is known.
        updateNavComponent(
            ToolbarOptions.Builder()
                .setTitle(title)
                .build()

        )
        val fragment = LinesFragment().apply {
            // These keys configure LinesFragment for schedule lines filtered by this locality id,
            // with its search turned off.
            arguments = Bundle().apply {
                putString("tab_context", "PT_SCHEDULES_LINES_V1")
                putString("locality_id", locality!!.id)
                putBoolean("search_mode_enabled", false)
            }
        }

        // The child is added only on first creation; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.fragment_container, fragment)
            fragmentTransaction.commit()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must contain R.id.fragment_container for the child transaction. attachToRoot
        // is false because the fragment manager attaches the view.
        return inflater.inflate(R.layout.locality_detail_activity, container, false)
    }
}
