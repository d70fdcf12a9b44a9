package com.`is`.android.views

import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.viewmodel.ViewModelParameters
import org.koin.androidx.viewmodel.resolveViewModelInstance
import org.koin.core.parameter.ParametersDefinition

/**
 * Returns a lambda rather than the instance, so the view model is resolved through Koin only when
 * the caller invokes it, under the given qualifier name.
 */
fun LifecycleOwner.mainActivityViewModel(
    name: String, parameters: ParametersDefinition? = null
): () -> MainActivityViewModel = {
    resolveViewModelInstance(
        ViewModelParameters(
            MainActivityViewModel::class,
            name,
            parameters = parameters
        )
    )
}
