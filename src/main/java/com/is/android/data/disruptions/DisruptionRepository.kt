/*
 * Turns four callback-based requests on content.instantServicev3 into suspend functions, each
 * scoped to the network id that appNetworkManager holds at call time. Each method starts its
 * request inside suspendCoroutine and resumes the caller from the Retrofit callback, so the
 * coroutine stays suspended until a response or error arrives. Failures never reach the caller as
 * exceptions: list methods resume with an empty list and the detail method with null. As a result,
 * a caller cannot tell a failed request from a network that simply has no disruptions.
 */
package com.`is`.android.data.disruptions

import com.`is`.android.Contents
import com.`is`.android.domain.DisruptionsResponse
import com.`is`.android.domain.LineTimeSortedLinesDisruptionsResponse
import com.`is`.android.domain.LinesDisruptionsResponse
import com.`is`.android.domain.disruptions.Disruption
import com.`is`.android.domain.disruptions.LineTimeSortedLinesDisruptions
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.disruptions.NotificationDisruption
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.koin.AppNetworkManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

/**
 * Keeps no state of its own; the network id is read again on every call, so a network switch takes
 * effect on the next request.
 */
class DisruptionRepository(
    private val content: Contents,
    private val appNetworkManager: AppNetworkManager
) {

    /**
     * The context string is passed through unchanged together with the sub-network list, and the
     * caller receives only the currentDisruptions field of the response.
     */
    suspend fun callGeneralDisruptions(context: String): List<Disruption> {
        // The request is started inside suspendCoroutine, so the continuation exists before any callback
        return suspendCoroutine { continuation: Continuation<List<Disruption>> ->
        content.instantServicev3.getGeneralDisruptions(appNetworkManager.network.id, content.subNetworkListForWS, context, object : Callback<DisruptionsResponse> {
            override fun success(disruptionsResponse: DisruptionsResponse, arg1: Response) {
                // The continuation is available as soon as the request is started.
                continuation.resume(disruptionsResponse.currentDisruptions)
            }

            override fun failure(retrofitError: RetrofitError) {
                // Only conversion errors, where the body could not be parsed, are logged; network
                // and HTTP errors resume silently.
                if (retrofitError.kind == RetrofitError.Kind.CONVERSION) {
                    Timber.e(retrofitError)
                }
                continuation.resume(emptyList())
            }
        })
        // Each continuation is resumed exactly once, by either success or failure.
        }
    }

    /**
     * Asks for the sorted lines disruptions of the current network and returns its allDisruptions
     * field, with the same empty-list fallback on failure.
     */
    suspend fun callLineDisruptions(): List<LinesDisruption> {
        return suspendCoroutine { continuation: Continuation<List<LinesDisruption>> ->
        content.instantServicev3.getSortedLinesDisruptions(appNetworkManager.network.id, content.subNetworkListForWS, object : Callback<LinesDisruptionsResponse> {
            override fun success(linesDisruptionsResponse: LinesDisruptionsResponse, arg1: Response) {
                continuation.resume(linesDisruptionsResponse.allDisruptions)
            }

            override fun failure(retrofitError: RetrofitError) {
                if (retrofitError.kind == RetrofitError.Kind.CONVERSION) {
                    Timber.e(retrofitError)
                }
                continuation.resume(emptyList())
            }
        })
        }
    }

    /**
     * Picks the endpoint with NetworkIds.isStif(): one branch calls monitoringDetail and unwraps
     * the disruption from a NotificationDisruption, while the other calls getDisruption, which
     * returns a LinesDisruption directly.
     */
    suspend fun callDetailedDisruption(id: String): LinesDisruption? {
        return suspendCoroutine { continuation: Continuation<LinesDisruption?> ->
        if (NetworkIds.isStif()) {
            content.instantServicev3.monitoringDetail(appNetworkManager.network.id, id,
                object : Callback<NotificationDisruption> {
                    // The body is declared nullable here, so a missing body resumes with null
                    // instead of failing on the unwrap.
                    override fun success(notificationDisruption: NotificationDisruption?, response: Response) {
                        continuation.resume(notificationDisruption?.disruption)
                    }

                    override fun failure(retrofitError: RetrofitError) {
                        if (retrofitError.kind == RetrofitError.Kind.CONVERSION) {
                            Timber.e(retrofitError)
                        }
                        continuation.resume(null)
                    }
                })
        } else {
            content.instantServicev3.getDisruption(appNetworkManager.network.id, id, object : Callback<LinesDisruption> {
                override fun success(lineDisruption: LinesDisruption, response: Response) {
                    // These debug logs record the outcome only on this branch, not on the other
                    // one.
                    Timber.d("success")
                    continuation.resume(lineDisruption)
                }

                override fun failure(error: RetrofitError) {
                    Timber.d("failure")
                    if (error.kind == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error)
                    }
                    continuation.resume(null)
                }
            })
        }
        }
    }

    /**
     * The line ids are sent as one pipe-joined parameter, so ["A", "B"] is sent as "A|B".
     */
    suspend fun getSortedDisruptionsFromLineIds(lineIds: List<String>): List<LineTimeSortedLinesDisruptions> {
        return suspendCoroutine { continuation: Continuation<List<LineTimeSortedLinesDisruptions>> ->
        content.instantServicev3.getSpecificDisruptions(
            appNetworkManager.network.id,
            lineIds.joinToString("|"),
            object : Callback<LineTimeSortedLinesDisruptionsResponse> {
                override fun success(response: LineTimeSortedLinesDisruptionsResponse, arg1: Response) {
                    continuation.resume(response.disruptions)
                }

                // Unlike the other methods, this one also logs non-conversion failures, at warning
                // level, before resuming with an empty list.
                override fun failure(retrofitError: RetrofitError) {
                    if (retrofitError.kind == RetrofitError.Kind.CONVERSION) {
                        Timber.e(retrofitError)
                    } else {
                        Timber.w(retrofitError)
                    }
                    continuation.resume(emptyList())
                }
            })
        }
    }

}
