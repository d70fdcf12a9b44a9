/*
 * Hosts the schedules screen as a view pager whose tabs come from the network layout's schedule
 * names, turned into ScheduleTab values and handed to ModePagerAdapter. Each time a page is
 * selected, the listener tracks that page. For a LinesFragment it also either opens the search
 * view or hides the keyboard, and then sends a tag for the mode. setupPager runs from
 * onViewCreated: it registers the listener, replays it for the current page after a post, and on
 * first setup picks the start tab by whether saved favorites exist. The no-favorite callback moves
 * the pager to the second tab.
 */
package com.`is`.android.views.schedules

import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.calberio.data.transport.Modes
import com.calberio.tagmanager.interfaces.Trackable
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.domain.favorites.schedules.datasource.LegacyFavoriteSchedulesManager
import com.`is`.android.domain.network.NetworkLayoutOptions
import com.`is`.android.sharedextensions.hasParameter
import com.`is`.android.tools.Tools
import com.`is`.android.views.base.fragments.ViewPagerTabFragment
import com.`is`.android.views.schedules.favoritesv2.FavoriteNextDeparturesV2Fragment
import com.`is`.android.views.schedules.lines.v2.LinesFragment
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.TabLayoutOptions
import com.ncapdevi.fragnav.ToolbarOptions

import timber.log.Timber

class SchedulesTabFragment : ViewPagerTabFragment(), FavoriteNextDeparturesV2Fragment.NoFavoriteCallback {

    private val pageChangedListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            (pager.adapter as? ModePagerAdapter)?.getFragment(position)?.also { fragment ->
                (fragment as? Trackable)?.let {
                    ISApp.tagManager.track(it, "mes_horaires", "page")
                }

                if (fragment is LinesFragment) {
                    // Open the search view when the lines mode is only searchable
                    if (fragment.isLineModeSearchableOnly) {
                        fragment.openSearchView()
                    } else {
                        Tools.hideKeyboard(activity)
                    }

                    // Only these four modes map to a tag; any other mode, or a null one, gives
                    // null, so nothing is tracked.
                    when (fragment.mode) {
                        Modes.TRAIN_RAPIDTRANSIT -> "hour-rer"
                        Modes.METRO -> "hour-metro"
                        Modes.TRAMWAY -> "hour-tram"
                        Modes.BUS -> "hour-bus"
                        else -> null
                    }?.also {
                        ISApp.tagManager.track(it, null, null, false)
                    }
                }
            }
        }
    }

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions.Builder()
        .setTitle(
            getString(
                if (Parameters.hasBottomBar()) R.string.bottom_bar_item_schedules else R.string.nav_schedule
            )
        )
        .build()

    override fun hasBottomBar(): BottomBarOptions = BottomBarOptions.Builder()
        .build()

    /**
     * Ensures the favorite-based start tab is chosen only once per fragment instance, so later
     * onViewCreated calls do not reset currentItem.
     */
    private var pagerSwitchedFavoriteTab = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupPager()
    }

    private fun setupPager() {
        pager.addOnPageChangeListener(pageChangedListener)

        // Adding the listener does not fire onPageSelected for the page already shown, so the call
        // is replayed by hand; posting it runs it after the view is laid out.
        view?.post { pageChangedListener.onPageSelected(pager.currentItem) }

        if (!pagerSwitchedFavoriteTab) {
            pagerSwitchedFavoriteTab = true
            // Switch to the second tab if there are no favorites.
            pager.currentItem = if (LegacyFavoriteSchedulesManager(activity).favorites.isEmpty()) {
                1
            } else {
                0
            }
        }
    }

    /**
     * Adjust the tab layout options.
     */
    override fun provideTabLayoutOptions(): TabLayoutOptions.Builder {
        val context = context
        // All caps stays on unless the schedules_tabs_icon boolean parameter is set; with no
        // context attached, it falls back to all caps.
        return TabLayoutOptions.Builder().setAllCaps(context == null || !context.hasParameter(R.bool.schedules_tabs_icon))
    }

    /**
     * To Override if you wish to add tab icons
     */
    override fun setUpTabIcons() {
        // Nothing
    }

    /**
     * Build your scrollable tabs here, you can specify the type of fragment as well as the title of each tab
     */
    override fun buildAdapter(): ViewPagerTabFragment.NavigationAdapter {
        // Elements are nullable because the fallback path adds a single null entry when the layout
        // yields no tabs, and that entry goes to ModePagerAdapter as is.
        val tabs: MutableList<ScheduleTab?> = mutableListOf()

        // A null layouts, a null result or an empty list all fall through to the elvis branch. For
        // example, schedule ["FOO"] gives an empty list once FOO is skipped, so tabs becomes
        // [null].
        Contents.get().network.layouts?.createTabs()?.takeIf { it.isNotEmpty() }?.also {
            tabs.addAll(it)
        } ?: tabs.add(null)

        return ModePagerAdapter(childFragmentManager, tabs, context)
    }

    /**
     * Keeps the order of the schedule names and drops unknown ones; a null schedule gives an empty
     * list rather than null.
     */
    private fun NetworkLayoutOptions.createTabs(): List<ScheduleTab>? {
        return mutableListOf<ScheduleTab>().apply {
            schedule?.forEach {
                try {
                    add(ScheduleTab.fromString(it))
                } catch (e: IllegalArgumentException) {
                    Timber.w(e) // Prevent crash in case of unknown ScheduleTab type
                }
            }
        }.toList()
    }

    override fun onNoFavoriteButtonClickAction() {
        // Scrolls with animation to index 1, the same tab setupPager opens when there are no
        // favorites.
        pager.setCurrentItem(1, true)
    }

    companion object {

        const val TAB_CONTEXT = "tab_context"

        fun newInstance(): SchedulesTabFragment {
            return SchedulesTabFragment()
        }
    }
}
