/*
 * Registers ProximityViewModel with Koin, resolving its location client from the container through
 * get().
 */
package com.`is`.android.views.aroundmev3

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val proximityModule = module {
    viewModel { ProximityViewModel(get()) }
}
