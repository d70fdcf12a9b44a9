/*
 * Marker type shared by all rows of the crowdsourced elevator list.
 */
package com.`is`.android.views.elevator.crowdsourcing.model

internal interface CrowdSourcingElevatorAdapterItemInterface
