/*
 * Registers a Koin module that creates new user and user-profile view models on request and holds
 * one shared instance each of the user repositories, remote data source and
 * unread-notification-count use case.
 */
package com.`is`.android.views.user

import com.`is`.android.data.user.UserRemoteDataSource
import com.`is`.android.data.user.UserRepository
import com.`is`.android.domain.usecases.GetUnreadNotificationCountUseCase
import com.`is`.android.views.user.profile.UserProfileRepository
import com.`is`.android.views.user.profile.UserProfileViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val userModule = module {

    // Koin resolves each get() by type, so all five constructor parameter types need definitions
    // loaded when this view model is created.
    viewModel { UserViewModel(get(), get(), get(), get(), get()) }
    viewModel { UserProfileViewModel(get()) }

    single { GetUnreadNotificationCountUseCase(get()) }
    single { UserRepository(get()) }
    single { UserRemoteDataSource(get()) }
    single { UserProfileRepository() }
}
