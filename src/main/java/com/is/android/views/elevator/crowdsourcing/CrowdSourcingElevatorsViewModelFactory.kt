/*
 * Lets ViewModelProvider build CrowdSourcingElevatorsViewModel with a repository; create ignores
 * modelClass and always returns that view model cast to T.
 */
package com.`is`.android.views.elevator.crowdsourcing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.`is`.android.views.elevator.crowdsourcing.repository.ElevatorsRepository

class CrowdSourcingElevatorsViewModelFactory(private val repository: ElevatorsRepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (CrowdSourcingElevatorsViewModel(repository) as T)
    }
}
