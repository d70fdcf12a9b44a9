/*
 * Password reset endpoint that POSTs the request body to the user's password path and answers with
 * a Boolean wrapped in a Deferred Response.
 */
package com.`is`.android.data.remote

import com.`is`.android.data.authentication.model.ResetPasswordRequest
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface InstantUserService {

    @POST("users/{username}/password")
    fun resetUserPassword(@Path("username") username: String?, @Body resetPassword: ResetPasswordRequest): Deferred<Response<Boolean>>
}
