/*
 * Declares the Koin module for the password-reset screen: each PasswordResetViewModel gets two
 * dependencies resolved from the graph, while the remote data source, repository and use case are
 * each created once per container.
 */
package com.`is`.android.views.passwordreset

import com.`is`.android.data.authentication.AuthenticationRemoteDataSource
import com.`is`.android.data.authentication.AuthenticationRepository
import com.`is`.android.domain.usecases.PasswordResetUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val updatePasswordModule = module {
    viewModel { PasswordResetViewModel(get(), get()) }
    single {
        AuthenticationRemoteDataSource(
            get()
        )
    }
    single { AuthenticationRepository(get()) }
    single { PasswordResetUseCase(get()) }
}
