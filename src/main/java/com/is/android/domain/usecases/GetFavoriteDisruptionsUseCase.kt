/*
 * Gets disruptions for favorite lines by delegating to the disruption repository.
 */
package com.`is`.android.domain.usecases

import com.`is`.android.data.disruptions.DisruptionRepository
import com.`is`.android.domain.disruptions.LineTimeSortedLinesDisruptions

class GetFavoriteDisruptionsUseCase(private val disruptionRepository: DisruptionRepository) {

    /**
     * The ids go through unchanged; any sorting is done by the repository.
     */
    suspend operator fun invoke(lineIds: List<String>): List<LineTimeSortedLinesDisruptions> {
        return disruptionRepository.getSortedDisruptionsFromLineIds(lineIds)
    }

}
