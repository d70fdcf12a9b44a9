/*
 * Keeps a journey list and the one journey currently selected from it.
 */
package com.`is`.android.views.multimodal

import androidx.lifecycle.ViewModel
import com.`is`.android.domain.trip.results.Journey

class MultimodalAdViewModel : ViewModel() {
    var journeys: List<Journey>? = null
    var journey: Journey? = null
}
