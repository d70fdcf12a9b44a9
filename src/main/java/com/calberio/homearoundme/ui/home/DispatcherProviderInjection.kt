/*
 * Resolves a CoroutinesDispatcherProvider through Koin when invoked, taking it from the given
 * scope if there is one and otherwise from the global container reached through the component
 * callbacks.
 */
package com.calberio.homearoundme.ui.home

import android.content.ComponentCallbacks
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class DispatcherProviderInjection(
    private val callbacks: ComponentCallbacks,
    private val name: String?,
    private val scope: Scope?,
    private val parameters: ParametersDefinition?
) : (() -> CoroutinesDispatcherProvider) {

    override fun invoke(): CoroutinesDispatcherProvider {
        // A non-null name becomes a named qualifier; null means the unqualified definition.
        return scope?.get(CoroutinesDispatcherProvider::class, name?.let { named(it) }, parameters) ?: callbacks
            .getKoin()
            .get(
                CoroutinesDispatcherProvider::class,
                name?.let { named(it) },
                parameters
            )
    }
}
