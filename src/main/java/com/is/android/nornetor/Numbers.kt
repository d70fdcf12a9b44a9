/*
 * Rounds a Long to a multiple of a step; with step 5, 8 gives 10.
 */
package com.`is`.android.nornetor

object Numbers {
    fun roundToNearest(value: Long, nearest: Long): Long = Math.round(((value + nearest / 2) / nearest).toFloat()) * nearest
}
