package com.calberio.homearoundme.ui.home

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelParameters
import org.koin.androidx.viewmodel.resolveViewModelInstance
import org.koin.core.parameter.ParametersDefinition

/**
 * Resolves HomeMapViewModel against the owner itself, since no store owner is supplied.
 */
internal class HomeMapViewModelResolver(
    private val owner: LifecycleOwner,
    private val name: String?,
    private val parameters: ParametersDefinition?
) : (() -> ViewModel) {
    override fun invoke(): ViewModel {
        // The null store owner leaves Koin to use the lifecycle owner's own store.
        return owner.resolveViewModelInstance(
            ViewModelParameters(
                HomeMapViewModel::class,
                name,
                null,
                parameters
            )
        )
    }
}
