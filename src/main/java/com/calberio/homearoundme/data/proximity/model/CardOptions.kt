/*
 * Holds two flags for whether a card has top or bottom corners.
 */
package com.calberio.homearoundme.data.proximity.model

data class CardOptions(val hasTopCorners: Boolean = false,
                       val hasBottomCorners: Boolean = false)
