/*
 * A Koin module that builds the launch news chain. The view model receives two injected values,
 * while the use case, repository and remote data source are singletons.
 */
package com.`is`.android.views.launchnews

import com.`is`.android.data.launchnews.LaunchNewsRemoteDataSource
import com.`is`.android.data.launchnews.LaunchNewsRepository
import com.`is`.android.domain.usecases.GetLaunchNewsUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val launchNewsModule = module {
    viewModel { LaunchNewsViewModel(get(), get()) }
    single { GetLaunchNewsUseCase(get()) }
    single { LaunchNewsRepository(get()) }
    single { LaunchNewsRemoteDataSource(get(), get()) }
}
