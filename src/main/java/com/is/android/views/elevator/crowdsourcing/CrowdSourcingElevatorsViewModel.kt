/*
 * Holds elevator state for a screen. refreshElevators fills the elevators LiveData for a set of
 * stop area ids, first with a loading resource and then with the repository's result, each wrapped
 * in an Event. report forwards one elevator report to the repository and returns its progress,
 * firing showSurvey once a report succeeds. Coroutines run on the main dispatcher under one job
 * that onCleared cancels.
 */
package com.`is`.android.views.elevator.crowdsourcing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.data.commons.SingleLiveEvent
import com.calberio.sdk.data.commons.Status
import com.calberio.sdk.result.Event
import com.`is`.android.domain.accessiblity.CrowdSourcingElevator
import com.`is`.android.domain.accessiblity.CrowdSourcingElevatorStopArea
import com.`is`.android.domain.accessiblity.StopAreaCrowdSourcingElevatorInfo
import com.`is`.android.views.elevator.crowdsourcing.repository.ElevatorsRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CrowdSourcingElevatorsViewModel(private val elevatorsRepository: ElevatorsRepository)
    : ViewModel() {

    private val viewModelJob = Job()

    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    private var _elevators = MediatorLiveData<Event<Resource<List<StopAreaCrowdSourcingElevatorInfo>>>>()

    val elevators: LiveData<Event<Resource<List<StopAreaCrowdSourcingElevatorInfo>>>> get() = _elevators

    val showSurvey = SingleLiveEvent<Unit>()

    override fun onCleared() {
        // Cancelling the parent job stops any refresh still waiting on the repository, so no value
        // is set after the view model is cleared.
        viewModelJob.cancel()
        super.onCleared()
    }

    fun refreshElevators(stopAreasIds: String, forceRefresh: Boolean = true) {
        // Blank ids start nothing and leave the previous value in place; a load also starts only
        // when forceRefresh is true.
        if (stopAreasIds.isBlank()) return
        if (forceRefresh) {
            uiScope.launch {
                _elevators.value = Event(Resource.loading(emptyList()))
                val resource = elevatorsRepository.getElevators(stopAreasIds)
                _elevators.value = Event(resource)
            }
        }
    }

    fun report(stopArea: CrowdSourcingElevatorStopArea, elevator: CrowdSourcingElevator): LiveData<Resource<Unit>> {
        val liveData = MediatorLiveData<Resource<Unit>>()
        val sendReportLiveData = elevatorsRepository.reportElevator(stopArea, elevator)
        // Every status from the repository is mirrored into the returned LiveData, and only
        // SUCCESS also triggers the survey.
        liveData.addSource(sendReportLiveData) {
            if (it.status == Status.SUCCESS) {
                showSurvey.postValue(Unit)
            }
            liveData.value = it
        }
        return liveData
    }

}
