/*
 * Sealed result of an operation: Success with data, Error with an exception, or Loading. toString
 * gives short labels such as Success[data=42].
 */
package com.calberio.sdk.data.commons

sealed class Result<out R> {

    data class Success<out T>(val data: T) : Result<T>()
    /**
     * Typed as Result<Nothing>, so it fits any Result<R>.
     */
    data class Error(val exception: Exception) : Result<Nothing>()
    object Loading : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            Loading -> "Loading"
        }
    }
}

/**
 * `true` if [Result] is of type [Success] & holds non-null [Success.data].
 */
val Result<*>.succeeded
    get() = this is Result.Success && data != null
