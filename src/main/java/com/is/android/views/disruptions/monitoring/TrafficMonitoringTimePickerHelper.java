/*
 * Chains two 24-hour time picker dialogs to choose a daily time slot. The start picker fills a
 * calendar and, once a time is set, opens the end picker, whose minimum is that start time. Both
 * dialogs are preset from an existing monitoring's daily start and end strings, or from 06:30 and
 * 19:30 when there is none. Only after the end time is set does the listener get the old
 * monitoring and both calendars, so cancelling either dialog delivers nothing.
 */
package com.is.android.views.disruptions.monitoring;

import androidx.fragment.app.FragmentManager;

import com.is.android.domain.monitoring.TrafficMonitoring;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TrafficMonitoringTimePickerHelper {

    /**
     * Callback for a slot edit: onTimeSlotValuePicked receives the monitoring that was passed in,
     * which may be null for a new slot, plus the start and end calendars with seconds set to zero.
     */
    public interface TimePickListener {
        void startPickingTimeSlot(TrafficMonitoring oldTrafficMonitoring);
        void onTimeSlotValuePicked(TrafficMonitoring oldTrafficMonitoring, Calendar newCalendarTimeStart, Calendar newCalendarTimeEnd);
    }

    public void pickTimeSlotStart(FragmentManager fragmentManager, TrafficMonitoring oldTrafficMonitoring, TimePickListener timePickListener) {
        // The same calendar gives the dialog its initial time and is later overwritten with the
        // user's choice.
        Calendar cal = getCalendarInit(oldTrafficMonitoring, true);

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.SECOND, 0);
                pickTimeSlotEnd(fragmentManager, oldTrafficMonitoring, cal, timePickListener);
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0, true);
        timePickerDialog.setTitle("Départ de la plage horaire :");
        // Hours step by 1 and minutes by 5, so only times such as 07:05 or 07:10 can be picked.
        timePickerDialog.setTimeInterval(1, 5);
        timePickerDialog.show(fragmentManager, "timePickerDialog");
    }


    private void pickTimeSlotEnd(FragmentManager fragmentManager, TrafficMonitoring oldTrafficMonitoring, Calendar newTimeSlotStart, TimePickListener timePickListener) {
        Calendar cal = getCalendarInit(oldTrafficMonitoring, false);

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.SECOND, 0);

                timePickListener.onTimeSlotValuePicked(oldTrafficMonitoring, newTimeSlotStart, cal);
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0, true);
        timePickerDialog.setTitle("Fin de la plage horaire :");
        // Keeps the end from being set before the chosen start within the same day.
        timePickerDialog.setMinTime(newTimeSlotStart.get(Calendar.HOUR_OF_DAY), newTimeSlotStart.get(Calendar.MINUTE), 0);
        timePickerDialog.setTimeInterval(1, 5);
        timePickerDialog.show(fragmentManager, "timePickerDialog");
    }

    /**
     * Returns today's date with the hour and minute preset: a null monitoring gives 06:30 for the
     * start and 19:30 for the end, while "07:45" from getDailyStartTime gives 07:45 today.
     */
    private Calendar getCalendarInit(TrafficMonitoring monitoring, boolean isStart) {
        Calendar calendar = Calendar.getInstance();

        if (monitoring == null) {
            calendar.set(Calendar.HOUR_OF_DAY, isStart ? 6 : 19);
            calendar.set(Calendar.MINUTE, 30);
        } else {
            try {
                Date date = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(isStart ? monitoring.getDailyStartTime() : monitoring.getDailyEndTime());
                calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
                calendar.set(Calendar.MINUTE, date.getMinutes());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return calendar;
    }
}
