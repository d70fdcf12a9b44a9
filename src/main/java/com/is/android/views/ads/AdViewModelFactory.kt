/*
 * Creates AdViewModel from the single repository passed to the factory, cast to whatever ViewModel
 * type the caller requests.
 */
package com.`is`.android.views.ads

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AdViewModelFactory(private val repository: AdRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AdViewModel(
            repository
        ) as T
    }
}
