package com.calberio.sdk.result

import java.io.IOException

/**
 * Runs [call] and turns any exception it throws (no network, parsing...) into a [Result.Error]
 * whose IOException carries [errorMessage] and the exception as cause.
 */
suspend fun <T : Any?> safeApiCall(call: suspend () -> Result<T>, errorMessage: String): Result<T> {
    return try {
        call()
    } catch (e: Exception) {
        Result.Error(IOException(errorMessage, e))
    }
}
