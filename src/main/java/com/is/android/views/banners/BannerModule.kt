package com.`is`.android.views.banners

import com.`is`.android.data.banners.BannersRemoteDataSource
import com.`is`.android.data.banners.BannersRepository
import com.`is`.android.domain.usecases.GetBannersUseCase
import org.koin.dsl.module

/**
 * The banners shown on the home screens: one repository keeps the list loaded first.
 */
val bannerModule = module {
    single { GetBannersUseCase(get()) }
    // A single repository for the whole app, so every banners list shares what it holds.
    single { BannersRepository(get()) }
    single { BannersRemoteDataSource(get(), get()) }
}
