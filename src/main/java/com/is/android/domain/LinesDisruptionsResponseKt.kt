@file:JvmName("LinesDisruptionsResponseKt")

package com.`is`.android.domain

/**
 * Lets callers treat a null response as one with no lines and no disruptions.
 */
fun LinesDisruptionsResponse?.itOrEmpty() = this ?: LinesDisruptionsResponse()
