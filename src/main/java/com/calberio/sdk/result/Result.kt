package com.calberio.sdk.result

/**
 * Outcome of a remote call: its data, or the exception with, for an HTTP error, the status code
 * and the raw error body.
 */
sealed class Result<out T : Any?> {

    data class Success<out T>(val data: T) : Result<T>()

    /**
     * Code and body default to null for failures that got no HTTP response.
     */
    data class Error(
        val exception: Exception,
        val statusCode: Int? = null,
        val errorMessage: String? = null
    ) : Result<Nothing>() {
        /** HTTP status code of the failed response, null when no response came. */
        val code: Int? get() = statusCode
        /** Raw error body of the failed response. */
        val body: String? get() = errorMessage
    }

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception, code=$statusCode]"
        }
    }
}
