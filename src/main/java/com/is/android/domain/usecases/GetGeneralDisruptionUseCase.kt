/*
 * Fetches general disruptions for a given context string through the disruption repository.
 */
package com.`is`.android.domain.usecases

import com.`is`.android.data.disruptions.DisruptionRepository
import com.`is`.android.domain.disruptions.Disruption

class GetGeneralDisruptionUseCase(private val disruptionRepository: DisruptionRepository) {

    /**
     * The context is forwarded as is, with no checks here.
     */
    suspend operator fun invoke(context: String): List<Disruption> {
        return disruptionRepository.callGeneralDisruptions(context)
    }

}
