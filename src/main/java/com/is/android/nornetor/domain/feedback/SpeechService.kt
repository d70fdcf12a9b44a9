/*
 * Contract for a text-to-speech backend whose setup progress is reported through State.
 */
package com.`is`.android.nornetor.domain.feedback

interface SpeechService {

    enum class State {
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZATION_SUCCESS,
        INITIALIZATION_FAILED
    }

    val state: State

    fun init()

    fun release()

    fun say(text: String)

    val isAvailable: Boolean

    val isEnabled: Boolean
}
