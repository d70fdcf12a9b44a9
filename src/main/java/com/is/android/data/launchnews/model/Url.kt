/*
 * Wraps an optional link in app form; url stays null when absent.
 */
package com.`is`.android.data.launchnews.model

data class Url(val url : String? = null)
