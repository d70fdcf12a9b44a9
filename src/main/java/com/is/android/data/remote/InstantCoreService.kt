/*
 * Retrofit endpoint definitions for network-scoped requests. The network id is substituted into
 * each path, and every call returns a Deferred wrapping a Retrofit Response, so the caller awaits
 * it and checks the HTTP status itself.
 */
package com.`is`.android.data.remote

import com.`is`.android.data.launchnews.model.LaunchNewsResponse
import com.`is`.android.data.proximity.model.ProximityResponse
import com.`is`.android.domain.LinesDisruptionsResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface InstantCoreService {

    /**
     * Latitude, longitude, precision and the flags go out as query parameters, and context is sent
     * as PROXIMITY_HOME unless the caller overrides it.
     */
    @GET("networks/{networkId}/proximity")
    fun getProximitiesAsync(
        @Path("networkId") networkId: Int,
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("precision") precision: Double,
        @Query("accessibility") accessibility: Boolean,
        @Query("scholar") scholar: Int,
        @Query("context") context: String = "PROXIMITY_HOME"
    ): Deferred<Response<ProximityResponse>>

    @GET("networks/{networkId}/disruptions/boards/lines")
    fun getDisruptionsBoardLines(@Path("networkId") networkId: Int): Deferred<Response<LinesDisruptionsResponse>>

    @GET("networks/{networkId}/launchNews")
    fun getLaunchNewsAsync(@Path("networkId") networkId: Int): Deferred<Response<LaunchNewsResponse>>
}
