/*
 * Fetches one launch news item as soon as the view model is built and exposes it as read-only
 * LiveData. The fetch runs on the computation dispatcher inside a scope bound to parentJob, so
 * cancelling that job in onCleared stops any fetch still running.
 */
package com.`is`.android.views.launchnews

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.data.launchnews.model.LaunchNews
import com.`is`.android.domain.usecases.GetLaunchNewsUseCase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LaunchNewsViewModel(private val getNews: GetLaunchNewsUseCase, private val dispatcherProvider: CoroutinesDispatcherProvider) : ViewModel() {
    private val parentJob = Job()
    private val scope = CoroutineScope(dispatcherProvider.main + parentJob)

    private val _singleNews = MutableLiveData<LaunchNews>()
    val singleNews: LiveData<LaunchNews>
        get() = _singleNews

    init {
        getLaunchNews()
    }

    override fun onCleared() {
        parentJob.cancel()
        super.onCleared()
    }

    private fun getLaunchNews() = scope.launch(dispatcherProvider.computation) {
        val news = getNews()
        // A null result leaves singleNews unset; assigning value directly must happen on the main
        // thread, hence the switch back.
        news?.let {
            withContext(dispatcherProvider.main) {
                _singleNews.value = it
            }
        }
    }
}
