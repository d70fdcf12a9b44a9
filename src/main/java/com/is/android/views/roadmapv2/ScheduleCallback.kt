/*
 * Retrofit callback for one schedule request on a step. On success, it posts a real-time update
 * command for the step only while its request id still matches the model's latest.
 */
package com.`is`.android.views.roadmapv2

import com.`is`.android.domain.JourneySchedulesResponse
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.domain.trip.results.step.Step
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class ScheduleCallback(
    private val step: Step,
    private val model: RoadMapViewModel,
    private val journey: Journey,
    private val requestId: Long
) : Callback<JourneySchedulesResponse> {
    override fun success(t: JourneySchedulesResponse?, response: Response) {
        // Responses from any other request id are dropped. A null response body is passed on as
        // is.
        if (requestId == model.scheduleLastRequestId) model.timelineCommands.postValue(
            RoadMapViewModel.TimelineCommand.UpdateStepWithRealTime(step, t))
    }

    override fun failure(error: RetrofitError) {
        // Only conversion errors are logged. Any other failure kind is silently ignored.
        if (error.kind == RetrofitError.Kind.CONVERSION) {
            Timber.e(error)
        }
    }
}
