/*
 * Fetches banners from the remote service for the current network and maps each returned entry to
 * a Banner. loadBanners passes the request to safeApiCall along with a fixed error message. A
 * response that is not successful becomes a Result.Error wrapping an IOException that carries the
 * HTTP code and message.
 */
package com.`is`.android.data.banners

import com.calberio.sdk.result.Result
import com.calberio.sdk.result.safeApiCall
import com.`is`.android.data.banners.model.Banner
import com.`is`.android.data.banners.model.toBanner
import com.`is`.android.data.remote.InstantCoreV1Service
import com.`is`.android.koin.AppNetworkManager
import java.io.IOException

class BannersRemoteDataSource(
    private val service: InstantCoreV1Service,
    private val network: AppNetworkManager
) {
    suspend fun loadBanners(): Result<List<Banner>> = safeApiCall(
        { requestLoadBanners() },
        "Unable to load banners"
    )

    private suspend fun requestLoadBanners(): Result<List<Banner>> {
        val response = service.getBanners(network.id).await()
        return if (response.isSuccessful) {
            val body = response.body()
            // A null body or a missing banners field yields an empty list, still reported as
            // Success.
            val banners = body?.banners?.map { it.toBanner() }.orEmpty()
            Result.Success(banners)
        } else {
            Result.Error(IOException("Error getting banners ${response.code()} ${response.message()}"))
        }
    }
}
