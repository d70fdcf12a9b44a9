/*
 * Shows the password-reset screen and drives it from its view model. Email and token from the
 * fragment arguments are stored on the view model, and the inflated binding is bound to that view
 * model. The view model's success, error and contact events are observed to navigate, show an
 * alert or open contact handling. If either argument is missing, the screen shows a toast and pops
 * itself off the navigation stack. Server errors are mapped to a localized alert message by HTTP
 * code, and for a 400 by the JSON body's code.
 */
package com.`is`.android.views.passwordreset

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.Gson
import com.calberio.sdk.result.ErrorBody
import com.calberio.sdk.result.EventObserver
import com.calberio.sdk.result.Result
import com.`is`.android.R
import com.`is`.android.databinding.ResetPasswordFragmentBinding
import com.`is`.android.tools.Tools
import com.`is`.android.views.passwordreset.passwordchanged.PasswordChangedFragment
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class PasswordResetFragment : NavigationFragment() {

    private val viewModel: PasswordResetViewModel by viewModel()
    private var binding: ResetPasswordFragmentBinding? = null

    override fun hasToolbar(): ToolbarOptions {
        return ToolbarOptions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments must be present; if the bundle, the email or the token is absent,
        // onPasswordResetTokenExpired runs instead and the view model's fields stay unset.
        arguments?.let {
            it.getString(PASSWORD_REQUEST_EMAIL)?.let { email ->
                it.getString(PASSWORD_REQUEST_TOKEN)?.let { token ->
                    viewModel.email = email
                    viewModel.token = token
                } ?: onPasswordResetTokenExpired()
            } ?: onPasswordResetTokenExpired()
        } ?: onPasswordResetTokenExpired()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Keeps the binding in a field and hands the layout the view model so its data bindings
        // can read and call it.
        return ResetPasswordFragmentBinding.inflate(inflater, container, false).apply {
            binding = this
            viewModel = this@PasswordResetFragment.viewModel
            lifecycleOwner = this@PasswordResetFragment
        }.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.run {
            // Observers are tied to viewLifecycleOwner so they go away with the view; each handler
            // is wrapped in EventObserver.
            passwordSuccessEvent.observe(viewLifecycleOwner, EventObserver {
                passwordSuccessfullyReset()
            })
            passwordErrorEvent.observe(viewLifecycleOwner, EventObserver {
                serverResponseError(it)
            })
            contactEvent.observe(viewLifecycleOwner, EventObserver {
                Tools.handleContactItem(context)
            })
        }
    }

    private fun passwordSuccessfullyReset() =
            findNavController().replace(PasswordChangedFragment())

    private fun serverResponseError(error: Result.Error) {
        // For example, a 400 whose body code is PASSWORD_INVALID gives password_invalid_error,
        // while a 400 with an unknown code, or any status other than 400 and 404 such as 500,
        // gives password_data_error.
        val errorMessage =
                when (error.code) {
                    400 -> {
                        when (Gson().fromJson(error.body, ErrorBody::class.java).code) {
                            RESET_TOKEN_INVALID -> getString(R.string.password_token_expired_error)
                            PASSWORD_INVALID -> getString(R.string.password_invalid_error)
                            else -> getString(R.string.password_data_error)
                        }
                    }
                    404 -> getString(R.string.password_user_not_found_error)
                    else -> getString(R.string.password_data_error)
                }

        showDefaultErrorAlert(errorMessage)
    }

    /**
     * The toast is shown only while a context is attached; the pop back happens either way.
     */
    private fun onPasswordResetTokenExpired() {
        context?.let {
            Toast.makeText(it, R.string.password_token_expired_error, Toast.LENGTH_SHORT).show()
        }
        findNavController().popBack()
    }

    private fun showDefaultErrorAlert(errorMessage: String) {
        AlertDialog.Builder(context)
                .setMessage(errorMessage)
                .setPositiveButton(getString(R.string.KEY_OK), null)
                .create()
                .show()
    }

    /**
     * The two public keys name the arguments onCreate reads; the private codes are compared with
     * ErrorBody.code on a 400 response.
     */
    companion object {
        const val PASSWORD_REQUEST_EMAIL = "PASSWORD_REQUEST_EMAIL"
        const val PASSWORD_REQUEST_TOKEN = "PASSWORD_REQUEST_TOKEN"
        private const val RESET_TOKEN_INVALID = "PASSWORD_RESET_TOKEN_INVALID"
        private const val PASSWORD_INVALID = "PASSWORD_INVALID"
    }
}
