/*
 * Stateless helpers that turn prices, currency codes, dates and time parts into display strings in
 * the device's default locale. Each call creates its own formatter.
 */
package com.calberio.sdk.tools

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale

object Formats {
    @JvmStatic
    fun formatPrice(amount: Double): String {
        // Always gives two decimals, so 1234.5 becomes 1,234.50 in an English locale.
        val nf = NumberFormat.getInstance()
        nf.minimumFractionDigits = 2
        nf.maximumFractionDigits = 2
        return nf.format(amount)
    }

    @JvmStatic
    fun formatCurrency(currency: String): String {
        // Currency.getInstance throws IllegalArgumentException for an unknown ISO 4217 code, and
        // the symbol depends on the default locale.
        val c: Currency = Currency.getInstance(currency)
        return c.symbol
    }

    @JvmStatic
    fun getCurrency(currency: String): String {
        val c: Currency = Currency.getInstance(currency)
        return c.getSymbol()
    }

    @JvmStatic
    fun formatDateDay(date: Date): String {
        val simpleDate = SimpleDateFormat.getDateInstance()
        return simpleDate.format(date)
    }

    @JvmStatic
    fun formatFullDate(date: Date): String {
        val simpleDate = SimpleDateFormat("EEEE  d MMMM yyyy", Locale.getDefault())
        return simpleDate.format(date)
    }

    @JvmStatic
    fun formatHourMinute(date: Date): String {
        val SDFHour = SimpleDateFormat("HH", Locale.getDefault())
        val SDFMinute = SimpleDateFormat("mm", Locale.getDefault())
        // Puts the two-digit hour and minute around an h, so 9:05 becomes 09h05.
        return String.format(Locale.getDefault(), "%sh%s", SDFHour.format(date), SDFMinute.format(date))
    }

    @JvmStatic
    fun formatMinutesSeconds(minutes: Int, seconds: Int): String {
        // Pads each part to at least two digits, so (3, 7) gives 03:07, while 125 minutes stays
        // 125.
        return String.format(Locale.getDefault(), "%02d", minutes) + ":" + String.format(Locale.getDefault(), "%02d", seconds)
    }

    @JvmStatic
    fun formatHoursMinutesSeconds(hours: Int, minutes: Int, seconds: Int): String {
        return String.format(Locale.getDefault(), "%02d", hours) + ":" + String.format(Locale.getDefault(), "%02d", minutes) + ":" + String.format(Locale.getDefault(), "%02d", seconds)
    }
}
