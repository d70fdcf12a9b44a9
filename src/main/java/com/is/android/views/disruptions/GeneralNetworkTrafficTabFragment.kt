/*
 * Builds the pager of the network traffic section from the entries of the network's disruption
 * layout. buildAdapter turns each entry into a DisruptionTab and drops those that
 * DisruptionTab.fromString rejects. When nothing usable is left, it falls back to the general and
 * line tabs. The pager adapter then maps each tab to a disruption list fragment or a line state
 * board fragment and gives it an upper-case title.
 */
package com.`is`.android.views.disruptions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.`is`.android.Contents
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.views.base.fragments.ViewPagerTabFragment
import com.`is`.android.views.disruptions.states.DisruptionBoardType
import com.`is`.android.views.disruptions.states.DisruptionsStatesFragment
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.ToolbarOptions
import timber.log.Timber
import java.util.Locale

/**
 * Network traffic section: one tab per entry of the network's disruption layout (general
 * disruptions, line disruptions, the board of line states), general and lines by default.
 */
class GeneralNetworkTrafficTabFragment : ViewPagerTabFragment() {

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions.Builder()
        .setTitle(getString(if (Parameters.hasBottomBar()) R.string.bottom_bar_item_disruptions else R.string.nav_networkdisruption))
        .build()

    override fun hasBottomBar(): BottomBarOptions = BottomBarOptions.Builder().build()

    override fun setUpTabIcons() {
        // Titles only
    }

    override fun buildAdapter(): ViewPagerTabFragment.NavigationAdapter {
        // A null layout, a null disruption list, or a list whose entries are all rejected gives
        // null or an empty list, which takeIf and the elvis operator turn into the default two
        // tabs.
        val tabs = Contents.get().network.layouts?.disruption?.mapNotNull {
            try {
                DisruptionTab.fromString(it)
            } catch (e: IllegalArgumentException) {
                Timber.w(e) // an unknown tab is skipped
                null
            }
        }?.takeIf { it.isNotEmpty() } ?: listOf(DisruptionTab.General, DisruptionTab.Line)
        return TrafficPagerAdapter(childFragmentManager, tabs)
    }

    private inner class TrafficPagerAdapter(fm: FragmentManager, private val tabs: List<DisruptionTab>) : NavigationAdapter(fm) {

        /**
         * A new fragment is created for each requested position; since the when is the function's
         * value, it must cover every DisruptionTab value.
         */
        override fun getItem(position: Int): Fragment = when (tabs[position]) {
            DisruptionTab.General -> DisruptionsFragment.newInstance(DisruptionsFragment.DisruptionType.GENERAL)
            DisruptionTab.Line -> DisruptionsFragment.newInstance(DisruptionsFragment.DisruptionType.LINE)
            DisruptionTab.Board -> DisruptionsStatesFragment.newInstance(DisruptionBoardType.BOARD_STATES)
            DisruptionTab.BoardLine -> DisruptionsStatesFragment.newInstance(DisruptionBoardType.BOARD_LINES)
        }

        override fun getCount(): Int = tabs.size

        override fun getPageTitle(position: Int): CharSequence =
            getString(tabs[position].title).uppercase(Locale.getDefault())
    }

    companion object {
        fun newInstance(): GeneralNetworkTrafficTabFragment = GeneralNetworkTrafficTabFragment()
    }
}
