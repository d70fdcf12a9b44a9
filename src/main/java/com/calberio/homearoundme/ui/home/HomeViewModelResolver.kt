/*
 * Resolves HomeViewModel through Koin from the store owner that from returns, such as
 * ActivityViewModelStoreOwner to share one instance with the activity. When from is null, the
 * fragment's own store is used.
 */
package com.calberio.homearoundme.ui.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.named

internal class HomeViewModelResolver(
    private val fragment: Fragment,
    private val name: String?,
    private val from: (() -> ViewModelStoreOwner)?,
    private val parameters: ParametersDefinition?
) : (() -> ViewModel) {
    override fun invoke(): ViewModel {
        // from is invoked on every call, so the owner is looked up only at resolution time.
        return (from?.invoke() ?: fragment).getViewModel(
                name?.let { named(it) },
                null,
                HomeViewModel::class,
                parameters
        )
    }
}
