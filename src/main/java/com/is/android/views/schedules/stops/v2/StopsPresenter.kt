/*
 * Loads stop areas for one context type and forwards them to the attached view, with an optional
 * search mode. Each query shows loading, then makes a debounced call through the stop area
 * manager. Its callbacks pass along the query they were made for, so results are checked with
 * doesLastSearchIsCurrentOne before reaching the view. attachView must run before init or filter,
 * since stopsView is lateinit.
 */
package com.`is`.android.views.schedules.stops.v2

import android.os.Handler

import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.data.local.ManagerInterface
import com.`is`.android.domain.network.location.stop.StopArea
import com.`is`.android.views.schedules.base.ISchedulesPresenter

class StopsPresenter(
        private val contextType: String,
        private val searchEnabled: Boolean? = false
) : ISchedulesPresenter<IStopsView, StopArea> {

    private lateinit var stopsView: IStopsView
    override var lastApiQuerySent: String? = null
    override val debouncer: Handler by lazy { Handler() }

    /**
     * Reads lastApiQuerySent when it runs, not when it was posted, so only the newest query within
     * the debounce window is sent; the value is captured once so every callback reports the same
     * query.
     */
    private val apiCallRunnable: () -> Unit = {
        val stopAreaManager = Contents.get().stopAreaManager
        val filteredText = lastApiQuerySent
        val defaultCount = ISApp.appContext.resources.getInteger(R.integer.schedules_number_of_items)
        stopAreaManager.callStopAreas(ISApp.appContext, contextType, filteredText, defaultCount, object : ManagerInterface {

            override fun onDataReady() {
                // Results are read back from the manager by context type; if none are stored, this
                // is reported as an error with no message.
                if (stopAreaManager.hasStopAreasWithContext(contextType)) {
                    onAPISuccess(stopAreaManager.getStopAreasWithContext(contextType), filteredText)
                } else {
                    onAPIError(null, filteredText)
                }
            }

            override fun onDataEmpty() = onAPIError(null, filteredText)

            override fun onDataError(message: String) = onAPIError(message, filteredText)
        })
    }

    override fun attachView(view: IStopsView) {
        this.stopsView = view
        if (searchEnabled == true) stopsView.showEmptySearch()
    }

    override fun init() {
        getStopsFromAPI()
    }

    override fun onStart() {
        /* NO-OP */
    }

    override fun onStop() {
        /* NO-OP */
    }

    override fun onPause() {
        /* NO-OP */
    }

    override fun filter(search: String?) {
        // Ignored when searchEnabled is false or null.
        if (searchEnabled == true) {
            getStopsFromAPI(search)
        }
    }

    /**
     * Get StopAreas from API with the given context and searchConstraint.
     */
    private fun getStopsFromAPI(searchConstraint: String? = null) {
        // Recorded before the blank check, so a blank query also becomes the last query sent.
        lastApiQuerySent = searchConstraint


        // Search Constraint is blank string
        if (searchConstraint != null && searchConstraint.isBlank()) {
            stopsView.showEmptySearch()
            return
        }

        // Normal Query or Cleared Query
        stopsView.showLoading()

        with(debouncer) {
            // Removing every pending callback cancels an earlier unsent query, e.g. typing "a"
            // then "ab" within 300 ms sends only "ab".
            removeCallbacksAndMessages(null)
            postDelayed(apiCallRunnable, 300L)
        }
    }

    /**
     * API call success.
     */
    override fun onAPISuccess(resultItems: List<StopArea>?, searchConstraint: String?) {
        if (doesLastSearchIsCurrentOne(searchConstraint)) return

        if (resultItems.isNullOrEmpty()) {
            stopsView.showEmptySearchResults()
            return
        }
        stopsView.showStopAreas(resultItems)
    }

    /**
     * API call error.
     */
    override fun onAPIError(error: String?, searchConstraint: String?) {
        if (doesLastSearchIsCurrentOne(searchConstraint)) return

        stopsView.showError(error)
    }
}
