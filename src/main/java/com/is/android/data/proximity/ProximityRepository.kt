/*
 * Fetches transport points near a location through a callback-style Retrofit service and exposes
 * the result as a suspend call. The request carries the current network id and the position, and
 * the callback hands its list back to the suspended caller. Failures do not throw: they end with
 * an empty list, and only conversion errors are logged.
 */
package com.`is`.android.data.proximity

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.`is`.android.Contents
import com.`is`.android.domain.ProximitiesResponse
import com.`is`.android.domain.aroundme.Proximity
import com.`is`.android.koin.AppNetworkManager
import com.`is`.android.tools.Tools
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class ProximityRepository(
    private val context: Context,
    private val content: Contents,
    private val appNetworkManager: AppNetworkManager
) {
    @Deprecated("")
    suspend fun getProximities(shouldShowAccessibilityIcon: Boolean, latLng: LatLng): List<Proximity> {
        // Set by suspendCoroutine at the end of the method; both callback branches resume the
        // caller through it.
        lateinit var continuation: Continuation<List<Proximity>>
        content.instantServicev3.getProximities(
            appNetworkManager.network.id,
            shouldShowAccessibilityIcon,
            latLng.latitude,
            latLng.longitude,
            0.0,
            Tools.scholar(context),
            object : Callback<ProximitiesResponse> {
                override fun success(proximities: ProximitiesResponse, response: Response) {
                    continuation.resume(proximities.getProximities(false))
                }

                override fun failure(error: RetrofitError) {
                    // Only parsing failures are logged; network and HTTP errors pass silently to
                    // the empty result below.
                    if (error.kind == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error)
                    }
                    // Resuming with an empty list makes a failed request look the same to callers
                    // as a location with nothing nearby.
                    continuation.resume(emptyList())
                }
            }
        )
        // Suspends the caller until one of the callbacks above resumes this continuation.
        return suspendCoroutine { continuation = it }
    }
}
