package com.`is`.android.domain

import com.`is`.android.domain.network.location.Locality

/**
 * Localities stay null until set, so callers must handle null as well as empty.
 */
class LocalitiesResponse {
    var localities: List<Locality>? = null
}
