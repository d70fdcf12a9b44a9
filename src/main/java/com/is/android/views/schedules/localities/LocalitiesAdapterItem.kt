/*
 * Locality row: a type plus an optional locality and filter text, handed on to
 * ScheduleAdapterItem; the overloads let Java callers leave out the trailing arguments.
 */
package com.`is`.android.views.schedules.localities

import com.`is`.android.domain.network.location.Locality
import com.`is`.android.views.schedules.base.ScheduleAdapterItem

class LocalitiesAdapterItem @JvmOverloads constructor(
        override val type: Int,
        val locality: Locality? = null,
        override val filterText: String? = null
) : ScheduleAdapterItem(type, filterText = filterText)
