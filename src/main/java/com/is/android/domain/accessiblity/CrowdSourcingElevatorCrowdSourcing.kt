/*
 * Nested in CrowdSourcingElevator; unlike the nullable fields, actions defaults to an empty list.
 */
package com.`is`.android.domain.accessiblity

data class CrowdSourcingElevatorCrowdSourcing(
    var nbOfUpdates: Int? = null,
    var lastUpdate: String? = null,
    var actions: List<String> = emptyList()
)
