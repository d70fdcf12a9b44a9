/*
 * Requests a password reset through the authentication repository and returns its Result.
 */
package com.`is`.android.domain.usecases

import com.calberio.sdk.result.Result
import com.`is`.android.data.authentication.AuthenticationRepository
import com.`is`.android.data.authentication.model.ResetPasswordRequest

class PasswordResetUseCase(private val repository: AuthenticationRepository) {

    /**
     * The email travels separately from the request object; both go to the repository unchanged.
     */
    suspend operator fun invoke(email: String, request: ResetPasswordRequest): Result<Unit> {
        return repository.resetPassword(email, request)
    }
}
