/*
 * Caches stop-area lists in two maps: one keyed by line id, filled only through the public setter,
 * and one keyed by request context type, filled by responses to callStopAreas. callStopAreas sends
 * an asynchronous Retrofit request through Contents. On success, the callback stores the list
 * under its context, keeps the raw response, and writes that response to CacheWebService. It then
 * notifies the per-call callback first and the listener field second; failures and empty results
 * reach both in the same order. Lookups by stop id search only the context map.
 */
package com.`is`.android.domain.network.location.stop

import android.content.Context
import com.`is`.android.Contents
import com.`is`.android.Parameters
import com.`is`.android.data.local.CacheWebService
import com.`is`.android.data.local.ManagerInterface
import com.`is`.android.domain.StopAreasResponse
import com.`is`.android.tools.Tools
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class StopAreaManager {

    var listener: ManagerInterface? = null

    private val stopsAreaWithLineId = HashMap<String, List<StopArea>>()
    private var stopsAreaWithContext: HashMap<String, List<StopArea>> = HashMap()

    private var rawStopAreasResponse: StopAreasResponse? = null

    /**
     * A null list is logged and ignored, so any list already stored for that line id stays; a
     * non-null list replaces the old one.
     */
    fun setStopsAreaWithLineId(stopsArea: List<StopArea>?, lineId: String) {
        if (stopsArea == null) {
            Timber.w("setStops: stops null!")
            return
        }
        stopsAreaWithLineId[lineId] = stopsArea
    }

    private fun setStopsAreaWithContext(stopsArea: List<StopArea>?, context: String) {
        if (stopsArea == null) {
            Timber.w("setStops: stops null!")
            return
        }
        stopsAreaWithContext[context] = stopsArea
    }

    /**
     * True only when the list stored for this line id exists and holds at least one stop area.
     */
    fun hasStopAreasWithLineId(lineId: String): Boolean {
        return !stopsAreaWithLineId.isEmpty() && stopsAreaWithLineId[lineId] != null && !stopsAreaWithLineId[lineId].isNullOrEmpty()
    }

    fun hasStopAreasWithContext(contextType: String): Boolean {
        return !stopsAreaWithContext.isEmpty() && stopsAreaWithContext[contextType] != null && !stopsAreaWithContext[contextType].isNullOrEmpty()
    }

    /**
     * Swapping in a new map drops every context entry at once; the line-id map is kept.
     */
    fun removeStopAreasWithContext() {
        stopsAreaWithContext = HashMap()
    }
    /**
     * Goes through the context lists in HashMap order and returns the first stop area whose id
     * matches, so duplicates across contexts resolve arbitrarily. A null id, or an id found only
     * in the line-id map, gives null.
     */
    fun getStopArea(stopId: String?): StopArea? {
        if (stopId != null) {
            var stopArea: StopArea? = null
            for (list in stopsAreaWithContext.values) {
                stopArea = list.firstOrNull { it.id == stopId }
                if (stopArea!= null) {
                    break
                }
            }
            return stopArea
        } else {
            return null
        }
    }

    fun getStopAreasWithContext(context: String): List<StopArea>? = stopsAreaWithContext[context]

    fun getStopAreaWithLineId(lineId: String): List<StopArea>? = stopsAreaWithLineId[lineId]

    fun callStopAreas(c: Context, contextType: String, text: String?, nbOfItems: Int, callback: ManagerInterface) {
        // Throws a NullPointerException if Contents has no network set; a missing location only
        // sends null coordinates.
        val networkId = Contents.get().network!!.id
        val subnetworkIds = Contents.get().getSubNetworkListForWS()

        val latitude = Contents.get().location?.latitude
        val longitude = Contents.get().location?.longitude


        // With no search text, the request omits both text and nbOfItems, so nbOfItems has no
        // effect.
        if (text == null) {
            Contents.get().instantServicev3.getStopAreas(networkId, subnetworkIds, contextType, Tools.scholar(c), latitude, longitude, stopAreasResponse(c, contextType, callback))
        } else {
            Contents.get().instantServicev3.getStopAreas(networkId, subnetworkIds, contextType, Tools.scholar(c), nbOfItems, text, latitude, longitude, stopAreasResponse(c, contextType, callback))
        }
    }

    private fun stopAreasResponse(c: Context, contextType: String, callback: ManagerInterface?): Callback<StopAreasResponse> {
        return object :Callback<StopAreasResponse> {
            override fun success(stopAreasResponse: StopAreasResponse, response: Response) {
                // A null list is not treated as empty: it still goes through the success path
                if (stopAreasResponse.stopareas != null && stopAreasResponse.stopareas!!.isEmpty()) {
                    callback?.onDataEmpty()
                    listener?.onDataEmpty()
                } else {
                    // Must run before the cache write, which serializes rawStopAreasResponse as
                    // set by this call.
                    onSuccessStopAreas(stopAreasResponse, contextType)
                    CacheWebService.addQuery(Parameters.getNetwork(c),
                            contextType,
                            Tools.getJsonStringFromObject(StopAreasResponse::class.java, rawStopAreasResponse))
                    callback?.onDataReady()
                    listener?.onDataReady()

                }
            }

            override fun failure(error: RetrofitError) {

                // Only conversion failures are logged, but every failure is forwarded with its
                // message.
                if (error.kind == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error)
                }

                callback?.onDataError(error.message)
                listener?.onDataError(error.message)
            }
        }
    }

    /**
     * When stopareas is null, the raw response is still replaced, but the context map keeps its
     * previous list.
     */
    private fun onSuccessStopAreas(stopareas: StopAreasResponse, contextType: String) {
        setRawStopAreasResponse(stopareas)
        setStopsAreaWithContext(stopareas.stopareas, contextType)
    }

    private fun setRawStopAreasResponse(l: StopAreasResponse) {
        rawStopAreasResponse = l
    }

    companion object {
        /**
         * These strings are sent as the request context type and reused as keys in the context
         * map.
         */
        const val CONTEXT_STOPS = "PT_SCHEDULES_STOPAREAS_V1"
        const val CONTEXT_TRAIN = "TER_SCHEDULES_STOPAREAS_V1"
    }
}
