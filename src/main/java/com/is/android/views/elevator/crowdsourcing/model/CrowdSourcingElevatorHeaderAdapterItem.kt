/*
 * Wraps one stop area's crowdsourced elevator info as an item for the elevator adapter.
 */
package com.`is`.android.views.elevator.crowdsourcing.model

import com.`is`.android.domain.accessiblity.StopAreaCrowdSourcingElevatorInfo

internal data class CrowdSourcingElevatorHeaderAdapterItem(val stopAreaElevatorInfo: StopAreaCrowdSourcingElevatorInfo) : CrowdSourcingElevatorAdapterItemInterface
