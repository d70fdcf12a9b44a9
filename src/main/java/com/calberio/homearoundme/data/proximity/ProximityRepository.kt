/*
 * Fetches nearby items for a position from the remote data source and keeps the last successful
 * result in memory. getAroundMeItems checks that cache first and otherwise calls load. On success,
 * load stores both the position and the list, so lastPosition and aroundMeItems change together
 * and only on success.
 */
package com.calberio.homearoundme.data.proximity

import com.google.android.gms.maps.model.LatLng
import com.calberio.homearoundme.data.proximity.model.AroundMeItem
import com.calberio.sdk.result.Result
import timber.log.Timber

class ProximityRepository internal constructor(private val remoteDataSource: ProximityRemoteDataSource) {
    /**
     * Position of the last successful load; null until one succeeds.
     */
    private var lastPosition: LatLng? = null
    private var aroundMeItems: List<AroundMeItem>? = null

    suspend fun getAroundMeItems(
        latLng: LatLng,
        precision: Double = 0.0,
        accessibility: Boolean = false,
        scholar: Int = 0
    ): List<AroundMeItem> {

        // Reuse the cached items while the position hasn't changed
        return if (latLng == lastPosition && aroundMeItems != null)
            // Only the position is compared, so a repeat call with other precision, accessibility
            // or scholar values still returns this list.
            aroundMeItems!!
        else {
            val result = load(
                latLng,
                precision,
                accessibility,
                scholar
            )

            // A failed load gives an empty list here, while the earlier cache stays in place.
            if (result is Result.Success)
                result.data else
                emptyList()
        }
    }

    private suspend fun load(
        latLng: LatLng,
        precision: Double = 0.0,
        accessibility: Boolean = false,
        scholar: Int = 0
    ): Result<List<AroundMeItem>> {
        val result = remoteDataSource.loadProximity(latLng, precision, accessibility, scholar)

        when {
            result is Result.Success<List<AroundMeItem>> -> {
                lastPosition = latLng
                setProximityResult(result.data)
            }
            result is Result.Error -> {
                Timber.w(result.exception.cause, result.exception.localizedMessage)
            }
        }

        return result
    }

    private fun setProximityResult(aroundMeItems: List<AroundMeItem>) {
        this.aroundMeItems = aroundMeItems
    }
}
