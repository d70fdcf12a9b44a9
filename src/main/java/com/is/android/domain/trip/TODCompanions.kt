/*
 * Parcelable tally of companions in three groups: attendants, children and parents. isEmpty is
 * true only when the three counts sum to zero.
 */
package com.`is`.android.domain.trip

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TODCompanions(var attendants: Int = 0, var children: Int = 0, var parents: Int = 0) : Parcelable {

    enum class TODCompanionType {
        ATTENDANT, CHILD, PARENT
    }

    private val totalCount: Int
        get() = attendants + children + parents

    fun isEmpty(): Boolean {
        return totalCount == 0
    }
}
