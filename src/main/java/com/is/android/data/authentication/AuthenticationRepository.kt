/*
 * Passes password-reset requests straight to the remote data source and returns its Result
 * unchanged.
 */
package com.`is`.android.data.authentication

import com.calberio.sdk.result.Result
import com.`is`.android.data.authentication.model.ResetPasswordRequest

class AuthenticationRepository(private val remoteDataSource: AuthenticationRemoteDataSource) {

  suspend fun resetPassword(email: String, request: ResetPasswordRequest): Result<Unit> = remoteDataSource.resetPassword(email, request)
}
