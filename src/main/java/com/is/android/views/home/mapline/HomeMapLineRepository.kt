/*
 * Fetches map line data through callback-based Retrofit services and turns each callback into a
 * suspend function that returns a sealed Result. One shared repository is kept in a volatile
 * companion field with double-checked locking. Each fetch registers a callback, then suspends
 * until that callback resumes the captured continuation. It resumes with SUCCESS carrying the
 * response list, or with FAILURE carrying what is known of the error.
 */
package com.`is`.android.views.home.mapline

import com.`is`.android.Contents
import com.`is`.android.domain.DestinationsResponse
import com.`is`.android.domain.LinesResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class HomeMapLineRepository private constructor(private val networkId: Int) {

    companion object {

        @Volatile
        private var INSTANCE: HomeMapLineRepository? = null

        /**
         * The first call fixes networkId; later calls return that same instance whatever id they
         * pass.
         */
        fun getInstance(networkId: Int): HomeMapLineRepository =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: HomeMapLineRepository(networkId)
                    .also { INSTANCE = it }
            }
    }

    sealed class Result {
        class SUCCESS(val data: Any? = null) : Result()
        class FAILURE(val code: Int? = null, val message: String? = null) : Result()
    }

    suspend fun getDestinations(): Result {
        // Resumed by the callback once the continuation below has been captured
        lateinit var result: Continuation<Result>
        Contents.get().instantServicev2.destinations(object : Callback<DestinationsResponse> {
            override fun success(dests: DestinationsResponse, response: Response) {
                // A non-200 status still counts as a failure; a 404 gives code 404 and message
                // "404".
                if (response.status == 200) {
                    result.resume(Result.SUCCESS(dests.destinations))
                } else {
                    result.resume(Result.FAILURE(code = response.status, message = response.status.toString()))
                }
            }

            override fun failure(error: RetrofitError) {
                if (error.kind == RetrofitError.Kind.CONVERSION) {
                    // Only conversion errors are logged, but every failure kind still resumes with
                    // the error message.
                    Timber.e(error)
                }
                result.resume(Result.FAILURE(message = error.message))
            }
        })
        return suspendCoroutine { result = it }
    }

    suspend fun getRealTimeVehiculeJourneys(): Result {
        // Resumed by the callback once the continuation below has been captured
        lateinit var result: Continuation<Result>
        Contents.get().instantService.currentRealtimeVehicleJourneys(object : Callback<LinesResponse> {
            override fun success(lines: LinesResponse?, response: Response?) {
                if (response?.status == 200) {
                    result.resume(Result.SUCCESS(lines?.lines))
                } else {
                    // Unlike getDestinations, a non-200 or missing response carries neither a code
                    // nor a message.
                    result.resume(Result.FAILURE())
                }
            }

            override fun failure(error: RetrofitError) {
                if (error.kind == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error)
                }
                result.resume(Result.FAILURE(message = error.message))
            }
        })
        return suspendCoroutine { result = it }
    }

}
