/*
 * Mutable elevator record with every field nullable and defaulting to null, crowd-sourcing data
 * nested in its own object.
 */
package com.`is`.android.domain.accessiblity

data class CrowdSourcingElevator(
    var id: String? = null,
    var label: String? = null,
    var situation: String? = null,
    var direction: String? = null,
    var state: String? = null,
    var stateUpdate: String? = null,
    var stateChangeUpdate: String? = null,
    var stateEndPrevision: String? = null,
    var crowdsourcing: CrowdSourcingElevatorCrowdSourcing? = null
) {
    /**
     * False when direction is null or an empty string.
     */
    fun hasDirection() = !direction.isNullOrEmpty()
}
