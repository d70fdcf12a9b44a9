package com.calberio.homearoundme.ui.home

import com.calberio.homearoundme.data.category.CategoryLocalDataSource
import com.calberio.homearoundme.data.category.CategoryRepository
import com.calberio.homearoundme.data.proximity.ProximityRemoteDataSource
import com.calberio.homearoundme.data.proximity.ProximityRepository
import com.calberio.homearoundme.domain.GetAroundMeCategoriesUseCase
import com.calberio.homearoundme.domain.GetProximityItemsUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin definitions of the "home around me" feature; the location client, the network manager,
 * the InstantCore service and the dispatchers come from the app's modules.
 */
val homeAroundMeModule = module {
    // Data sources and repositories are single instances; use cases are made anew on each
    // injection.
    single { ProximityRemoteDataSource(get(), get(), androidContext()) }
    single { ProximityRepository(get()) }
    single { CategoryLocalDataSource(androidContext().resources, get()) }
    single { CategoryRepository(get()) }
    factory { GetProximityItemsUseCase(get()) }
    factory { GetAroundMeCategoriesUseCase(get()) }
    // The five arguments are resolved by type from this and the app's modules.
    viewModel { HomeViewModel(get(), get(), get(), get(), get()) }
    viewModel { HomeMapViewModel() }
}
