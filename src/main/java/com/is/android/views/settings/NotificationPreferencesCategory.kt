/*
 * Keeps the reminder delay in shared preferences as an hour and a minute, shows it as the summary
 * of the time entry, and lets a 24-hour time picker change it. configure builds one
 * JourneyNotificationAlarm on the application context and shares it between both listeners.
 * Picking a new delay while reminders are on removes every reminder and recreates them with the
 * new values. Toggling the switch recreates them or removes them.
 */
package com.`is`.android.views.settings

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.preference.Preference
import android.preference.PreferenceCategory
import android.util.AttributeSet
import com.`is`.android.R
import com.`is`.android.infrastructure.receiver.JourneyNotificationAlarm

/**
 * Reminders of favourite journeys: on or off, and how long before the start they fire.
 */
class NotificationPreferencesCategory @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PreferenceCategory(context, attrs) {

    companion object {
        const val PREF_KEY_JOURNEY_NOTIFICATION = "pref_journey_notification"
        const val PREF_KEY_JOURNEY_NOTIFICATION_TIME = "pref_journey_notification_time"
        const val PREF_KEY_JOURNEY_NOTIFICATION_HOUR = "pref_journey_notification_hour"
        const val PREF_KEY_JOURNEY_NOTIFICATION_MINUTE = "pref_journey_notification_minute"
    }

    /**
     * Read from preferences on each access, so the values follow the last pick; with nothing
     * stored the delay is 0 h 10 min.
     */
    private val hours get() = sharedPreferences.getInt(PREF_KEY_JOURNEY_NOTIFICATION_HOUR, 0)
    private val minutes get() = sharedPreferences.getInt(PREF_KEY_JOURNEY_NOTIFICATION_MINUTE, 10)

    fun configure(activity: Activity) {
        val alarm = JourneyNotificationAlarm(activity.applicationContext)
        val timePref = findPreference(PREF_KEY_JOURNEY_NOTIFICATION_TIME)
        timePref?.summary = formatDelay(hours, minutes)
        timePref?.setOnPreferenceClickListener {
            // The picker opens on the stored delay, and the last argument set to true puts it in
            // 24-hour mode.
            TimePickerDialog(activity, { _, h, m ->
                sharedPreferences.edit()
                    .putInt(PREF_KEY_JOURNEY_NOTIFICATION_HOUR, h)
                    .putInt(PREF_KEY_JOURNEY_NOTIFICATION_MINUTE, m)
                    .apply()
                timePref.summary = formatDelay(h, m)
                // The reminders already set move to the new delay.
                if (sharedPreferences.getBoolean(PREF_KEY_JOURNEY_NOTIFICATION, true)) {
                    alarm.removeAll()
                    alarm.recreateAll(h, m)
                }
            }, hours, minutes, true).show()
            // Returning true marks the click as handled.
            true
        }
        findPreference(PREF_KEY_JOURNEY_NOTIFICATION)?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                if (newValue == true) alarm.recreateAll(hours, minutes) else alarm.removeAll()
                // Returning true lets the switch store the new value.
                true
            }
    }

    /**
     * For example, formatDelay(1, 30) passes 1 and 30 as the format arguments of the summary
     * string.
     */
    private fun formatDelay(h: Int, m: Int) = context.getString(R.string.pref_journey_notification_time_summary, h, m)
}
