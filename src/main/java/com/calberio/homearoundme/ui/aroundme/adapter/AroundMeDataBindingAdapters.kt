package com.calberio.homearoundme.ui.aroundme.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.databinding.BindingAdapter
import com.calberio.data.transport.getDrawable
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.proximity.model.AroundMeItem
import com.google.android.material.button.MaterialButton
import com.`is`.android.tools.FormatTools
import com.`is`.android.tools.Tools

/**
 * Binding adapters of the around-me cards: distances, capacities and counts as text, line icons
 * and colours.
 */
object AroundMeDataBindingAdapters {

    /**
     * The distance in metres, e.g. "350 m" or "1.2 km".
     */
    @JvmStatic
    @BindingAdapter("aroundMe_distance")
    fun distance(view: TextView, distance: Int) {
        view.text = FormatTools.formatDistance(distance.toLong())
    }

    /**
     * The number of places; hidden when the capacity is unknown.
     */
    @JvmStatic
    @BindingAdapter("aroundMe_capacity")
    fun capacity(view: TextView, capacity: Int) {
        // Both branches set the visibility, so a reused row hidden for one item shows again for
        // the next.
        if (capacity == AroundMeItem.Result.NO_CAPACITY) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            // The count picks the plural form and also fills its placeholder.
            view.text = view.resources.getQuantityString(R.plurals.around_me_capacity, capacity, capacity)
        }
    }

    /**
     * The number of bikes available at a bike sharing station.
     */
    @JvmStatic
    @BindingAdapter("aroundMe_bikes")
    fun bikes(view: TextView, bikes: Int) {
        view.text = view.resources.getQuantityString(R.plurals.around_me_bikes, bikes, bikes)
    }

    /**
     * The number of free stands at a bike sharing station.
     */
    @JvmStatic
    @BindingAdapter("aroundMe_stands")
    fun stands(view: TextView, stands: Int) {
        view.text = view.resources.getQuantityString(R.plurals.around_me_stands, stands, stands)
    }

    /**
     * The stop name, with only its first letter made upper case.
     */
    @JvmStatic
    @BindingAdapter("aroundMe_stopName")
    fun stopName(view: TextView, name: String?) {
        // Trimmed first so a leading space is not the character made upper case, e.g. " gare nord"
        // becomes "Gare nord"; a null name clears the text.
        view.text = name?.trim()?.replaceFirstChar { it.titlecase() }
    }

    /**
     * The names of the vehicles of a car sharing station; hidden when it has none.
     */
    @JvmStatic
    @BindingAdapter("aroundMe_vehicles")
    fun vehicles(view: TextView, vehicles: List<AroundMeItem.Result.Vehicle>?) {
        // A null list and blank names give nothing, e.g. names "A", " ", "B" give "A, B"; the text
        // is set even while hidden.
        val names = vehicles?.map { it.name }?.filter { it.isNotBlank() }.orEmpty()
        view.visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
        view.text = names.joinToString(", ")
    }

    /**
     * The icon of the transport mode of a stop.
     */
    @JvmStatic
    @BindingAdapter("aroundMe_lineModeIcon")
    fun lineModeIcon(view: ImageView, mode: AroundMeItem.Result.LineIconMode?) {
        val drawable = mode?.toMode().getDrawable()
        // With no drawable resource the image is cleared, so a reused view keeps no old icon.
        if (drawable != null) view.setImageResource(drawable) else view.setImageDrawable(null)
    }

    /**
     * The line's own icon, when it has one.
     */
    @JvmStatic
    @BindingAdapter("aroundMe_lineCustomIcon")
    fun lineColor(view: ImageView, @DrawableRes customIcon: Int) {
        // 0 is never a valid resource id, so it means "no icon".
        if (customIcon != 0) view.setImageResource(customIcon) else view.setImageDrawable(null)
    }

    /**
     * The line number drawn in the line's text colour on its colour ("RRGGBB" without "#").
     */
    @JvmStatic
    @BindingAdapter("aroundMe_lineColor", "aroundMe_lineTextColor", requireAll = false)
    fun lineColor(view: TextView, color: String?, textColor: String?) {
        // With requireAll = false a missing attribute arrives as null; Color.LTGRAY and
        // Color.BLACK are the defaults handed to Tools.color. A tint keeps the background's shape.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(Tools.color(color, Color.LTGRAY)))
        view.setTextColor(Tools.color(textColor, Color.BLACK))
    }

    /**
     * The line's own icon on a line button of the detail card.
     */
    @JvmStatic
    @BindingAdapter("aroundMe_lineButtonIcon")
    fun lineButtonIcon(view: View, @DrawableRes customIcon: Int) {
        // Other view types are left unchanged; an ImageView goes through the icon overload of
        // lineColor.
        when (view) {
            is MaterialButton -> if (customIcon != 0) view.setIconResource(customIcon) else view.icon = null
            is ImageView -> lineColor(view, customIcon)
        }
    }

    /**
     * The line number button of the detail card, in the line's colours.
     */
    @JvmStatic
    @BindingAdapter("aroundMe_lineButtonColor", "aroundMe_lineButtonTextColor", requireAll = false)
    fun lineButtonColor(view: TextView, color: String?, textColor: String?) {
        val background = ColorStateList.valueOf(Tools.color(color, Color.LTGRAY))
        // MaterialButton gets the tint through its own property; other views through ViewCompat.
        if (view is MaterialButton) view.backgroundTintList = background else ViewCompat.setBackgroundTintList(view, background)
        view.setTextColor(Tools.color(textColor, Color.BLACK))
    }
}
