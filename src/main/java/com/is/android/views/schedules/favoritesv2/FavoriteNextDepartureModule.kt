/*
 * Registers one shared FavoriteNextDepartureRepository in Koin, built from the Contents instance
 * and the injected AppNetworkManager.
 */
package com.`is`.android.views.schedules.favoritesv2

import com.`is`.android.Contents
import com.`is`.android.data.schedules.favorites.FavoriteNextDepartureRepository
import com.`is`.android.koin.AppNetworkManager
import org.koin.dsl.module

val favoriteNextDepartureModule = module {
    single { FavoriteNextDepartureRepository(Contents.get(), get<AppNetworkManager>()) }
}
