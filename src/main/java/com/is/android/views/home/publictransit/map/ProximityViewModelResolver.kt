/*
 * Supplies ProximityViewModel from Koin as a ViewModel producer, with an optional named qualifier
 * and optional definition parameters.
 */
package com.`is`.android.views.home.publictransit.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.`is`.android.views.aroundmev3.ProximityViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named
import org.koin.core.parameter.DefinitionParameters

internal class ProximityViewModelResolver(
    private val fragment: Fragment,
    private val name: String?,
    private val from: (() -> ViewModelStoreOwner)?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> ViewModel {
    /**
     * When from is null, the fragment owns the model; otherwise the supplied owner does, for
     * example the activity through ActivityViewModelStoreOwner. A null name resolves the
     * unqualified definition, and parameters, when present, go to Koin for construction.
     */
    override fun invoke(): ViewModel =
        fragment.getViewModel(name?.let { named(it) }, null, { ViewModelOwner.from(from?.invoke() ?: fragment) },
            ProximityViewModel::class, parameters)
}
