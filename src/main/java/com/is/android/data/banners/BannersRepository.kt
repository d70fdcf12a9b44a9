/*
 * Keeps banners in memory after the first successful remote load, so later calls skip the network.
 * A failed load is logged, returns an empty list and caches nothing, so the next call tries again.
 */
package com.`is`.android.data.banners

import com.`is`.android.data.banners.model.Banner
import com.calberio.sdk.result.Result
import timber.log.Timber

class BannersRepository (private val remoteDataSource: BannersRemoteDataSource){

    // Cached after the first successful load
    private var bannerList: List<Banner>? = null

    suspend fun getBanners(): List<Banner> {
        // Only a null cache triggers loading, so a successful but empty list is cached too. For
        // example, if the first call succeeds with 3 banners, later calls return those 3 without
        // calling loadBanners.
        return bannerList ?: load().run {
            when (this) {
                is Result.Success -> this.data
                else -> emptyList()
            }
        }
    }

    private suspend fun load(): Result<List<Banner>> {
        val result = remoteDataSource.loadBanners()
        if (result is Result.Success) {
            setBanners(result.data)
        } else if (result is Result.Error) {
            Timber.w(result.exception.cause, result.exception.localizedMessage)
        }
        return result
    }

    private fun setBanners(bannerList: List<Banner>) {
        this.bannerList = bannerList
    }
}
