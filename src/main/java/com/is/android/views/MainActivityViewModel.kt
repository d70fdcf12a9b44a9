/*
 * Exposes two LiveData events to the main screen: one fired after a launch news image has been
 * prefetched, and one carrying the number of disruptions on the user's favorite lines. Both are
 * started from init by coroutines on a main-dispatcher scope whose parent job is cancelled in
 * onCleared. The counter is a MediatorLiveData fed by the favorites manager's line list, so it is
 * recomputed each time that source emits a successful result with data. Request failures and an
 * empty favorites list publish zero.
 */
package com.`is`.android.views

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.sdk.data.commons.Status
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.`is`.android.Parameters
import com.`is`.android.data.launchnews.LaunchNewsRepository
import com.`is`.android.domain.LineTimeSortedLinesDisruptionsResponse
import com.`is`.android.domain.disruptions.LinesDisruptionManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.favorites.FavoritesConfigurationProvidingApp
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class MainActivityViewModel(
    application: Application,
    launchNewsRepository: LaunchNewsRepository,
    private val lineDisruptions: LinesDisruptionManager,
    dispatcherProvider: CoroutinesDispatcherProvider
) : AndroidViewModel(application) {

    /**
     * Parent of every coroutine launched through scope, so cancelling it stops any pending work.
     */
    private val parentJob = Job()
    private val scope = CoroutineScope(dispatcherProvider.main + parentJob)

    private val _launchNewsEvent = MutableLiveData<Event<Unit>>()
    /**
     * A mediator, so it can observe the favoriteLines source added in refreshDisruptionCounter.
     */
    private val _disruptionCounter = MediatorLiveData<Event<Int>>()

    /**
     * The cast requires the Application to implement FavoritesConfigurationProvidingApp, or
     * construction throws ClassCastException.
     */
    private val _manager: FavoritesManager =
        FavoritesManager.getInstance(application as FavoritesConfigurationProvidingApp)

    val launchNewsEvent: LiveData<Event<Unit>>
        get() = _launchNewsEvent

    val disruptionCounter: LiveData<Event<Int>>
        get() = _disruptionCounter

    init {
        // Without a bottom bar the source is never added and disruptionCounter never emits.
        if (Parameters.hasBottomBar()) {
            refreshDisruptionCounter()
        }
        scope.launch {
            // A null URL means no fetch and no launchNewsEvent; otherwise the event fires only
            // after Picasso fetches the image.
            launchNewsRepository.hasNewsImage()?.let { url ->
                val picassoCallback = object : Callback {
                    override fun onSuccess() {
                        _launchNewsEvent.value = Event(Unit)
                    }

                    override fun onError(e: Exception) {
                        Timber.w(e)
                    }
                }
                Picasso.get().load(url).fetch(picassoCallback)
            }
        }
    }

    private fun refreshDisruptionCounter() = scope.launch {
        _disruptionCounter.addSource(_manager.favoriteLines) { resource ->
            (resource?.takeIf { it.data != null && it.status == Status.SUCCESS })?.run {
                (data as? List<IFavoriteLine<*>>)?.run {
                    // One slot per favorite, null where a line has no id, so the array is empty
                    // only when the list is.
                    Array(size) { index -> getOrNull(index)?.id }.run {
                        when {
                            // No favorites skips the request and publishes zero.
                            isNotEmpty() -> {
                                // The count can be set twice: asynchronously by the callback, and
                                // immediately if the call returns a non-null response.
                                lineDisruptions.getSpecificLinesDisruptions(
                                    object :
                                        retrofit.Callback<LineTimeSortedLinesDisruptionsResponse> {
                                        override fun success(
                                            res: LineTimeSortedLinesDisruptionsResponse,
                                            response: Response
                                        ) {
                                            _disruptionCounter.value =
                                                Event(res.getFilteredDisruptions(true).size)
                                        }

                                        override fun failure(retrofitError: RetrofitError) {
                                            // A failed request shows zero rather than leaving the
                                            // last count.
                                            _disruptionCounter.value = Event(0)
                                        }
                                    },
                                    *this
                                )?.let {
                                    _disruptionCounter.value =
                                        Event(it.getFilteredDisruptions(true).size)
                                }
                            }
                            else -> _disruptionCounter.value = Event(0)
                        }
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // Cancelling before super stops coroutines from posting to LiveData after the view model
        // is cleared.
        parentJob.cancel()
        super.onCleared()
    }
}
