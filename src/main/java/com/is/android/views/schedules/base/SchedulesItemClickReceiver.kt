/*
 * Lets a click receiver resolve the stop, line or locality behind a clicked view. Each lookup
 * returns null by default, so an implementer overrides only the ones it supports.
 */
package com.`is`.android.views.schedules.base

import android.view.View

import com.`is`.android.domain.network.location.Locality
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.network.location.stop.StopArea

interface SchedulesItemClickReceiver {
    fun getStopFromAdapter(view: View): StopArea? {
        return null
    }

    fun getLineFromAdapter(view: View): Line? {
        return null
    }

    fun getLocalityFromAdapter(view: View): Locality? {
        return null
    }
}
