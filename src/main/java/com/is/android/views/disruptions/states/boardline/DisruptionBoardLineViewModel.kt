/*
 * Runs BoardLineUseCase on the io dispatcher inside a scope built from the main dispatcher and a
 * parent Job, then sets boardLines on the main thread. runCatching turns any exception into null.
 * onCleared cancels parentJob, which cancels any load still running.
 */
package com.`is`.android.views.disruptions.states.boardline

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.domain.LinesDisruptionsResponse
import com.`is`.android.domain.usecases.BoardLineUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the disruptions of every line for the lines board; a failed load publishes null.
 */
class DisruptionBoardLineViewModel(
    private val boardLine: BoardLineUseCase,
    private val dispatcherProvider: CoroutinesDispatcherProvider
) : ViewModel() {

    private val parentJob = Job()
    private val scope = CoroutineScope(dispatcherProvider.main + parentJob)

    private val _boardLines = MutableLiveData<LinesDisruptionsResponse?>()
    val boardLines: LiveData<LinesDisruptionsResponse?>
        get() = _boardLines

    fun loadBoardLines() = scope.launch {
        // Each call launches its own coroutine and earlier ones are not cancelled, so when calls
        // overlap, the last to finish sets the value.
        _boardLines.value = withContext(dispatcherProvider.io) { runCatching { boardLine() }.getOrNull() }
    }

    override fun onCleared() {
        parentJob.cancel()
        super.onCleared()
    }
}
