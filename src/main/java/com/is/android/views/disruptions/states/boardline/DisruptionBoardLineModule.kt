/*
 * Koin module that builds each view model per owner, with its constructor arguments resolved from
 * the graph by type when injected.
 */
package com.`is`.android.views.disruptions.states.boardline

import com.`is`.android.data.boardline.BoardLineRemoteDataSource
import com.`is`.android.data.boardline.BoardLineRepository
import com.`is`.android.domain.usecases.BoardLineUseCase
import com.`is`.android.views.disruptions.states.DisruptionsStatesViewModel
import com.`is`.android.views.disruptions.viewmodel.FavoriteLineDisruptionViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val boardLineModule = module {

    viewModel { DisruptionBoardLineViewModel(get(), get()) }

    viewModel { FavoriteLineDisruptionViewModel(get()) }

    viewModel { DisruptionsStatesViewModel(get()) }

    // The data source, repository and use case are singles, so one shared instance of each is
    // created.
    single { BoardLineRemoteDataSource(get(), get()) }

    single { BoardLineRepository(get()) }

    single { BoardLineUseCase(get()) }
}
