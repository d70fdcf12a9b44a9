/*
 * Returns a lambda that, only when invoked, gets the Koin MainActivityViewModel qualified by name;
 * the receiver must also be a ViewModelStoreOwner or the cast throws.
 */
package com.`is`.android.views

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.named

fun LifecycleOwner.mainActivityViewModel(
    name: String, parameters: ParametersDefinition? = null
): () -> MainActivityViewModel = {
    (this as ViewModelStoreOwner).getViewModel(named(name), null, MainActivityViewModel::class, parameters)
}
