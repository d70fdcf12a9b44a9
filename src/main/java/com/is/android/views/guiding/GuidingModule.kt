/*
 * Koin module that registers the guiding view models and one shared GuidingManager, plus named
 * factories for the main activity class, the notification channel id and a navigation deep link.
 * The deep-link factory reads the current deep link from that singleton. Extension functions turn
 * stops and journeys into latitude/longitude pairs.
 */
package com.`is`.android.views.guiding

import com.`is`.android.domain.network.location.stop.Stop
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.nornetor.domain.NavigationDeepLink
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.guiding.geofencing.GuidingManager
import com.`is`.android.views.guiding.geofencing.GuidingNotifHelper
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val guidingModule = module {

    viewModel {
        BikeGuidingViewModel(
            application = androidApplication(),
            navManager = get(),
            searchBikeItinerary = get(),
            fusedLocationClient = get()
        )
    }

    viewModel {
        GuidingViewModel(
            application = androidApplication(),
            guidingManager = get()
        )
    }

    factory(
        named("mainActivityClass")
    ) {
        // The cast registers the value as Class<*>, the type the GuidingManager binding asks for
        // by this name.
        MainCalbeRio::class.java as java.lang.Class<*>
    }

    factory(
        named("guidingNotificationChannelId")
    ) {
        GuidingNotifHelper.CHANNEL_ID
    }

    factory(
        named("deepLinkJourneyArgs")
    ) {
        // A factory, so each resolution copies the manager's current deep link.
        val deepLinkJourneyArgs = get<GuidingManager>().getDeepLink()
        NavigationDeepLink(
            uri = deepLinkJourneyArgs.uri,
            extra = deepLinkJourneyArgs.extra
        )
    }

    // A single, so the view model and the deep-link factory share one manager.
    single {
        GuidingManager(
            mainActivityClass = get(
                named("mainActivityClass")
            )
        )
    }
}

/**
 * Latitude comes first, then longitude.
 */
fun Stop.toLocationPair(): Pair<Double, Double> {
    return Pair(this.lat, this.lon)
}

// Uses the shared-bike path endpoints when present, otherwise the journey's own endpoints.
fun Journey.getFromToPairs(): Pair<Pair<Double, Double>, Pair<Double, Double>> {
    // A missing endpoint falls back to (0.0, 0.0); a journey with no shared-bike path and a null
    // from yields (0.0, 0.0) as the first pair.
    return (pathSharedBike?.start ?: from).run {
        this?.toLocationPair() ?: Pair(0.0, 0.0)
    } to (pathSharedBike?.end ?: to).run {
        this?.toLocationPair() ?: Pair(0.0, 0.0)
    }
}
