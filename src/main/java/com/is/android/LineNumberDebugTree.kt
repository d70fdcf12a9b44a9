/*
 * Debug log tree whose tags end with the calling line number.
 */
package com.`is`.android

import timber.log.Timber

class LineNumberDebugTree : Timber.DebugTree() {
    override fun createStackElementTag(element: StackTraceElement): String? =
        super.createStackElementTag(element) + ":" + element.lineNumber
}
