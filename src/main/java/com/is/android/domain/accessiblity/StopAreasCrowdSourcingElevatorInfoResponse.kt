/*
 * Wraps a list of per-stop-area elevator records, empty by default.
 */
package com.`is`.android.domain.accessiblity

data class StopAreasCrowdSourcingElevatorInfoResponse(
    var stopAreas: List<StopAreaCrowdSourcingElevatorInfo> = emptyList()
)
