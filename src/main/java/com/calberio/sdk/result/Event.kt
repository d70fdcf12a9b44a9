package com.calberio.sdk.result

import androidx.lifecycle.Observer

/**
 * Data exposed through a LiveData that represents an event: it is handled once, so observers
 * attached again later do not act on it twice.
 */
open class Event<out T>(private val content: T) {

    /**
     * Readable so callers can check without consuming. Only getContentIfNotHandled sets it.
     */
    var hasBeenHandled = false
        private set

    /**
     * Returns the content and marks it handled, or null if it was handled already.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            // Marked before returning, so later calls, including those from other observers of the
            // same Event, get null.
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content, even if it was handled already.
     */
    fun peekContent(): T = content
}

/**
 * Observer of [Event]s that calls [onEventUnhandledContent] only for events not handled yet.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        // A null event or one already handled is ignored.
        event?.getContentIfNotHandled()?.let { value ->
            onEventUnhandledContent(value)
        }
    }
}
