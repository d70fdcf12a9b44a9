/*
 * Request body for reporting an elevator's status. The outer class pairs an elevator and its stop
 * area with the current and patched status. The nested classes copy fields from the crowd-sourcing
 * domain models through secondary constructors, and toJson serializes the whole tree with the
 * shared Jackson mapper.
 */
package com.`is`.android.data.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.JsonProcessingException
import com.`is`.android.components.mapper.JsonMapper
import com.`is`.android.domain.accessiblity.CrowdSourcingElevator
import com.`is`.android.domain.accessiblity.CrowdSourcingElevatorStopArea

data class ReportElevatorRequest(
    var elevator: ReportElevator? = null,
    var stopArea: ReportStopArea? = null,
    var currentStatus: String? = null,
    var patchedStatus: String? = null
) {

    /**
     * Only this nested class omits null fields from the JSON; null values elsewhere follow the
     * mapper's defaults.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class ReportElevator(
        var id: String? = null,
        var label: String? = null,
        var situation: String? = null,
        var direction: String? = null,
        var state: String? = null,
        var stateUpdate: String? = null,
        var stateChangeUpdate: String? = null

    ) {

        constructor(elevator: CrowdSourcingElevator) : this(
            id = elevator.id,
            label = elevator.label,
            situation = elevator.situation,
            direction = elevator.direction,
            state = elevator.state,
            stateUpdate = elevator.stateUpdate,
            stateChangeUpdate = elevator.stateChangeUpdate
        )
    }

    data class ReportStopArea(
        var id: String? = null,
        var name: String? = null
    ) {

        constructor(stopArea: CrowdSourcingElevatorStopArea) : this(
            id = stopArea.id,
            name = stopArea.name
        )
    }

    fun toJson(): String {
        // A JsonProcessingException yields an empty string instead of propagating, so callers get
        // no exception when the write fails.
        return try {
            JsonMapper.mapper().writeValueAsString(this)
        } catch (e: JsonProcessingException) {
            ""
        }
    }
}
