package com.`is`.android.components.bottomsheetmenu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One row of the bottom sheet menu: an icon, a label and what a tap does.
 */
data class BottomSheetMenuItem(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    val action: () -> Unit
)
