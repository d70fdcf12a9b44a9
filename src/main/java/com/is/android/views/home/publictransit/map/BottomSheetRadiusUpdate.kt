/*
 * Sets each animated value as the card's corner radius; HomeMapTransitFragment's radius animations
 * supply the values.
 */
package com.`is`.android.views.home.publictransit.map

import com.google.android.material.card.MaterialCardView

internal class BottomSheetRadiusUpdate(private val view: MaterialCardView) : (Float) -> Unit {
    override fun invoke(value: Float) {
        this.view.radius = value
        // Relayout so the card picks up the new corner radius.
        this.view.requestLayout()
    }
}
