/*
 * Registers Koin bindings for disruptions: a DisruptionViewModel whose constructor argument is
 * resolved from the container, and one shared DisruptionRepository built from Contents.get() and
 * the AppNetworkManager.
 */
package com.`is`.android.views.disruptions

import com.`is`.android.Contents
import com.`is`.android.data.disruptions.DisruptionRepository
import com.`is`.android.koin.AppNetworkManager
import com.`is`.android.views.disruptions.viewmodel.DisruptionViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

private val disruptionModuleInstance = module {
    viewModel {
        DisruptionViewModel(get())
    }
    single {
        DisruptionRepository(Contents.get(), get<AppNetworkManager>())
    }
}

/**
 * The getter returns the same module object on every read, so callers never build a second set of
 * bindings.
 */
val disruptionModule: Module get() = disruptionModuleInstance
