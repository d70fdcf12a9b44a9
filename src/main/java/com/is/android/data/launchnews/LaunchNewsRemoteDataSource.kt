/*
 * Fetches launch news for the current network id from the remote service and maps it to domain
 * items wrapped in a Result. loadNews passes requestLoadNews and a fallback error message to
 * safeApiCall.
 */
package com.`is`.android.data.launchnews

import com.calberio.sdk.result.Result
import com.calberio.sdk.result.safeApiCall
import com.`is`.android.data.launchnews.model.LaunchNews
import com.`is`.android.data.launchnews.model.toLaunchNews
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.koin.AppNetworkManager
import java.io.IOException

class LaunchNewsRemoteDataSource(
    private val service: InstantCoreService,
    private val network: AppNetworkManager
) {

    suspend fun loadNews(): Result<List<LaunchNews>> = safeApiCall(call = { requestLoadNews() }, errorMessage = "Unable to load launch news")

    internal suspend fun requestLoadNews(): Result<List<LaunchNews>> {
        val response = service.getLaunchNewsAsync(network.id).await()
        return if (response.isSuccessful) {
            // A successful response with no body or no list gives an empty list, not an error.
            val launchNews = response.body()?.launchNews?.map { it.toLaunchNews() } ?: emptyList()
            Result.Success(launchNews)
        } else {
            // A non-successful response becomes an Error carrying the HTTP code and message.
            Result.Error(IOException("Error getting launch news ${response.code()} ${response.message()}"))
        }
    }

}
