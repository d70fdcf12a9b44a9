/*
 * Resolves HomeMapViewModel through Koin into the lifecycle owner's ViewModel store; a non-null
 * name becomes a named qualifier.
 */
package com.calberio.homearoundme.ui.home

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.named

internal class HomeMapViewModelResolver(
    private val owner: LifecycleOwner,
    private val name: String?,
    private val parameters: ParametersDefinition?
) : (() -> ViewModel) {
    override fun invoke(): ViewModel {
        // The cast throws if owner is not also a ViewModelStoreOwner.
        return (owner as ViewModelStoreOwner).getViewModel(
                name?.let { named(it) },
                null,
                HomeMapViewModel::class,
                parameters
        )
    }
}
