/*
 * Finds nearby proximity results for a map position by delegating to the proximity repository.
 */
package com.`is`.android.domain.usecases

import com.google.android.gms.maps.model.LatLng
import com.`is`.android.data.proximity.ProximityRepository
import com.`is`.android.domain.aroundme.Proximity

class GetProximityUseCase(private val proximityRepository: ProximityRepository) {
    suspend operator fun invoke(
        shouldShowAccessibilityIcon: Boolean,
        latLng: LatLng
    ): List<Proximity> {
        // Both arguments are passed on unchanged, with the flag first and the position second.
        return proximityRepository.getProximities(shouldShowAccessibilityIcon, latLng)
    }
}
