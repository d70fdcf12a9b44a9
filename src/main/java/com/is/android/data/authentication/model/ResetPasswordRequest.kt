/*
 * Holds a password and a token together as one immutable value.
 */
package com.`is`.android.data.authentication.model

data class ResetPasswordRequest(
    val password: String,
    val token: String
)
