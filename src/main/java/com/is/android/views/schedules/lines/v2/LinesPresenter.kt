/*
 * Loads transit lines for a lines view and lets the user filter them by mode and by search text.
 * Initial loading, mode filtering and text search all go through getLinesFromAPI, which records
 * the query, shows loading and posts one debounced runnable on a Handler. When it runs, that
 * runnable picks one of three lineManager requests based on the network and searchEnabled.
 * Callbacks carry the query that produced them into onAPISuccess or onAPIError, which may drop the
 * result. attachView must come before any other call, and getLinesFromLocalityAPI requests
 * immediately without debouncing.
 */
package com.`is`.android.views.schedules.lines.v2

import android.os.Handler
import com.calberio.data.transport.Modes
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.domain.LinesResponse
import com.`is`.android.domain.LinesWithDisruptionsResponse
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.views.schedules.base.ISchedulesPresenter
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class LinesPresenter(val contextType: String?, val searchEnabled: Boolean? = false) :
    ISchedulesPresenter<ILinesView, Line> {

    override var lastApiQuerySent: String? = null
        set(value) {
            field = value
        }
    /**
     * A no-argument Handler binds to the Looper of the thread that first touches it, so first use
     * must be on a thread with a Looper, such as the main thread.
     */
    override val debouncer by lazy { Handler() }
    private lateinit var linesView: ILinesView
    /**
     * Set just before the runnable is posted and read only when it runs, so the mode of the latest
     * request wins.
     */
    private var currentModes: Modes? = null

    private val apiCallRunnable = Runnable {
        // The query is read when the runnable fires, not when it was posted: typing "1" then "12"
        // within 300 ms sends a single request for "12".
        val constraintQueried = lastApiQuerySent
        val callback =
            object : retrofit.Callback<LinesResponse?> {
                override fun success(
                    linesResponse: LinesResponse?,
                    response: Response
                ) {
                    onAPISuccess(
                        linesResponse?.lines,
                        constraintQueried
                    )
                }

                override fun failure(error: RetrofitError) {
                    onAPIError(error.message, constraintQueried)
                }
            }
        // STIF networks always use the lines-with-disruptions request, which ignores contextType
        // and searchEnabled.
        if (NetworkIds.isStif()) {
            Contents.get().lineManager.getLinesAndDisruptionsWithMode(
                currentModes?.mode,
                constraintQueried,
                object : Callback<LinesWithDisruptionsResponse> {
                    override fun success(
                        lines: LinesWithDisruptionsResponse?,
                        response: Response
                    ) {
                        onAPISuccess(
                            lines?.lines,
                            constraintQueried
                        )
                    }

                    override fun failure(error: RetrofitError) {
                        onAPIError(error.message, constraintQueried)
                    }
                }
            )
        } else {
            if (searchEnabled == true) {
                Contents.get()
                    .lineManager
                    .callLinesWithModeAndLimit(
                        currentModes?.mode, ISApp.appContext.resources.getInteger(R.integer.schedules_number_of_items),
                        contextType, constraintQueried, callback
                    )
            } else {
                Contents.get()
                    .lineManager
                    .callLinesWithMode(
                        currentModes?.mode, contextType, constraintQueried,
                        callback
                    )
            }
        }
    }

    /**
     * linesView is lateinit, so calling init or filter before this throws
     * UninitializedPropertyAccessException.
     */
    override fun attachView(view: ILinesView) {
        linesView = view
        if (searchEnabled == true) {
            linesView.showEmptySearch()
        }
    }

    override fun init() {
        getLinesFromAPI(linesView.selectedMode)
    }

    fun filterLinesByMode(selectedModes: Modes?) {
        // Passing null clears any search text when only the mode changes.
        getLinesFromAPI(selectedModes, null)
    }

    override fun filter(search: String?) {
        getLinesFromAPI(linesView.selectedMode, search)
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onPause() {
    }

    // On STIF networks, bus lines are only shown through a search, never listed without a query.
    private fun isLineModeSearchableOnly(modes: Modes?): Boolean =
        NetworkIds.isStif() && modes == Modes.BUS

    private fun getLinesFromAPI(selectedModes: Modes?, constraint: String? = null) {
        // This is recorded before the early return below, so a blocked bus query still becomes the
        // last query sent.
        lastApiQuerySent = constraint
        linesView.showLoading()
        // For example, on STIF with BUS and a constraint of "  ", the text is blank, so the
        // empty-search state replaces loading and no request is posted.
        if (constraint.isNullOrBlank() && isLineModeSearchableOnly(selectedModes)) {
            linesView.showEmptySearch()
            return
        } else {
            currentModes = selectedModes
            // get rid of all messages (callbacks) posted on the handler immediately to debounce the search.
            // All searches are posted with postDelayed so we have to cancel them to keep the updated one.
            debouncer.removeCallbacksAndMessages(null)
            debouncer.postDelayed(apiCallRunnable, 300L)
        }
    }

    fun getLinesFromLocalityAPI(localityId: String) {
        linesView.showLoading()
        // Locality results always carry a null constraint and are sent at once, without going
        // through the debouncer.
        lastApiQuerySent = null
        val callback = object : Callback<LinesWithDisruptionsResponse> {
            override fun success(lines: LinesWithDisruptionsResponse?, response: Response) {
                onAPISuccess(lines?.lines, null)
            }

            override fun failure(error: RetrofitError) {
                onAPIError(error.message, null)
            }
        }
        Contents.get().lineManager.getLinesAndDisruptionsFromLocality(localityId, callback)
    }

    override fun onAPISuccess(resultItems: List<Line>?, searchConstraint: String?) {
        // Results are discarded whenever doesLastSearchIsCurrentOne returns true for the
        // constraint that produced them.
        if (doesLastSearchIsCurrentOne(searchConstraint)) return
        if (!resultItems.isNullOrEmpty()) {
            linesView.showLines(resultItems)
        } else {
            // A null list and an empty list both lead to the empty-results state.
            linesView.showEmptySearchResults()
        }
    }

    override fun onAPIError(error: String?, searchConstraint: String?) {
        if (doesLastSearchIsCurrentOne(searchConstraint)) return
        // The Retrofit error message is passed on as is and may be null.
        linesView.showError(error)
    }
}
