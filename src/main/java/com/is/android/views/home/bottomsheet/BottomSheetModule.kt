package com.`is`.android.views.home.bottomsheet

import com.`is`.android.Contents
import com.`is`.android.data.proximity.ProximityRepository
import com.`is`.android.domain.usecases.GetFavoriteDisruptionsUseCase
import com.`is`.android.domain.usecases.GetFavoriteNextDepartureUseCase
import com.`is`.android.domain.usecases.GetGeneralDisruptionUseCase
import com.`is`.android.domain.usecases.GetProximityUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The home bottom sheet and its use cases. The disruption and favourite next departure
 * repositories come from disruptionModule and favoriteNextDepartureModule, the managers from
 * appModule, GuidingManager from guidingModule.
 */
val bottomSheetModule = module {
    viewModel {
        HomeBottomSheetViewModel(
            androidContext(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    single { GetFavoriteDisruptionsUseCase(get()) }
    single { GetProximityUseCase(get()) }
    single { GetFavoriteNextDepartureUseCase(get()) }
    single { GetGeneralDisruptionUseCase(get()) }
    single { ProximityRepository(androidContext(), Contents.get(), get()) }
}
