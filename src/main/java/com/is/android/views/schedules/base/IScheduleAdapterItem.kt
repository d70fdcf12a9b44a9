package com.`is`.android.views.schedules.base

/**
 * Row of a schedules list; type is one of the ScheduleAdapterItem.TYPE_* constants.
 */
interface IScheduleAdapterItem {
    /**
     * Selects the delegate that draws the row; each delegate matches its own values.
     */
    val type: Int
}
