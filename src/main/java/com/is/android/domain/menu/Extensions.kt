/*
 * Puts a count badge on a navigation menu section's icon. setSectionBadge looks the section up by
 * type and hands its layered icon to setBadgeCount, which reuses or creates the badge layer and
 * sets its text.
 */
package com.`is`.android.domain.menu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import com.google.android.material.navigation.NavigationView
import com.`is`.android.R
import com.`is`.android.components.drawable.BadgeDrawable

fun Sections.setSectionBadge(
    context: Context,
    section: Int,
    count: Int,
    navigationView: NavigationView
) {
    // When no section matches the type, nothing changes.
    findSectionByType(section)?.let {
        val item = it.menuItem
        // The cast throws if the icon is null or not a LayerDrawable.
        val menuItemIcon = item.icon as LayerDrawable
        setBadgeCount(context, menuItemIcon, count.toString())
        navigationView.itemBackground = ColorDrawable(Color.TRANSPARENT)
    }
}

private fun setBadgeCount(context: Context, icon: LayerDrawable, count: String) {
    val badge: BadgeDrawable

    // Reuse drawable if possible
    val reuse = icon.findDrawableByLayerId(R.id.ic_badge)
    // Reusing the existing layer keeps one badge per icon, so repeated calls only update its
    // count.
    badge = if (reuse != null && reuse is BadgeDrawable) {
        reuse
    } else {
        BadgeDrawable(context)
    }
    badge.setCount(count)
    icon.mutate()
    icon.setDrawableByLayerId(R.id.ic_badge, badge)
}
