/*
 * Wraps callback-style ride-sharing ad calls on Contents' instantService as suspend functions.
 * Each call suspends until a Retrofit callback resumes it with a Result. Failures are logged with
 * Timber and reduced to FAILURE, and successes carry an untyped payload. A single process-wide
 * instance comes from getInstance, and its networkId is sent by addStepToExistingAd and disableAd.
 */
package com.`is`.android.views.ads

import com.`is`.android.Contents
import com.`is`.android.domain.CreateAdResponse
import com.`is`.android.domain.network.location.Place
import com.`is`.android.domain.ridesharing.ad.RideSharingAds
import com.`is`.android.tools.Tools
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit.Callback
import retrofit.ResponseCallback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class AdRepository private constructor(
    private val networkId: Int
) {

    /**
     * Sends the fixed action "U" with the ad id; a null step is sent as an empty place id, and
     * SUCCESS carries no data.
     */
    suspend fun addStepToExistingAd(
        adId: String,
        step: Place? = null
    ): Result = suspendCoroutine { c ->
        Contents.get().instantService.addStepToExistingAd(
            networkId, "U", adId, if (step != null) Tools.getIdPlaceForWS(step) else "",
            object : Callback<CreateAdResponse> {
                override fun success(createAdResponse: CreateAdResponse, response: Response) {
                    c.resume(Result.SUCCESS())
                }

                override fun failure(error: RetrofitError) {
                    // Only conversion errors are logged, and every other error kind resumes
                    // FAILURE silently.
                    if (error.kind == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error)
                    }
                    c.resume(Result.FAILURE)
                }
            })

    }

    /**
     * Sends the current position from Tools.positionForWs with the ad and user ids; the body may
     * be null, so SUCCESS data can be null.
     */
    suspend fun getRemoteAds(adId: String, userId: Long): Result =
        suspendCoroutine { c ->
            Contents.get().instantService.getAds(
                adId,
                userId,
                Tools.positionForWs(),
                object : Callback<RideSharingAds> {
                    override fun success(rideSharingAds: RideSharingAds?, response: Response) {
                        c.resume(Result.SUCCESS(rideSharingAds))
                    }

                    override fun failure(error: RetrofitError) {
                        Timber.e(error, "Failed to retrieve ad")
                        c.resume(Result.FAILURE)
                    }
                })
        }

    suspend fun deleteAd(adId: String): Result = suspendCoroutine { c ->
        Contents.get().instantService.deleteAd(adId, object : ResponseCallback() {
            // The success payload is the raw Retrofit Response, because ResponseCallback has no
            // typed body.
            override fun success(response: Response) {
                c.resume(Result.SUCCESS(response))
            }

            override fun failure(error: RetrofitError) {
                Timber.e(error, "Error deleting ad ")
                c.resume(Result.FAILURE)
            }
        })
    }


    /**
     * The action string is passed through unchanged, and SUCCESS data is the CreateAdResponse.
     */
    suspend fun disableAd(adId: String, action: String): Result =
        suspendCoroutine { c ->
            Contents.get().instantService.disableAds(
                networkId, action, adId,
                object : Callback<CreateAdResponse> {
                    override fun success(createAdResponse: CreateAdResponse, response: Response) {
                        c.resume(Result.SUCCESS(createAdResponse))
                    }

                    override fun failure(error: RetrofitError) {
                        Timber.e(error, "failed to disabled ad")
                        c.resume(Result.FAILURE)
                    }
                })
        }


    /**
     * Callers must check for SUCCESS and cast data to the type that the specific call produces.
     */
    sealed class Result {
        class SUCCESS(val data: Any? = null) : Result()
        object FAILURE : Result()
    }


    companion object {
        @Volatile
        private var instance: AdRepository? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set.
         * networkId is used only on the first call, so a later call with a different id still gets
         * the first instance.
         */
        fun getInstance(networkId: Int): AdRepository =
            instance ?: synchronized(this) {
                instance ?: AdRepository(networkId).also { instance = it }
            }
    }
}
