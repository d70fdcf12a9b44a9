/*
 * getItem builds a fresh fragment for a tab when the pager asks for one. instantiateItem and
 * destroyItem keep the fragments map in step with the pages the pager currently holds, so
 * getFragment returns null for a page that does not exist yet or was destroyed. The page count and
 * positions come straight from the tabs list. getPageTitle returns null when no context was given.
 */
package com.`is`.android.views.schedules

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.`is`.android.views.base.fragments.ViewPagerTabFragment
import com.`is`.android.views.schedules.favoritesv2.FavoriteNextDeparturesV2Fragment
import com.`is`.android.views.schedules.lines.v2.LinesFragment
import com.`is`.android.views.schedules.stops.v2.StopsFragment
import com.`is`.android.views.search.v2.SearchResultsV2Fragment
import java.util.Locale

/**
 * Pages of the schedules screen, one per ScheduleTab; a null tab (no layout configured) shows the
 * lines of every mode.
 */
class ModePagerAdapter(
    fm: FragmentManager,
    private val tabs: List<ScheduleTab?>,
    private val context: Context?
) : ViewPagerTabFragment.NavigationAdapter(fm) {

    /**
     * The fragments the pager has created, by position, so the tab screen can reach the page shown.
     */
    private val fragments = SparseArray<Fragment>()

    override fun getItem(position: Int): Fragment {
        // Reading tabs[position] fails for a position outside the list.
        return when (val tab = tabs[position]) {
            ScheduleTab.Fav -> FavoriteNextDeparturesV2Fragment.newInstance()
            // Stops and Train both open a StopsFragment, told apart only by the context string in
            // its arguments.
            ScheduleTab.Stops -> stops(CONTEXT_STOPS)
            ScheduleTab.Train -> stops(CONTEXT_TRAINS)
            ScheduleTab.MultiSearchStopAreaLineCity -> SearchResultsV2Fragment()
            is ScheduleTab.Lines -> LinesFragment.newInstance(tab.mode, CONTEXT_LINES)
            // A Lines page with no mode.
            null -> LinesFragment.newInstance(null, CONTEXT_LINES)
        }
    }

    private fun stops(contextType: String) = StopsFragment().apply {
        arguments = Bundle().apply { putString(SchedulesTabFragment.TAB_CONTEXT, contextType) }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Records the object super returns, not the one getItem built, so the map holds the
        // fragment the pager actually uses.
        return super.instantiateItem(container, position).also {
            if (it is Fragment) fragments.put(position, it)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removed before super runs, so getFragment stops returning a page that is being torn
        // down.
        fragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    fun getFragment(position: Int): Fragment? = fragments.get(position)

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence? {
        // A null tab takes the title of a default Lines tab, matching the all-modes page that
        // getItem builds for it.
        val title = tabs[position]?.title ?: ScheduleTab.Lines().title
        // Uppercased with the default locale, for example "Lines" becomes "LINES".
        return context?.getString(title)?.uppercase(Locale.getDefault())
    }

    companion object {
        const val CONTEXT_LINES = "PT_SCHEDULES_LINES_V1"
        const val CONTEXT_STOPS = "PT_SCHEDULES_STOPAREAS_V1"
        const val CONTEXT_TRAINS = "PT_SCHEDULES_TRAINS_V1"
    }
}
