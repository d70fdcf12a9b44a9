/*
 * Drives the password reset screen. The UI sets the password, toggles its visibility and taps
 * validate. Validate checks the length, then calls the reset use case with the email and token.
 * The outcome is posted as an Event on the success or error LiveData. Observable booleans drive
 * the loading indicator and the alert.
 */
package com.`is`.android.views.passwordreset

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdk.result.Result
import com.`is`.android.data.authentication.model.ResetPasswordRequest
import com.`is`.android.domain.usecases.PasswordResetUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PasswordResetViewModel(
    private val resetPassword: PasswordResetUseCase,
    dispatcherProvider: CoroutinesDispatcherProvider
) : ViewModel() {

    /**
     * Both email and token must be assigned before validation passes the length check, because the
     * launched request reads them and an unset lateinit throws.
     */
    lateinit var email: String
    lateinit var token: String

    private val parentJob = Job()
    /**
     * Requests launch on the provider's main dispatcher under parentJob, so cancelling that job in
     * onCleared also cancels any request still running.
     */
    private val scope = CoroutineScope(dispatcherProvider.main + parentJob)

    val loadingState = ObservableBoolean(false)
    val passwordVisible = ObservableBoolean(false)
    val alertVisible = ObservableBoolean(false)

    var password: String = ""

    private val _passwordSuccessEvent = MutableLiveData<Event<Unit>>()
    val passwordSuccessEvent: LiveData<Event<Unit>>
        get() = _passwordSuccessEvent

    private val _passwordErrorEvent = MutableLiveData<Event<Result.Error>>()
    val passwordErrorEvent: LiveData<Event<Result.Error>>
        get() = _passwordErrorEvent

    private val _contactEvent = MutableLiveData<Event<Unit>>()
    val contactEvent: LiveData<Event<Unit>>
        get() = _contactEvent

    override fun onCleared() {
        parentJob.cancel()
        super.onCleared()
    }

    fun onPasswordVisibleClicked() {
        passwordVisible.set(!passwordVisible.get())
    }

    fun onValidateClicked() {
        // Passwords under six characters only show the alert. For example, "abc" (length 3) stops
        // here, while "abcdef" (length 6) hides the alert and sends the request.
        if (password.length < 6) {
            alertVisible.set(true)
        } else {
            alertVisible.set(false)
            requestResetPassword(password)
        }
    }

    fun onContactUsClicked() {
        _contactEvent.value = Event(Unit)
    }

    private fun requestResetPassword(password: String) = scope.launch {
        loadingState.set(true)
        val result = resetPassword(
            email,
            ResetPasswordRequest(
                password = password,
                token = token
            )
        )
        when (result) {
            is Result.Success -> _passwordSuccessEvent.value = Event(Unit)
            is Result.Error -> _passwordErrorEvent.value = Event(result)
        }
        // This line is reached after either result branch, so loading clears for both success and
        // error.
        loadingState.set(false)
    }
}
