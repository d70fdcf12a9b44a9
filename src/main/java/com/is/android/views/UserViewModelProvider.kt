/*
 * Returns a lambda that, when invoked, gets the Koin UserViewModel qualified by name; the receiver
 * must also be a ViewModelStoreOwner or the cast throws.
 */
package com.`is`.android.views

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.`is`.android.views.user.UserViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.named

fun LifecycleOwner.userViewModel(
    name: String, parameters: ParametersDefinition? = null
): () -> UserViewModel = {
    (this as ViewModelStoreOwner).getViewModel(named(name), null, UserViewModel::class, parameters)
}
