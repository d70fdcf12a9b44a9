/*
 * Declares the Koin graph for guided navigation: a remote itinerary source feeds a repository,
 * which feeds the bike itinerary use case, all kept as singletons, while feedback managers are
 * rebuilt on each request. The module needs an Android context from Koin startup.
 */
package com.`is`.android.nornetor

import com.`is`.android.nornetor.data.itinerary.ItineraryRemoteDataSource
import com.`is`.android.nornetor.data.itinerary.ItineraryRepository
import com.`is`.android.nornetor.domain.BikeGuidingSearchItineraryUseCase
import com.`is`.android.nornetor.domain.NavigationManagerWrapper
import com.`is`.android.nornetor.domain.feedback.INavigationFeedbackManager
import com.`is`.android.nornetor.domain.feedback.NavigationFeedbackManager
import com.`is`.android.nornetor.domain.feedback.notification.NotificationFeedbackManager
import com.`is`.android.nornetor.domain.feedback.tts.VoiceFeedbackManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

const val DEEP_LINK_JOURNEY_ARGS = "deepLinkJourneyArgs"
/**
 * The notification feedback manager looks these up as qualifiers, so the host must bind values
 * under these names or resolving the feedback list fails.
 */
const val MAIN_ACTIVITY_CLASS = "mainActivityClass"
const val NOTIFICATION_CHANNEL_ID = "guidingNotificationChannelId"

val nornetorModule = module {
    single { ItineraryRemoteDataSource(androidContext()) }
    single { ItineraryRepository(get()) }
    single { BikeGuidingSearchItineraryUseCase(get()) }
    single { NavigationManagerWrapper(androidContext(), get(), get()) }
    factory<INavigationFeedbackManager> { NavigationFeedbackManager(get()) }
    factory {
        listOf<INavigationFeedbackManager>(
            VoiceFeedbackManager(androidContext()),
            NotificationFeedbackManager(androidContext(), get(named(MAIN_ACTIVITY_CLASS)), get(named(NOTIFICATION_CHANNEL_ID)))
        )
    }
}
