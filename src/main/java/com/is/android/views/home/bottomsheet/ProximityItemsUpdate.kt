/*
 * Shows proximity items for a non-empty list and sets the shared flag to true; an empty list
 * changes neither.
 */
package com.`is`.android.views.home.bottomsheet

import com.`is`.android.domain.aroundme.Proximity
import kotlin.jvm.internal.Ref

internal suspend fun HomeBottomSheetViewModel.updateProximityItems(
    proximities: List<Proximity>,
    hasProximities: Ref.BooleanRef
) {
    if (proximities.isNotEmpty()) {
        setProximityItems(proximities)
        hasProximities.element = true
    }
}
