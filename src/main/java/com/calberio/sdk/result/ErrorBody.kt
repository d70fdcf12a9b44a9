package com.calberio.sdk.result

/**
 * Error body of a failed API response; [code] is the server error code, e.g.
 * "PASSWORD_RESET_TOKEN_INVALID".
 */
data class ErrorBody(val code: String? = null)
