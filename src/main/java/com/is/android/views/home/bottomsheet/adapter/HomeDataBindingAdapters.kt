/*
 * Data binding adapters for the home bottom sheet. One hands a possibly null disruption to a
 * LineDisruptionLayout. The other fills a TextView with a departure time and date, built from two
 * localized label templates.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import androidx.databinding.BindingAdapter
import com.`is`.android.R
import com.`is`.android.domain.disruptions.Disruption
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.disruptions.LineDisruptionLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Date

object HomeDataBindingAdapters {

    @JvmStatic
    @BindingAdapter("disruption")
    fun disruption(view: LineDisruptionLayout, disruption: Disruption?) {
        // A null disruption skips binding, so the layout keeps whatever it showed before.
        disruption?.let {
            view.bindView(LinesDisruption(it), true)
        }
    }

    @JvmStatic
    @BindingAdapter("homeItem_departureDate")
    fun departureDate(view: TextView, date: Date) {
        val hours = String.format(
            view.context.getString(R.string.home_journey_item_departure_time_label),
            DateTools.getHoursWithHSymbol(date)
        )
        // The day, month and year are two-digit, two-digit and four-digit fields, and the time
        // text comes from DateTools.
        val day = String.format(
            view.context.getString(R.string.home_journey_item_departure_date_label),
            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date)
        )
        view.text = "$hours $day"
    }

}
