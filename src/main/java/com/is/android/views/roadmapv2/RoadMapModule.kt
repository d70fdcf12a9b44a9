/*
 * Koin module for the road map screen. It registers one `ElevatorsRepository` for the current
 * network id and two view models.
 */
package com.`is`.android.views.roadmapv2

import com.`is`.android.Contents
import com.`is`.android.views.elevator.crowdsourcing.CrowdSourcingElevatorsViewModel
import com.`is`.android.views.elevator.crowdsourcing.repository.ElevatorsRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val roadMapModule = module {
    // As a `single`, it is created once, reading the network id at that moment.
    single { ElevatorsRepository(Contents.get().network.id) }

    // Each `get()` here resolves the single repository above.
    viewModel { RoadMapViewModel(androidApplication(), get()) }
    viewModel { CrowdSourcingElevatorsViewModel(get()) }
}
