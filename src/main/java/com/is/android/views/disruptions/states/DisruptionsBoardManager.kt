/*
 * Fetches the network's line disruptions board over Retrofit, stores it as per-line time-sorted
 * disruptions, and answers queries on it. fetchDisruptionsBoard sends the request. On success,
 * onDisruptionsBoardAPISuccess stores the lines, stamping each disruption with its line, and makes
 * sure lines are loaded in the line manager before it tells the callback. Each non-null response
 * replaces the stored list, which getBoardDisruptions and getBoardDisruptionsForLine then read. A
 * caller that already holds a response can pass it straight to onDisruptionsBoardAPISuccess, which
 * skips the network.
 */
package com.`is`.android.views.disruptions.states

import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.Parameters
import com.`is`.android.data.local.ManagerInterface
import com.`is`.android.domain.LinesDisruptionsResponse
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.disruptions.TimeSortedLinesDisruptions
import com.`is`.android.domain.network.location.line.Line

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class DisruptionsBoardManager {

    /**
     * Cached board; it starts empty and is cleared and refilled on each update, so readers get
     * nothing before the first success.
     */
    private var boardLinesDisruptions: MutableList<TimeSortedLinesDisruptions>? = ArrayList()

    /**
     * Outcome hook for board fetches; DisruptionsSubNetworkBoardManager reports through it too.
     */
    interface DisruptionsBoardApiCallback {
        fun onDisruptionsBoardAPISuccess()

        fun onDisruptionsBoardAPIError(exception: Exception)
    }


    /**
     * The callback may be null; a success then still updates the board, and a failure is only
     * logged.
     */
    fun fetchDisruptionsBoard(disruptionsBoardApiCallback: DisruptionsBoardApiCallback?) {
        val instantService = Contents.get().instantServicev3
        instantService.getLinesDisruptionsBoard(Parameters.getNetwork(ISApp.appContext), object : Callback<LinesDisruptionsResponse> {
            override fun success(linesDisruptionsResponse: LinesDisruptionsResponse, response: Response) {
                onDisruptionsBoardAPISuccess(disruptionsBoardApiCallback, linesDisruptionsResponse)
            }

            override fun failure(retrofitError: RetrofitError) {
                // Conversion errors mean the response could not be parsed, so they log at error
                // level; other failures only warn.
                if (retrofitError.kind == RetrofitError.Kind.CONVERSION) {
                    Timber.e(retrofitError)
                } else {
                    Timber.w(retrofitError)
                }
                if (disruptionsBoardApiCallback != null) {
                    disruptionsBoardApiCallback.onDisruptionsBoardAPIError(retrofitError)
                }
            }
        })
    }

    /**
     * Public so that a caller holding an earlier response can replay it without a request.
     */
    fun onDisruptionsBoardAPISuccess(disruptionsBoardApiCallback: DisruptionsBoardApiCallback?, linesDisruptionsResponse: LinesDisruptionsResponse) {
        updateBoardDisruptions(linesDisruptionsResponse.lines)
        // Success is reported only after lines are available. Every outcome of the line download,
        // including empty or error, still reports success, so a line failure never shows up as a
        // board error.
        if (Contents.get().lineManager.hasLines()) { //lines already downloaded
            disruptionsBoardApiCallback?.onDisruptionsBoardAPISuccess()
        } else {
            //download lines
            Contents.get().lineManager.callLines(ISApp.appContext, "", object : ManagerInterface {
                override fun onDataReady() {
                    disruptionsBoardApiCallback?.onDisruptionsBoardAPISuccess()
                }

                override fun onDataEmpty() {
                    disruptionsBoardApiCallback?.onDisruptionsBoardAPISuccess()
                }

                override fun onDataError(message: String) {
                    disruptionsBoardApiCallback?.onDisruptionsBoardAPISuccess()
                }
            })
        }
    }

    private fun updateBoardDisruptions(newBoardLinesDisruptions: List<TimeSortedLinesDisruptions>?) {
        // A null lines list keeps the previous board instead of clearing it.
        if (newBoardLinesDisruptions == null) {
            Timber.w("updateBoardDisruptions : lines null!")
        } else {
            if (boardLinesDisruptions != null) {
                boardLinesDisruptions?.clear()
            } else {
                boardLinesDisruptions = ArrayList()
            }

            //update disruptions.mainLine
            newBoardLinesDisruptions.forEach {timeSortedLinesDisruptions ->
                var disruptions = timeSortedLinesDisruptions.allDisruptions

                disruptions.forEach {disruption ->
                    disruption.mainLine = timeSortedLinesDisruptions.line
                }
            }

            boardLinesDisruptions?.addAll(newBoardLinesDisruptions)
        }
    }

    /**
     * Flattens each line's current (true) or future (false) disruptions into one new list, in
     * board order, skipping entries whose chosen list is null. For example, two lines with 2 and 1
     * current disruptions give 3 items.
     */
    fun getBoardDisruptions(current : Boolean) : List<LinesDisruption> {
        val boardDisruptions: MutableList<LinesDisruption> = ArrayList()
        boardLinesDisruptions?.forEach {
            var disruption = if (current) it.currentDisruptions else it.futureDisruptions
            if (disruption != null) {
                boardDisruptions.addAll(disruption)
            }
        }
        return boardDisruptions
    }

    /**
     * Linear search by line id that returns the first match. It returns null when there is no
     * board or no match; entries with a null line never match.
     */
    fun getBoardDisruptionsForLine(line: Line) : TimeSortedLinesDisruptions? {
        boardLinesDisruptions?.forEach {
            if (it.line != null && it.line!!.id == line.id) {
                return it
            }
        }
        return null
    }
}
