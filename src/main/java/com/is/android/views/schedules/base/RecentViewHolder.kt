/*
 * Marks view holders that may expose a menu click listener, possibly null.
 */
package com.`is`.android.views.schedules.base

interface RecentViewHolder {
    val menuClickListener: MenuClickListener?
}
