/*
 * Wraps the Android TextToSpeech engine behind SpeechService and tracks its readiness in state.
 * init() creates the engine and sets INITIALIZING. The engine's asynchronous init callback then
 * sets success or failure, depending on the status and on whether the default locale is usable.
 * say() speaks right away once the engine is ready. Otherwise it starts init when there is no
 * engine and schedules a delayed retry that polls state. release() shuts the engine down and nulls
 * it, so the next say() builds a new one.
 */
package com.`is`.android.nornetor.domain.feedback.tts

import android.content.Context
import android.os.Build
import android.os.Handler
import android.speech.tts.TextToSpeech

import com.`is`.android.nornetor.domain.feedback.SpeechService

import java.util.Locale

import timber.log.Timber

/**
 * Speech engine wrapper whose state is INITIALIZING while the engine starts and moves to success
 * or failure once the engine's init callback fires.
 */
class AndroidNativeTTSService(private val context: Context) : SpeechService {

    override var state: SpeechService.State = SpeechService.State.NOT_INITIALIZED
        private set
    private var textToSpeech: TextToSpeech? = null

    /**
     * Only INITIALIZATION_FAILED disables the service, so it still counts as enabled while
     * NOT_INITIALIZED or INITIALIZING.
     */
    override val isEnabled: Boolean
        get() = state != SpeechService.State.INITIALIZATION_FAILED

    override val isAvailable: Boolean
        get() = state == SpeechService.State.INITIALIZATION_SUCCESS

    init {
        // The engine starts initializing as soon as the service is constructed.
        init()
    }

    override fun init() {
        state = SpeechService.State.INITIALIZING
        try {
            textToSpeech = TextToSpeech(context,
                    TextToSpeech.OnInitListener { status ->
                        if (status == TextToSpeech.SUCCESS) {
                            val locale = Locale.getDefault()
                            val result = textToSpeech?.setLanguage(locale)
                            // Only missing data or an unsupported language for the default locale
                            // is treated as failure; any other setLanguage result is counted as
                            // success.
                            state = if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Timber.w("This Language is not supported = $locale")
                                SpeechService.State.INITIALIZATION_FAILED
                            } else {
                                Timber.w("AndroidNativeTTSService: %s", "Text-To-Speech engine is initialized = " + locale)
                                SpeechService.State.INITIALIZATION_SUCCESS
                            }
                        } else {
                            state = SpeechService.State.INITIALIZATION_FAILED
                        }

                    }
            )

        } catch (e: Exception) {
            Timber.e(e)
            textToSpeech = null
            // A construction error goes back to NOT_INITIALIZED rather than INITIALIZATION_FAILED,
            // so isEnabled stays true and the next say() calls init() again because the engine is
            // null.
            state = SpeechService.State.NOT_INITIALIZED
        }

    }

    override fun say(text: String) {
        try {
            // With no engine or one still starting, the text is not spoken now; init starts if
            // needed and a delayed retry checks the state.
            if (textToSpeech == null || state == SpeechService.State.INITIALIZING) {
                if (textToSpeech == null) {
                    init()
                }

                // Retry once the engine has finished initializing
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        try {
                            // The first check runs 6000 ms after say(); while still INITIALIZING
                            // the runnable reposts itself every 1000 ms; on success say(text)
                            // re-enters and speaks; FAILED or NOT_INITIALIZED ends the retries.
                            if (state == SpeechService.State.INITIALIZING) {
                                Handler().postDelayed(this, 1000)
                            } else if (state == SpeechService.State.INITIALIZATION_SUCCESS) {
                                say(text)
                            } else if (state == SpeechService.State.INITIALIZATION_FAILED) {
                                return
                            }
                        } catch (e: Exception) {
                            Timber.e(e)
                        }

                    }
                }, 6000)

                // The text is not spoken in this call; only the delayed runnable can speak it.
                return
            }

            val result: Int?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // QUEUE_ADD appends after any utterance in progress, and the text itself serves as
                // the utterance id on API 21 and later.
                result = textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null, text)
            } else {
                result = textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null)
            }
            // On an ERROR result the engine is rebuilt, but this text is not queued again.
            if (result != null && result == TextToSpeech.ERROR) {
                release()
                init()
            }
            Timber.d("AndroidNativeTTSService: %s", "text to speech = $text")
        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    override fun release() {
        // Stopping only while speaking, then shutting down, frees the engine; state is left
        // unchanged, so the next say() sees a null engine and re-initializes.
        if (textToSpeech != null && textToSpeech!!.isSpeaking) {
            textToSpeech?.stop()
        }
        textToSpeech?.shutdown()
        textToSpeech = null
    }
}
