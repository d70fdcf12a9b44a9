/*
 * Plain row model for the schedule lists: each item carries an integer view type that the
 * delegates compare against, plus optional title string resource, filter text and error text. The
 * nested ScheduleAdapterType annotation lets lint check, at source level only, that type is one of
 * the listed constants, which the companion object holds.
 */
package com.`is`.android.views.schedules.base

import androidx.annotation.IntDef
import androidx.annotation.StringRes

open class ScheduleAdapterItem @JvmOverloads constructor(
    @param:ScheduleAdapterType @field:ScheduleAdapterType override val type: Int,
    @param:StringRes @field:StringRes open val titleRes: Int? = null,
    open val filterText: String? = null,
    val errorText: String? = null
) : IScheduleAdapterItem {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        TYPE_LINE,
        TYPE_RECENT_LINE,
        TYPE_STOP,
        TYPE_RECENT_STOP,
        TYPE_LOCALITY,
        TYPE_RECENT_LOCALITY,
        TYPE_TITLE_SECTION,
        TYPE_LOADING,
        TYPE_ERROR,
        TYPE_SEARCH,
        TYPE_EMPTY_SEARCH
    )
    annotation class ScheduleAdapterType

    companion object {

        /**
         * Section value that delegates return for rows such as loading, error and search
         * placeholders, which belong to no section.
         */
        const val SECTION_NONE = -1
        const val TYPE_LINE = 1
        const val TYPE_RECENT_LINE = 2
        const val TYPE_STOP = 3
        const val TYPE_RECENT_STOP = 4
        const val TYPE_LOCALITY = 5
        const val TYPE_RECENT_LOCALITY = 6
        const val TYPE_LOADING = 12
        const val TYPE_ERROR = 13
        const val TYPE_SEARCH = 14
        const val TYPE_EMPTY_SEARCH = 15

        const val TYPE_TITLE_SECTION = 10
    }
}
