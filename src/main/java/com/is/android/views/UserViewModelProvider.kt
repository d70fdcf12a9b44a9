package com.`is`.android.views

import androidx.lifecycle.LifecycleOwner
import com.`is`.android.views.user.UserViewModel
import org.koin.androidx.viewmodel.ViewModelParameters
import org.koin.androidx.viewmodel.resolveViewModelInstance
import org.koin.core.parameter.ParametersDefinition

/**
 * Returns a lambda so the UserViewModel is resolved lazily through Koin, using the given qualifier
 * name and optional parameters.
 */
fun LifecycleOwner.userViewModel(
    name: String, parameters: ParametersDefinition? = null
): () -> UserViewModel = {
    resolveViewModelInstance(
        ViewModelParameters(
            UserViewModel::class,
            name,
            parameters = parameters
        )
    )
}
