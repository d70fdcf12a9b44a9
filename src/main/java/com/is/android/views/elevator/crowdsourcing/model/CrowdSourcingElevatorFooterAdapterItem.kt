/*
 * Footer row item wrapping the stop area's elevator info, which the footer delegate reads for its
 * tips.
 */
package com.`is`.android.views.elevator.crowdsourcing.model

import com.`is`.android.domain.accessiblity.StopAreaCrowdSourcingElevatorInfo

internal data class CrowdSourcingElevatorFooterAdapterItem(val stopAreaElevatorInfo: StopAreaCrowdSourcingElevatorInfo) :
	CrowdSourcingElevatorAdapterItemInterface
