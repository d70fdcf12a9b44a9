/*
 * Keeps ride-sharing ad state for a view and runs ad operations against AdRepository on the main
 * dispatcher. Each operation reports its outcome through a success or failure callback. Every
 * coroutine is launched as a child of pendingJob, so onCleared cancels any that are still pending.
 * ads and currentAd fall back to values derived from journey while they are unset, and pickupStop
 * and dropOffStop read directly from journey, so journey should be assigned before any of these
 * are read.
 */
package com.`is`.android.views.ads

import androidx.lifecycle.ViewModel
import com.`is`.android.domain.CreateAdResponse
import com.`is`.android.domain.network.location.Place
import com.`is`.android.domain.ridesharing.ad.RideSharingAd
import com.`is`.android.domain.ridesharing.ad.RideSharingAds
import com.`is`.android.domain.trip.results.Journey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit.client.Response

class AdViewModel(val repository: AdRepository) : ViewModel() {

    /**
     * Parent of every launched coroutine; adding it to Dispatchers.Main in each launch context
     * ties their lifetimes to this view model.
     */
    private val pendingJob = Job()

    override fun onCleared() {
        super.onCleared()
        pendingJob.cancel()
    }

    var ads: List<RideSharingAd> = listOf()
        get() {
            // An empty list counts as unset. For example, after ads = emptyList(), reads return
            // journey's rideSharingAds, or an empty list when journey is null.
            return if (field.isEmpty()) {
                journey?.rideSharingAds ?: listOf()
            } else {
                field
            }
        }
    var journey: Journey? = null
    var currentAd: RideSharingAd? = null
        get() {
            // An explicitly assigned ad takes priority; assigning null again brings back the first
            // result's ad from journey.
            return field ?: journey?.firstRideSharingAdResult?.ad
        }
    val pickupStop: Place?
        get() {
            return journey?.firstRideSharingAdResult?.pickupPlace
        }
    val dropOffStop: Place?
        get() {
            return journey?.firstRideSharingAdResult?.dropoffPlace
        }

    fun addStepToExistingAd(
        adId: String,
        step: Place? = null,
        success: () -> Unit,
        failure: () -> Unit
    ) = GlobalScope.launch(pendingJob + Dispatchers.Main) {
        when (val result = repository.addStepToExistingAd(adId, step)) {
            is AdRepository.Result.SUCCESS -> {
                success.invoke()
            }
            AdRepository.Result.FAILURE -> {
                failure.invoke()
            }
        }
    }

    fun remoteAds(
        adId: String, userId: Long, success: (ads: RideSharingAds) -> Unit,
        failure: () -> Unit
    ) = GlobalScope.launch(pendingJob + Dispatchers.Main) {
        when (val result = repository.getRemoteAds(adId, userId)) {
            is AdRepository.Result.SUCCESS -> {
                // A success whose data is not RideSharingAds, including null data, is reported
                // through failure instead of success.
                val data = result.data as? RideSharingAds
                if (data != null) success.invoke(data) else failure.invoke()
            }
            AdRepository.Result.FAILURE -> {
                failure.invoke()
            }
        }
    }

    fun deleteAd(
        adId: String,
        success: (response: Response) -> Unit,
        failure: () -> Unit
    ) = GlobalScope.launch(pendingJob + Dispatchers.Main) {
        when (val result = repository.deleteAd(adId)) {
            is AdRepository.Result.SUCCESS -> {
                success.invoke(result.data as Response)
            }
            AdRepository.Result.FAILURE -> {
                failure.invoke()
            }
        }
    }

    fun disableAd(
        adId: String,
        success: (createAdResponse: CreateAdResponse) -> Unit,
        failure: () -> Unit
    ) = GlobalScope.launch(pendingJob + Dispatchers.Main) {
        // enableAd and disableAd both call repository.disableAd; only this second argument differs
        // between them.
        when (val result = repository.disableAd(adId, "X1")) {
            is AdRepository.Result.SUCCESS -> {
                success.invoke(result.data as CreateAdResponse)
            }
            AdRepository.Result.FAILURE -> {
                failure.invoke()
            }
        }
    }

    fun enableAd(
        adId: String, success: (createAdResponse: CreateAdResponse) -> Unit,
        failure: () -> Unit
    ) = GlobalScope.launch(pendingJob + Dispatchers.Main) {
        when (val result = repository.disableAd(adId, "X0")) {
            is AdRepository.Result.SUCCESS -> {
                success.invoke(result.data as CreateAdResponse)
            }
            AdRepository.Result.FAILURE -> {
                failure.invoke()
            }
        }
    }


}
