/*
 * Styles a category FloatingActionButton from data binding: the category type picks a colour and
 * icon resource, and the selection flag picks one of two tint schemes. A selected or unset flag
 * gives a category-coloured background with a white icon. A false flag gives a grey background
 * tint and grey icon, then tints the background drawable white. Icons come from a shared cache,
 * and each button gets its own mutable copy before it is tinted.
 */
package com.calberio.homearoundme.ui.aroundme.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.BindingAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.calberio.homearoundme.data.proximity.model.AroundMeItem
import com.`is`.android.R
import com.`is`.android.sharedextensions.getCompatColorList
import com.`is`.android.sharedextensions.getCompatDrawable

object CategoryItemsDataBindingAdapters {

    // Mutated icon drawables cached per (drawable resource, tint)
    private val categoryIcons = HashMap<Pair<Int, ColorStateList?>, Drawable?>()

    /**
     * With requireAll = false, layouts may omit the selection attribute, and selectedState then
     * arrives as null.
     */
    @JvmStatic
    @BindingAdapter("aroundMe_category", "aroundMe_categorySelected", requireAll = false)
    fun aroundMeCategory(
        button: FloatingActionButton,
        type: AroundMeItem.Category.Type,
        selectedState: Boolean?
    ) {
        val context = button.context
        val white = ColorStateList.valueOf(Color.WHITE)
        // Resolved on every call, even when the selected branch never uses it.
        val grey = context.getCompatColorList(com.calberio.homearoundme.R.color.around_me_bottom_sheet_category_icon_disabled)

        // Local helper; the receiver calls like drawable.apply { mutate() } inside it still
        // resolve to the standard-library scope function, because this helper takes no receiver.
        fun apply(@ColorRes colorRes: Int, @DrawableRes drawable: Int) {
            val color = context.getCompatColorList(colorRes)
            when {
                // A missing selection flag is styled the same as selected, so plain category
                // buttons render in full colour.
                selectedState == true || selectedState == null -> {
                    button.supportBackgroundTintList = color
                    // The cache key pairs the drawable with its tint, so the white and grey copies
                    // of one icon stay separate mutated instances. The map is shared across all
                    // buttons, and each button gets its own copy of the cached drawable.
                    val icon = categoryIcons.getOrPut(drawable to white) {
                        context.getCompatDrawable(drawable)?.apply { mutate() }
                    }
                    // Falls back to a fresh resource load when the cache holds null or the cached
                    // drawable has no constant state.
                    button.setImageDrawable(
                        icon?.constantState?.newDrawable()?.mutate() ?: context.getCompatDrawable(drawable)?.mutate()
                    )
                    // Tinting must follow setImageDrawable, because button.drawable only now
                    // refers to the freshly set copy.
                    DrawableCompat.setTintList(button.drawable, white)
                    DrawableCompat.setTintList(button.background, color)
                }
                selectedState == false -> {
                    // The background gets two tints in a row: supportBackgroundTintList grey here,
                    // then DrawableCompat white on the background drawable.
                    button.supportBackgroundTintList = grey
                    val icon = categoryIcons.getOrPut(drawable to grey) {
                        context.getCompatDrawable(drawable)?.apply { mutate() }
                    }
                    button.setImageDrawable(
                        icon?.constantState?.newDrawable()?.mutate() ?: context.getCompatDrawable(drawable)?.mutate()
                    )
                    DrawableCompat.setTintList(button.drawable, grey)
                    DrawableCompat.setTintList(button.background, white)
                }
            }
        }

        // PUBLICTRANSPORT and BUS map to identical resources, so they look the same. UNKNOWN falls
        // back to a red colour and a different bus icon.
        when (type) {
            AroundMeItem.Category.Type.PUBLICTRANSPORT -> {
                apply(R.color.mode_bus, R.drawable.ic_mode_bus_new)
            }
            AroundMeItem.Category.Type.CARSHARING -> {
                apply(R.color.mode_car, R.drawable.ic_mode_car_new)
            }
            AroundMeItem.Category.Type.BIKE -> {
                apply(R.color.mode_bike, R.drawable.ic_mode_bike_new)
            }
            AroundMeItem.Category.Type.PARK -> {
                apply(R.color.mode_park, R.drawable.ic_mode_park_new)
            }
            AroundMeItem.Category.Type.TRAIN_RAPIDTRANSIT -> {
                apply(R.color.mode_train, R.drawable.ic_mode_train_new)
            }
            AroundMeItem.Category.Type.METRO -> {
                apply(R.color.mode_metro, R.drawable.ic_mode_metro_new)
            }
            AroundMeItem.Category.Type.TRAM -> {
                apply(R.color.mode_tramway, R.drawable.ic_mode_tram_new)
            }
            AroundMeItem.Category.Type.BUS -> {
                apply(R.color.mode_bus, R.drawable.ic_mode_bus_new)
            }
            AroundMeItem.Category.Type.UNKNOWN -> {
                apply(R.color.car_red, R.drawable.ic_directions_bus_black_24dp)
            }
        }
    }
}
