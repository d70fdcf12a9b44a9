/*
 * Keeps recently used schedule lines, stops and localities in the local Room database and turns
 * them into adapter items for a recent list. The add and delete methods run their writes in
 * GlobalScope coroutines and return the Job without waiting. The read methods query on the
 * caller's thread. Each read also trims its table to the configured count, so getAll both builds
 * the sectioned list and prunes older rows. One shared instance is kept through getInstance.
 */
package com.`is`.android.views.schedules.base

import android.content.Context

import com.`is`.android.R
import com.`is`.android.data.local.InstantRoom
import com.`is`.android.data.local.db.entities.RecentScheduleLine
import com.`is`.android.data.local.db.entities.RecentScheduleLocality
import com.`is`.android.data.local.db.entities.RecentScheduleStop
import com.`is`.android.domain.network.location.Locality
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.network.location.stop.StopArea
import com.`is`.android.views.schedules.lines.v2.LinesAdapterItem
import com.`is`.android.views.schedules.localities.LocalitiesAdapterItem
import com.`is`.android.views.schedules.stops.v2.StopsAdapterItem

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RecentItemsManager(context: Context) {

    var db = InstantRoom.getInstance(context)
    /**
     * Upper bound per category, read once from resources; getLines, getStops and getLocalities
     * keep this many rows and delete the rest.
     */
    private val nbOfRecentItems = context.resources.getInteger(R.integer.schedules_number_of_recent_items)

    companion object {
        @Volatile
        private var INSTANCE: RecentItemsManager? = null

        // Double-checked locking: the volatile field is read without the lock, then again inside
        // it, so only one instance is built; later calls ignore their context argument and reuse
        // the one captured first.
        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: RecentItemsManager(context).also {
                    INSTANCE = it
                }
            }
    }

    /**
     * The returned Job is not joined, so a read right after this call may not yet see the inserted
     * row.
     */
    fun add(line: Line) = GlobalScope.launch { db.recentLineDao.insert(RecentScheduleLine(line)) }

    fun add(stopArea: StopArea) = GlobalScope.launch { db.recentStopDao.insert(RecentScheduleStop(stopArea)) }

    fun add(locality: Locality) =
        GlobalScope.launch { db.recentLocalityDao.insert(RecentScheduleLocality(locality)) }

    fun delete(line: Line) = GlobalScope.launch { db.recentLineDao.delete(RecentScheduleLine(line)) }

    fun delete(stopArea: StopArea) = GlobalScope.launch { db.recentStopDao.delete(RecentScheduleStop(stopArea)) }

    fun delete(locality: Locality) =
        GlobalScope.launch { db.recentLocalityDao.delete(RecentScheduleLocality(locality)) }

    /**
     * Builds the list in the fixed order lines, stops, localities, with a title row only before a
     * non-empty group; for example, two lines and no stops or localities give three items. The
     * database reads and pruning run on the calling thread.
     */
    fun getAll(): List<ScheduleAdapterItem> {

        val items = mutableListOf<ScheduleAdapterItem>()

        getLines().let { lines ->
            if (lines.isNotEmpty()) {
                items.add(ScheduleAdapterItem(ScheduleAdapterItem.TYPE_TITLE_SECTION, R.string.schedules_tab_lines_title))
                items.addAll(lines.map { LinesAdapterItem(ScheduleAdapterItem.TYPE_RECENT_LINE, it.toLine()) })
            }
        }

        getStops().let { stops ->
            if (stops.isNotEmpty()) {
                items.add(ScheduleAdapterItem(ScheduleAdapterItem.TYPE_TITLE_SECTION, R.string.schedules_tab_stops_title))
                items.addAll(stops.map { StopsAdapterItem(ScheduleAdapterItem.TYPE_RECENT_STOP, it.toStopArea()) })
            }
        }

        getLocalities().let { localities ->
            if (localities.isNotEmpty()) {
                items.add(ScheduleAdapterItem(ScheduleAdapterItem.TYPE_TITLE_SECTION, R.string.schedules_tab_localities_title))
                items.addAll(localities.map { LocalitiesAdapterItem(ScheduleAdapterItem.TYPE_RECENT_LOCALITY, it.toLocality()) })
            }
        }

        return items
    }

    fun getLines(): List<RecentScheduleLine> {
        val recentItems = mutableListOf<RecentScheduleLine>()

        val allItems = db.recentLineDao.getAll()
        // Rows past the limit, in the order the DAO returns them, are deleted: with a limit of 5
        // and 7 rows, the first 5 are returned and the last 2 removed.
        val keptItems = allItems.take(nbOfRecentItems)
        val deletedItems = allItems.drop(nbOfRecentItems)

        recentItems.addAll(keptItems)

        if (deletedItems.isNotEmpty()) {
            db.recentLineDao.deleteAll(deletedItems)
        }

        return recentItems
    }

    /**
     * Same keep-and-prune rule as getLines, applied to recent stops.
     */
    fun getStops(): List<RecentScheduleStop> {
        val recentItems = mutableListOf<RecentScheduleStop>()

        val allItems = db.recentStopDao.getAll()
        val keptItems = allItems.take(nbOfRecentItems)
        val deletedItems = allItems.drop(nbOfRecentItems)

        recentItems.addAll(keptItems)

        if (deletedItems.isNotEmpty()) {
            db.recentStopDao.deleteAll(deletedItems)
        }

        return recentItems
    }

    /**
     * Same keep-and-prune rule as getLines, applied to recent localities.
     */
    fun getLocalities(): List<RecentScheduleLocality> {
        val recentItems = mutableListOf<RecentScheduleLocality>()

        val allItems = db.recentLocalityDao.getAll()
        val keptItems = allItems.take(nbOfRecentItems)
        val deletedItems = allItems.drop(nbOfRecentItems)

        recentItems.addAll(keptItems)

        if (deletedItems.isNotEmpty()) {
            db.recentLocalityDao.deleteAll(deletedItems)
        }

        return recentItems
    }
}
