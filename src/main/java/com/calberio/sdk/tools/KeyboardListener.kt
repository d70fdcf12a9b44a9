/*
 * Callbacks that KeyboardTools fires when the soft keyboard opens or closes.
 */
package com.calberio.sdk.tools

interface KeyboardListener {
    fun onOpen()
    fun onClose()
}
