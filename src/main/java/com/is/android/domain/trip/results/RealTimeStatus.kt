/*
 * Enumerates the seven values a real-time status can take.
 */
package com.`is`.android.domain.trip.results

enum class RealTimeStatus {
    THEORETIC, REALTIME, DIVERTED, CANCELED, ENDOFSERVICE, DISPLAYINFO, NO_UPDATE
}
