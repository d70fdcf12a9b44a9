package com.`is`.android.tools

import android.annotation.SuppressLint
import android.util.Log
import timber.log.Timber

/**
 * ReleaseTree is a Timber Tree implementation that is used for logging only warnings and errors in
 * release.
 */
class ReleaseTree : Timber.Tree() {

    /**
     * Only WARN, ERROR and ASSERT pass; verbose, debug and info are dropped.
     */
    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return when (priority) {
            Log.VERBOSE, Log.DEBUG, Log.INFO -> false
            else -> true
        }
    }

    @SuppressLint("LogNotTimber")
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (isLoggable(tag, priority)) {
            // Messages shorter than MAX_LOG_SIZE are written in one call; longer ones are split.
            if (message.length < MAX_LOG_SIZE) {
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, message)
                } else {
                    Log.println(priority, tag, message)
                }
                return
            }
            logMessage(priority, tag, message)
        }
    }

    /**
     * Logs long text on several lines for a proper view
     */
    private fun logMessage(priority: Int, tag: String?, message: String) {
        // Split by line, then ensure each line can fit into Log's maximum length.
        val length = message.length
        var i = 0
        while (i < length) {
            // Each pass emits the text from i up to the next newline, or to the end of the message
            // when there is none.
            var newline = message.indexOf('\n', i)
            newline = if (newline != -1) newline else length
            do {
                // Caps each chunk at MAX_LOG_SIZE; a 9000-character line with no newline goes out
                // as 4000, 4000 and 1000.
                val end = Math.min(newline, i + MAX_LOG_SIZE)
                val part = message.substring(i, end)
                if (priority == Log.ASSERT) {
                    // Long ASSERT messages are logged as warnings per chunk rather than through
                    // wtf.
                    Log.w(tag, part)
                } else {
                    Log.println(priority, tag, part)
                }
                i = end
            } while (i < newline)
            // Skips the newline character itself so the next pass starts on the following line.
            i++
        }
    }

    companion object {
        private const val MAX_LOG_SIZE = 4000
    }
}
