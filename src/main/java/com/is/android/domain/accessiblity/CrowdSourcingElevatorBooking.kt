/*
 * Holds a code, label and description, each nullable and defaulting to null.
 */
package com.`is`.android.domain.accessiblity

data class CrowdSourcingElevatorBooking(
    var code: String? = null,
    var label: String? = null,
    var desc: String? = null
)
