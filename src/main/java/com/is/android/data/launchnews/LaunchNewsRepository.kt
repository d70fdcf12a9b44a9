/*
 * Keeps the launch news list in memory and serves its first valid item, which LaunchNewsManager
 * picks. It loads from the remote source when nothing is cached. load stores a successful list and
 * logs failures with Timber.
 */
package com.`is`.android.data.launchnews

import com.calberio.sdk.result.Result
import com.`is`.android.data.launchnews.datasource.LaunchNewsManager
import com.`is`.android.data.launchnews.model.LaunchNews
import timber.log.Timber

class LaunchNewsRepository(
    private val remoteDataSource: LaunchNewsRemoteDataSource
) {

    var news: List<LaunchNews>? = null
        private set

    suspend fun hasNewsImage(): String? = firstValidNews()?.picture

    // Uses the cached list when present, otherwise loads it from the remote source.
    suspend fun firstValidNews(): LaunchNews? {
        // If the load fails, the result is null and the cache stays empty, so the next call tries
        // the remote request again.
        val newsList = news ?: (load() as? Result.Success)?.data
        return newsList?.let { LaunchNewsManager.getFirstValidNews(it) }
    }

    internal suspend fun load(): Result<List<LaunchNews>> {
        val result = remoteDataSource.loadNews()

        when (result) {
            is Result.Success -> setLaunchNews(result.data)
            is Result.Error -> Timber.w(result.exception.cause, result.exception.localizedMessage)
        }

        return result
    }

    private fun setLaunchNews(news: List<LaunchNews>) {
        this.news = news
    }
}
