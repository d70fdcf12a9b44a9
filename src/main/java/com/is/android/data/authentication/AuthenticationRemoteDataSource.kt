/*
 * Sends a password-reset request for an email through the remote user service and turns the HTTP
 * response into a Result, with safeApiCall adding a fallback error message.
 */
package com.`is`.android.data.authentication

import com.calberio.sdk.result.Result
import com.calberio.sdk.result.safeApiCall
import com.`is`.android.data.authentication.model.ResetPasswordRequest
import com.`is`.android.data.remote.InstantUserService
import java.io.IOException

class AuthenticationRemoteDataSource(private val service: InstantUserService) {

  suspend fun resetPassword(email: String, request: ResetPasswordRequest): Result<Unit> = safeApiCall(
      call = { requestResetPassword(email, request) },
      errorMessage = "Unable to reset the password"
  )

  private suspend fun requestResetPassword(email: String, request: ResetPasswordRequest): Result<Unit> {
    val response = service.resetUserPassword(email, request).await()
    return if (response.isSuccessful) {
      Result.Success(Unit)
    } else {
      // A non-successful response becomes an Error that carries the HTTP status code and the raw
      // error body text.
      Result.Error(
          IOException("Error resetting the user password ${response.code()} ${response.message()}"),
          statusCode = response.code(),
          errorMessage = response.errorBody()?.string()
      )
    }
  }
}
