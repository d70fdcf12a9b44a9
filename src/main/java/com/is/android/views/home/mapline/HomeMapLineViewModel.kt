/*
 * Loads destinations and real-time vehicle journeys from the repository and exposes each result,
 * plus one-shot failure events, as LiveData for the UI. Destinations load once at construction;
 * journeys load only when requested. Both coroutines run on a main-thread scope whose job is
 * cancelled in onCleared, so pending loads stop with the ViewModel.
 */
package com.`is`.android.views.home.mapline

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.sdk.result.Event
import com.`is`.android.R
import com.`is`.android.domain.network.location.Destination
import com.`is`.android.domain.network.location.line.Line
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HomeMapLineViewModel(val repository: HomeMapLineRepository) : ViewModel() {

    private val viewModelJob = Job()
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    /**
     * Runs before the LiveData fields below are initialized; this works because launch on
     * Dispatchers.Main defers the body until after construction.
     */
    init {
        getDestinations()
    }

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    private val _failureDestination = MutableLiveData<Event<Pair<Int?, String?>>>()
    val failureDestination: LiveData<Event<Pair<Int?, String?>>>
        get() = _failureDestination

    private val _destination = MutableLiveData<List<Destination>?>()
    val destination: LiveData<List<Destination>?>
        get() = _destination

    private val _failureJourneyDestination = MutableLiveData<Event<Pair<Int?, String?>>>()
    val failureJourneyDestination: LiveData<Event<Pair<Int?, String?>>>
        get() = _failureJourneyDestination

    private val _journeyDestination = MutableLiveData<List<Line>?>()
    val journeyDestination: LiveData<List<Line>?>
        get() = _journeyDestination

    fun getDestinations() = uiScope.launch {
        // Clears the list first so observers see an empty state while loading.
        _destination.value = emptyList()
        val result = repository.getDestinations()
        if (result is HomeMapLineRepository.Result.SUCCESS) {
            // The safe cast checks only that data is a List, not its element type; anything else
            // posts null.
            _destination.value = result.data as? List<Destination>
        } else if (result is HomeMapLineRepository.Result.FAILURE) {
            // A null code selects the "try again" text; any code selects the plain "no line
            // available" text.
            _failureDestination.value = if (result.code == null) {
                Event(Pair(R.string.map_line_no_line_available_try_again, result.message))
            } else {
                Event(Pair(R.string.map_line_no_line_available, result.message))
            }
        }
    }

    fun getRealTimeVehiculeJourneys() = uiScope.launch {
        // Unlike getDestinations, the previous journeys stay visible while loading.
        val result = repository.getRealTimeVehiculeJourneys()
        if (result is HomeMapLineRepository.Result.SUCCESS) {
            _journeyDestination.value = result.data as? List<Line>
        } else if (result is HomeMapLineRepository.Result.FAILURE) {
            // Exactly one side of the pair is set, so observers must handle a null id or a null
            // message.
            _failureJourneyDestination.value = if (result.message == null) {
                Event(Pair(R.string.map_line_get_line_error, null))
            } else {
                Event(Pair(null, result.message))
            }
        }
    }
}
