/*
 * Formats and parses java.util.Date values with SimpleDateFormat in the device's default locale,
 * and shifts dates by seconds; both display helpers return "?" for a null date.
 */
package com.`is`.android.nornetor

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    fun toHoursAndMinutes(date: Date?): String {
        if (date != null) {
            // kk is the hour of day counted 1 to 24, so midnight prints as 24:00, not 00:00.
            return simpleFormat(date, "kk':'mm")
        }
        return "?"
    }

    fun simpleFormat(
        date: Date,
        format: String
    ): String {
        return SimpleDateFormat(
            format,
            Locale.getDefault()
        ).format(date)
    }

    fun formatForVoice(context: Context, date: Date?): String {
        if (date != null) {
            return simpleFormat(
                date,
                "kk '${context.getString(R.string.common_hour)}' mm"
            )
        }
        return "?"
    }

    fun plusSeconds(date: Date, seconds: Int): Date {
        // Works on a copy, so the caller's Date is left unchanged.
        val newDate = Date(date.time)
        newDate.time = date.time + seconds * 1000
        return newDate
    }

    fun toDate(dateTimeStr: String): Date {
        // parse throws ParseException when the text does not match yyyy-MM-dd HH:mm:ss.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateTimeStr)
    }
}
