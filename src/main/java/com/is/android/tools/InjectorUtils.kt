/*
 * Builds ViewModel factories for the crowd-sourced elevators, ads and home map line screens, each
 * wrapping the repository returned by that repository's getInstance for the network id that
 * Parameters reads through the given context.
 */
package com.`is`.android.tools

import android.content.Context
import com.`is`.android.Parameters
import com.`is`.android.views.ads.AdRepository
import com.`is`.android.views.ads.AdViewModelFactory
import com.`is`.android.views.elevator.crowdsourcing.CrowdSourcingElevatorsViewModelFactory
import com.`is`.android.views.elevator.crowdsourcing.repository.ElevatorsRepository
import com.`is`.android.views.home.mapline.HomeMapLineRepository
import com.`is`.android.views.home.mapline.HomeMapLineViewModelFactory

@Deprecated(message = "ViewModels should be created with Koin")
object InjectorUtils {

    fun getElevatorsViewModelFactory(context: Context): CrowdSourcingElevatorsViewModelFactory {
        // Every call builds a new factory and reads the network again at call time, so the
        // repository requested always matches the network current at that moment.
        return CrowdSourcingElevatorsViewModelFactory(ElevatorsRepository.getInstance(Parameters.getNetwork(context)))
    }

    fun getAdViewModelFactory(context: Context): AdViewModelFactory {
        return AdViewModelFactory(AdRepository.getInstance(Parameters.getNetwork(context)))
    }

    fun getHomeMapLineViewModelFactory(context: Context): HomeMapLineViewModelFactory {
        return HomeMapLineViewModelFactory(HomeMapLineRepository.getInstance(Parameters.getNetwork(context)))
    }
}
