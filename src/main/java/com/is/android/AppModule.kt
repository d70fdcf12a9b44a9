/*
 * Registers app-wide objects with Koin as singletons, each built on first request and then shared.
 * Most take the Android context from the container, and one definition resolves another registered
 * type through get().
 */
package com.`is`.android

import android.preference.PreferenceManager
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.domain.disruptions.LinesDisruptionManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.favorites.journey.datasource.LegacyFavoriteJourneyManager
import com.`is`.android.domain.favorites.schedules.datasource.LegacyFavoriteSchedulesManager
import com.`is`.android.domain.network.location.line.LineManager
import com.`is`.android.domain.poi.recent.RecentQueriesManager
import com.`is`.android.domain.trip.lastsearch.LastTripSearchManager
import com.`is`.android.domain.user.datasource.UserManager
import com.`is`.android.favorites.FavoritesConfigurationProvidingApp
import com.`is`.android.helper.AccessibilityHelper
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.koin.AppNetworkManager
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appModule = module {

    single { CoroutinesDispatcherProvider(main = Dispatchers.Main, default = Dispatchers.Default, io = Dispatchers.IO) }
    single { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
    single { androidContext().resources }
    // get() is resolved by Koin from this module's definitions at construction time, so a matching
    // definition must be registered.
    single { FusedLocationClient(androidContext(), get()) }
    single { AccessibilityHelper(androidContext()) }
    single { AppNetworkManager() }
    single { LineManager() }
    single { LastTripSearchManager() }
    single { RecentQueriesManager() }
    single { LinesDisruptionManager(androidContext()) }
    single { UserManager(androidContext()) }
    single { LegacyFavoriteSchedulesManager(androidContext()) }
    // The Application must implement FavoritesConfigurationProvidingApp, or this cast throws
    // ClassCastException the first time FavoritesManager is injected.
    single { FavoritesManager.getInstance(androidApplication() as FavoritesConfigurationProvidingApp) }
    // Koin keeps whatever getInstance returns and hands that same object to every consumer.
    single { LegacyFavoriteJourneyManager.getInstance() }
}
