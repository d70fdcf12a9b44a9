/*
 * Builds a HomeMapLineViewModel with the shared repository, whatever class is requested.
 */
package com.`is`.android.views.home.mapline

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HomeMapLineViewModelFactory(private val repository: HomeMapLineRepository) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return HomeMapLineViewModel(repository) as T
    }

}
