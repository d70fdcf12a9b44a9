/*
 * Callback contract for reacting when a single menu item is clicked.
 */
package com.`is`.android.views.menu

import com.calberio.sdk.models.menu.ISMenuItem

interface ItemClickListener {
    fun onClick(item: ISMenuItem)
}
