/*
 * Forwards Timber log calls of every priority except verbose, debug and info to Crashlytics as
 * non-fatal exceptions, first storing the priority, tag and message as custom keys.
 */
package com.`is`.android.tools

import android.util.Log
import com.crashlytics.android.Crashlytics
import timber.log.Timber

/**
 * Tree that sends  message, level and [Throwable] to [Crashlytics.logException].
 */
class CrashlyticsTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // do not log verbose/debug/info
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) return

        // The keys are overwritten on each call, so each report carries the values of the latest
        // call.
        Crashlytics.setInt(CRASHLYTICS_KEY_PRIORITY, priority)
        Crashlytics.setString(CRASHLYTICS_KEY_TAG, tag)
        Crashlytics.setString(CRASHLYTICS_KEY_MESSAGE, message)

        // Without a Throwable, a new Exception wrapping the message is logged, so its stack trace
        // starts in this method.
        if (t == null) Crashlytics.logException(Exception(message))
        else Crashlytics.logException(t)
    }

    companion object {
        private const val CRASHLYTICS_KEY_PRIORITY = "priority"
        private const val CRASHLYTICS_KEY_TAG = "tag"
        private const val CRASHLYTICS_KEY_MESSAGE = "message"
    }
}
