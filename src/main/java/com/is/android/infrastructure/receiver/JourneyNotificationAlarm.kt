/*
 * Schedules, per favorite journey, an exact wake-up alarm that fires a set lead time before the
 * journey's real start, and cancels those alarms. Every alarm reuses one Intent aimed at
 * JourneyNotificationBroadcastReceiver; setAlarm fills its extras with the favorite's name, title
 * and addresses just before wrapping it in a PendingIntent. Each PendingIntent's request code
 * comes from getJourneyIdFromName, so removeOne and removeAll find an alarm again by rebuilding a
 * PendingIntent from the same name. The public methods do their work in a coroutine on the main
 * dispatcher.
 */
package com.`is`.android.infrastructure.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.preference.PreferenceManager
import com.`is`.android.R
import com.`is`.android.domain.favorites.journey.FavoriteJourney
import com.`is`.android.domain.favorites.journey.datasource.LegacyFavoriteJourneyManager
import com.`is`.android.tools.date.DateTools
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.sign

class JourneyNotificationAlarm(val context: Context) {

    private val alarmManager by lazy { context.getSystemService(Context.ALARM_SERVICE) as AlarmManager }

    /**
     * One shared Intent; PendingIntent matching ignores extras, so the request code alone keeps
     * alarms for different favorites apart.
     */
    private val intent by lazy {
        Intent(context,
                JourneyNotificationBroadcastReceiver::class.java)}

    fun recreateAll(hours: Int?, minutes: Int?) {
        GlobalScope.launch(Dispatchers.Main) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Explicit arguments win; otherwise the stored preference is used, with a default lead
            // time of 0 h 10 min.
            val hoursSet = hours ?: preferences.getInt("pref_journey_notification_hour", 0)
            val minutesSet = minutes ?: preferences.getInt("pref_journey_notification_minute", 10)
            LegacyFavoriteJourneyManager.getInstance().all.forEach {
                val journeyDate = DateTools.getDate(it.journey.realstartdatetime, it.journey.dateFormat)
                // Trigger time is the start minus the lead time: start 18:00 with 0 h 10 min gives
                // 18:00 − 600000 ms = 17:50.
                val journeyTimestamp = journeyDate?.time?.minus(hoursSet * 3600000 + minutesSet * 60000)
                // A journey without a parsable date yields null, which compares as 0, so it is
                // skipped; only alarms whose trigger time is still ahead are recreated.
                if (System.currentTimeMillis() < journeyTimestamp ?: 0) {
                    setAlarm(it, hoursSet, minutesSet)
                }
            }
        }
    }

    /**
     * Uses only the stored lead time; unlike recreateAll it does not check that the trigger time
     * is ahead, only setAlarm's start-time check applies.
     */
    fun addOne(fav: FavoriteJourney) {
        GlobalScope.launch(Dispatchers.Main) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val hours =  preferences.getInt("pref_journey_notification_hour", 0)
            val minutes =  preferences.getInt("pref_journey_notification_minute", 10)
            setAlarm(fav, hours, minutes)
        }
    }

    private fun setAlarm(fav: FavoriteJourney, hours: Int, minutes: Int) {
        val journeyDate = DateTools.getDate(fav.journey.realstartdatetime, fav.journey.dateFormat)
        if (journeyDate == null) {
            Timber.w("New Fav alarm [${fav.name}] has no starting date")
            return
        }
        // Past journeys are ignored; a journey that starts within the lead window still gets an
        // alarm whose trigger time has already passed.
        if (journeyDate.time >= System.currentTimeMillis()) {
            val journeyTimestamp = journeyDate.time - (hours * 3600000 + minutes * 60000)
            addJourneyNotificationInfo(intent, fav)
            // FLAG_UPDATE_CURRENT writes the new extras into any existing PendingIntent with this
            // request code, so re-adding a favorite replaces its alarm.
            val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    getJourneyIdFromName(fav.name),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Uses setExactAndAllowWhileIdle on M and later so the alarm can fire in Doze,
            // setExact on KitKat and later, and plain set below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        journeyTimestamp,
                        pendingIntent)
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP,
                        journeyTimestamp,
                        pendingIntent)
            }
            else {
                alarmManager[AlarmManager.RTC_WAKEUP, journeyTimestamp] = pendingIntent
            }
        }
    }

    fun removeAll() {
        GlobalScope.launch(Dispatchers.Main) {
            LegacyFavoriteJourneyManager.getInstance().all.forEach {
                // Same component and request code as in setAlarm, so AlarmManager matches and
                // cancels that favorite's alarm.
                val pendingIntent = PendingIntent.getBroadcast(
                        context,
                        getJourneyIdFromName(it.name),
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                )
                alarmManager.cancel(pendingIntent)
            }

        }
    }

    fun removeOne(name: String) {
        GlobalScope.launch(Dispatchers.Main) {
            val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    getJourneyIdFromName(name),
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
            )
            alarmManager.cancel(pendingIntent)
        }
    }

    /**
     * Mutates the shared Intent in place; it must run before PendingIntent.getBroadcast so the
     * snapshot carries this favorite's data.
     */
    private fun addJourneyNotificationInfo(notificationIntent: Intent, fav: FavoriteJourney) {
        notificationIntent.putExtra(
                NAME,
            fav.name
        )

        val format = SimpleDateFormat("dd/MM", Locale.getDefault())
        val date = format.format(
            DateTools.getDate(fav.journey.realstartdatetime, fav.journey.dateFormat)
        )

        // The title template's %name% and %date% placeholders are replaced with the favorite's
        // name and its start day in dd/MM form.
        notificationIntent.putExtra(TITLE, context.getString(R.string.notifications_journey_alarm_title)
                .replace("%name%", fav.name)
                .replace("%date%", date))

        // The departure label is formatted with the start hour, then " - " and the origin address,
        // or an empty string if there is no origin.
        notificationIntent.putExtra(START_ADDRESS, "${
            context.getString(R.string.results_v2_departure_label)
                    .format(
                        DateTools.getHours(
                            DateTools.getDate(fav.journey.realstartdatetime, fav.journey)
                        )
                    )} - ${fav.journey.from?.addressString ?: ""}")
        notificationIntent.putExtra(END_ADDRESS, "${
            context.getString(R.string.results_v2_arrival_label)
                    .format(
                        DateTools.getHours(
                            DateTools.getDate(fav.journey.arrivaldatetime, fav.journey)
                        )
                    )} - ${fav.journey.to?.addressString ?: ""}")
    }

    companion object {
        const val NAME = "journey_notification_name"
        const val TITLE = "journey_notification_title"
        const val START_ADDRESS = "journey_notification_start_address"
        const val END_ADDRESS = "journey_notification_end_address"
        // Request code for the alarm's PendingIntent, derived from the favorite's name
        internal fun getJourneyIdFromName(name: String) = if (name.hashCode().sign != -1) { name.hashCode() } else { -name.hashCode() }
    }

}
