/*
 * Fetches board line disruptions for the current network from the remote service and returns them
 * as a Result, so failures arrive as values instead of unhandled HTTP errors.
 */
package com.`is`.android.data.boardline

import com.calberio.sdk.result.Result
import com.calberio.sdk.result.safeApiCall
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.domain.LinesDisruptionsResponse
import com.`is`.android.domain.itOrEmpty
import com.`is`.android.koin.AppNetworkManager
import java.io.IOException

class BoardLineRemoteDataSource(
        private val service: InstantCoreService,
        private val network: AppNetworkManager
) {

    /**
     * The request runs through safeApiCall with a fixed error message.
     */
    suspend fun loadDisruptions(): Result<LinesDisruptionsResponse> {
        return safeApiCall(call = { requestLoadDisruptions() },
            errorMessage = "Error loading board line disruptions")
    }

    private suspend fun requestLoadDisruptions(): Result<LinesDisruptionsResponse> {

        // The network's id selects which disruptions are requested.
        val response = service.getDisruptionsBoardLines(network.id).await()

        // A non-successful status becomes an Error carrying an IOException with code and message,
        // the status code and the raw error body.
        return if (response.isSuccessful)
            Result.Success(response.body().itOrEmpty())
        else
            Result.Error(
                IOException("Error loading board line disruptions ${response.code()} ${response.message()}"),
                response.code(),
                response.errorBody()?.string()
            )
    }
}
