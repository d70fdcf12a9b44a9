package com.`is`.android.data.schedules.favorites

import com.`is`.android.Contents
import com.`is`.android.domain.NextDeparturesResponse
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.koin.AppNetworkManager
import com.`is`.android.views.home.bottomsheet.adapter.HomeItem
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

/**
 * Next departures of a favourite schedule, asked with the schedules call that fits the favourite's
 * type, as the favourite schedules screen does.
 */
class FavoriteNextDepartureRepository(
    private val content: Contents,
    private val appNetworkManager: AppNetworkManager
) {

    /**
     * The favourite with its next departures; they stay null when the request fails or cannot be
     * made.
     */
    suspend fun getFavoriteNextDeparture(fav: HomeItem.FavoriteSchedule): HomeItem.FavoriteSchedule {
        val nextDeparture = suspendCoroutine<NextDeparturesResponse?> { continuation ->
            val started = requestNextDeparture(fav.favoriteSchedule, object : Callback<NextDeparturesResponse> {
                override fun success(response: NextDeparturesResponse?, arg1: Response) {
                    continuation.resume(response)
                }

                override fun failure(error: RetrofitError) {
                    if (error.kind == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error)
                    }
                    continuation.resume(null)
                }
            })
            if (!started) continuation.resume(null)
        }
        return fav.copy(nextDeparture = nextDeparture)
    }

    /**
     * Starts the call matching the favourite; false, with no call made, when the favourite lacks
     * what its type needs.
     */
    private fun requestNextDeparture(favoriteSchedule: IFavoriteSchedule<*>, callback: Callback<NextDeparturesResponse>): Boolean {
        val networkId = appNetworkManager.id
        val service = content.instantServicev3
        val line = favoriteSchedule.line
        // The direction type's name is sent as the direction, as on the favourite schedules screen
        val direction = favoriteSchedule.direction?.type?.name

        if (line == null) {
            val stopArea = favoriteSchedule.stopArea ?: return false
            service.getSchedules(networkId, stopArea.id, direction, null, null, callback)
            return true
        }
        when (favoriteSchedule.favoriteType) {
            FavoriteType.LINE_STOPAREA_DIRECTION -> {
                val stopArea = favoriteSchedule.stopArea ?: return false
                service.getSchedulesWithLine(networkId, line.id, stopArea.id, direction, null, null, callback)
            }
            FavoriteType.LINE_STOPAREA -> {
                val stopArea = favoriteSchedule.stopArea ?: return false
                service.getSchedulesWithLine(networkId, line.id, stopArea.id, "", null, null, callback)
            }
            FavoriteType.LINE_STOPAREA_DISPLAY -> {
                val stopArea = favoriteSchedule.stopArea ?: return false
                service.getSchedulesWithDisplayName(networkId, line.id, stopArea.id, favoriteSchedule.destinationName, callback)
            }
            FavoriteType.LINE_STOPAREA_TO_STOPAREA -> {
                val from = favoriteSchedule.fromStopArea ?: return false
                val to = favoriteSchedule.toStopArea ?: return false
                service.getSchedulesDirect(networkId, line.id, from.id, to.id, "", callback)
            }
            FavoriteType.LINE_STOPPOINT_DIRECTION -> {
                val stopPoint = favoriteSchedule.stopPoint ?: return false
                service.getSchedulesStopPointDirection(networkId, line.id, stopPoint.id, direction, null, null, callback)
            }
            else -> return false
        }
        return true
    }
}
