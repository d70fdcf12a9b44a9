/*
 * Registers the main screen's view model for Koin, injecting four constructor dependencies.
 */
package com.`is`.android.views

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mainActivityModule = module {
    viewModel { MainActivityViewModel(get(), get(), get(), get()) }
}
