/*
 * Fetches crowdsourced elevator info for stop areas and reports an elevator's status through the
 * instant service, turning Retrofit callbacks into either a suspend result or LiveData. The
 * companion keeps one shared repository and adds Journey extensions that collect the stop area ids
 * of stop points with real-time elevator data, joining them with "|" into one string.
 */
package com.`is`.android.views.elevator.crowdsourcing.repository

import androidx.lifecycle.MutableLiveData

import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.managers.network.ISApiError
import com.`is`.android.Contents
import com.`is`.android.data.remote.request.ReportElevatorRequest
import com.`is`.android.domain.accessiblity.CrowdSourcingElevator
import com.`is`.android.domain.accessiblity.CrowdSourcingElevatorStopArea
import com.`is`.android.domain.accessiblity.StopAreaCrowdSourcingElevatorInfo
import com.`is`.android.domain.accessiblity.StopAreasCrowdSourcingElevatorInfoResponse
import com.`is`.android.domain.network.location.stop.Stop
import com.`is`.android.domain.network.location.stop.StopPoint
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.domain.trip.results.step.PTStep

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class ElevatorsRepository(private val networkId: Int) {

	/**
	 * Suspends until a callback fires and resumes exactly once, so a failure never throws; it
	 * returns an error Resource with an empty list, and a null body gives success with an empty
	 * list.
	 */
	suspend fun getElevators(stopAreasIds: String): Resource<List<StopAreaCrowdSourcingElevatorInfo>> {
		return suspendCoroutine { cont ->
			Contents.get().instantServicev3.getStopAreaElevatorsInfo(networkId, stopAreasIds, object : Callback<StopAreasCrowdSourcingElevatorInfoResponse> {
				override fun success(elevatorsResponse: StopAreasCrowdSourcingElevatorInfoResponse?, response: Response) {
					cont.resume(Resource.success(elevatorsResponse?.stopAreas ?: emptyList()))
				}

				override fun failure(error: RetrofitError) {
					// With no HTTP response, for example when no connection is made, the status
					// falls back to 0.
					cont.resume(Resource.error(ISApiError(error.response?.status ?: 0, error.response?.reason, error.message), emptyList()))
				}
			})
		}
	}

	/**
	 * Each call makes its own LiveData and returns it at once holding loading; success or error is
	 * posted later from the callback.
	 */
	fun reportElevator(stopArea: CrowdSourcingElevatorStopArea, elevator: CrowdSourcingElevator): MutableLiveData<Resource<Unit>> {
		val liveData = MutableLiveData<Resource<Unit>>()

		liveData.postValue(Resource.loading(null))

		val reportElevator = ReportElevatorRequest.ReportElevator(elevator)
		val reportStopArea = ReportElevatorRequest.ReportStopArea(stopArea)
		// Elevators that are only maybe unavailable are reported as available
		val state = when (elevator.state) {
			"AVAILABLE", "MAYBE_NOT_AVAILABLE" -> "AVAILABLE"
			else -> "NOT_AVAILABLE"
		}
		// Only the first crowdsourcing action is sent; null when there are no actions. An empty
		// list also gives null.
		val actionType = elevator.crowdsourcing?.actions?.firstOrNull()
		val reportElevatorRequest = ReportElevatorRequest(reportElevator, reportStopArea, state, actionType)

		Contents.get().instantServicev3.reportElevatorStatus(networkId, elevator.id, reportElevatorRequest, object : Callback<Response> {
			override fun success(elevatorsResponse: Response?, response: Response) {
				liveData.postValue(Resource.success(Unit))
			}

			override fun failure(error: RetrofitError) {
				liveData.postValue(Resource.error(ISApiError(error.response?.status ?: 0, error.response?.reason, error.message), null))
			}
		})

		return liveData
	}

	companion object {
		@Volatile
		private var instance: ElevatorsRepository? = null

		/**
		 * Double-checked locking on the volatile field: the networkId of the first call is kept,
		 * and later calls with another id still get that same instance.
		 */
		fun getInstance(networkId: Int): ElevatorsRepository {
			return instance ?: synchronized(this) {
				instance ?: ElevatorsRepository(networkId).also { instance = it }
			}
		}

		/**
		 * Checks both ends of each public transport step only, keeping first-seen order; for
		 * example, legs X to A and A to Y, where all three are elevator stop points, give [X, A,
		 * Y].
		 */
		val Journey.stopAreasIdsWithElevators: Array<String>
			get() {
				val stopAreaIdsList = mutableListOf<String>()
				val processStop: (Stop) -> Unit = { stop ->
					if (stop is StopPoint && stop.hasElevatorRealTimeOnStop()) {
						stop.stopareaid.takeIf { it.isNotEmpty() }?.let { stopAreaIdsList.add(it) }
					}
				}
				// Null steps give an empty array.
				steps?.filterIsInstance<PTStep>()?.forEach {
					processStop(it.from)
					processStop(it.to)
				}
				return stopAreaIdsList.distinct().toTypedArray()
			}

		val Journey.stopAreasIdsWithElevatorsAsString: String
			get() = stopAreasIdsWithElevators.joinToString("|")

	}
}
