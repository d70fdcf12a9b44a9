/*
 * Holds a nullable id and name, both defaulting to null.
 */
package com.`is`.android.domain.accessiblity

data class CrowdSourcingElevatorStopArea(
    var id: String? = null,
    var name: String? = null
)
