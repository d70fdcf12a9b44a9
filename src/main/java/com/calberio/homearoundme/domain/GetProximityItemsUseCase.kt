/*
 * Fetches around-me items near a map position by passing the position and filter values unchanged
 * to the proximity repository.
 */
package com.calberio.homearoundme.domain

import com.google.android.gms.maps.model.LatLng
import com.calberio.homearoundme.data.proximity.ProximityRepository
import com.calberio.homearoundme.data.proximity.model.AroundMeItem

class GetProximityItemsUseCase(private val proximityRepository: ProximityRepository) {

    /**
     * Call from a coroutine; omitted filters pass zero or false.
     */
    suspend operator fun invoke(
        latLng: LatLng,
        precision: Double = 0.0,
        accessibility: Boolean = false,
        scholar: Int = 0,
    ): List<AroundMeItem> = proximityRepository.getAroundMeItems(latLng, precision, accessibility, scholar)
}
