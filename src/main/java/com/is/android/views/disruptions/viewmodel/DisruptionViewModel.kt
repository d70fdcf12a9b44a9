/*
 * Fetches disruptions from a repository and publishes them through three read-only LiveData views
 * of private mutable fields. Each fetch runs as a coroutine on the main thread and assigns its
 * result when the repository returns; the detail can also be set directly. Clearing the view model
 * cancels every pending fetch.
 */
package com.`is`.android.views.disruptions.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.sdk.result.Event
import com.`is`.android.data.disruptions.DisruptionRepository
import com.`is`.android.domain.disruptions.Disruption
import com.`is`.android.domain.disruptions.LinesDisruption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DisruptionViewModel(private val disruptionRepository: DisruptionRepository) : ViewModel() {
    private val viewModelJob = Job()
    /**
     * The main dispatcher lets coroutines set .value, which LiveData allows only on the main
     * thread; the shared job lets onCleared cancel them all.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    private var _generalDisruptions = MutableLiveData<List<Disruption>>()
    val generalDisruptions: LiveData<List<Disruption>>
        get() = _generalDisruptions

    private var _lineDisruptions = MutableLiveData<List<LinesDisruption>>()
    val lineDisruptions: LiveData<List<LinesDisruption>>
        get() = _lineDisruptions

    private var _detailedLineDisruption = MutableLiveData<Event<LinesDisruption>>()
    val detailedLineDisruption: LiveData<Event<LinesDisruption>>
        get() = _detailedLineDisruption

    /**
     * Returns the launched Job, so callers may join or cancel it.
     */
    fun refreshGeneralDisruptions() = uiScope.launch {
        _generalDisruptions.value = disruptionRepository.callGeneralDisruptions(DISRUPTION_CONTEXT_INFO)
    }

    fun refreshLineDisruptions() = uiScope.launch {
        _lineDisruptions.value = disruptionRepository.callLineDisruptions()
    }

    fun setDetailedLineDisruptionLocalFromId(id : String) {
        uiScope.launch {
            // A null result from the repository publishes null rather than an Event.
            _detailedLineDisruption.value = disruptionRepository.callDetailedDisruption(id)?.let { Event(it) }
        }
    }

    fun setDetailedLineDisruption(disruption: LinesDisruption) {
        _detailedLineDisruption.value = Event(disruption)
    }

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    companion object {
        const val DISRUPTION_CONTEXT_INFO = "DISRUPTIONS_INFO"
    }
}
