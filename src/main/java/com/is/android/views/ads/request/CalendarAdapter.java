/*
 * Fills a seven-row week view of a ride-sharing ad, one row per date in the given week array, and
 * remembers which outward and return departures the user ticks. Each row pairs the date at
 * position i with the ad calendar entry whose day is i+1, and with the departure data whose date
 * equals that date. Rows lacking either, or whose calendar entry has neither hour, are greyed out.
 * Ticks live in the checkboxes until saveCurrentWeek copies them into a map keyed by date, which
 * update reads back when it redraws. init must run first, since it looks up the row layouts that
 * update and saveCurrentWeek iterate.
 */
package com.is.android.views.ads.request;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.is.android.R;
import com.is.android.domain.ridesharing.ad.AdDayChoice;
import com.is.android.domain.ridesharing.ad.CalendarRideSharingAd;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.ridesharing.ad.RideSharingAdCalendarDay;
import com.is.android.tools.StringTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarAdapter {

    private ArrayList<LinearLayout> daysLayout;

    /**
     * Row layout ids in display order; position i pairs with weeks[i] and with calendar day i+1.
     */
    private int[] daysId = new int[] {
                R.id.day1,
                R.id.day2,
                R.id.day3,
                R.id.day4,
                R.id.day5,
                R.id.day6,
                R.id.day7};

    /**
     * Both formats follow the device locale; in English a row might show "Mon 05" and "Jan".
     */
    private SimpleDateFormat mFormatDay = new SimpleDateFormat("EEE dd", Locale.getDefault());
    private SimpleDateFormat mFormatMonth = new SimpleDateFormat("MMM", Locale.getDefault());

    private Date[] weeks;
    private Context context;
    /**
     * Choices saved per date so they survive redraws; getChoices returns this same map.
     */
    private Map<Date, AdDayChoice> chosenDays;
    private RideSharingAd ad;
    private List<RideSharingAdCalendarDay> days;

    /**
     * When true, displayed hours come from the request's departure data rather than the ad
     * calendar, and only the departure data decides whether a direction is shown.
     */
    private boolean hasJourneyId;

    CalendarAdapter(Context context, Date[] mWeek, RideSharingAd ad, List<RideSharingAdCalendarDay> days, boolean hasJourneyId) {
        this.context = context;
        this.weeks = mWeek;
        this.ad = ad;
        this.days = days;
        this.chosenDays = new HashMap<Date, AdDayChoice>();
        this.hasJourneyId = hasJourneyId;
    }

    public void init(final LinearLayout adWeek) {

        // weeks must hold at least as many dates as there are row ids, since update indexes it by
        // row position.
        daysLayout = new ArrayList<LinearLayout>();
        for(int id: daysId) {
            daysLayout.add((LinearLayout) adWeek.findViewById(id));
        }

        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        update();
    }

    private void update() {
        int i = 0;
        for (LinearLayout dayLayout: daysLayout) {
            // Row 0 shows weeks[0] and looks for the calendar entry with day 1.
            Date day = weeks[i];
            View calendarRow = dayLayout.findViewById(R.id.calendarRow);
            String dayString = mFormatDay.format(day);
            TextView dayTextView = (TextView) dayLayout.findViewById(R.id.dayText);
            dayTextView.setText(dayString);
            dayTextView = (TextView) dayLayout.findViewById(R.id.monthText);
            String monthString = mFormatMonth.format(day);
            dayTextView.setText(monthString);

            //Find the good day in ad calendar
            CalendarRideSharingAd rideSharingAdCalendar = null;
            for(CalendarRideSharingAd calendar: ad.getCalendars()) {
                if (calendar.getDay() == i+1) {
                    rideSharingAdCalendar = calendar;
                    break;
                }
            }

            if (rideSharingAdCalendar == null) {
                disableCalendarRow(dayLayout, calendarRow);
            } else {
                //Find the good day in departures
                RideSharingAdCalendarDay rideSharingAdDayDepartures = null;
                // There is no break here, so if several entries share this date the last one is
                // used.
                for(RideSharingAdCalendarDay calendar: days) {
                    if (calendar.getDate().equals(day)) {
                        rideSharingAdDayDepartures = calendar;
                    }
                }

                // Boxes are cleared before the redraw so a row showing a new date keeps no old
                // ticks; ticks come back only from chosenDays.
                resetCheckBoxesForRow(dayLayout);
                if (rideSharingAdDayDepartures == null) {
                    disableCalendarRow(dayLayout, calendarRow);
                } else if (hasNoDepartureForThisDay(rideSharingAdCalendar)) {
                    disableCalendarRow(dayLayout, calendarRow);
                } else {
                    enableCalendarRow(dayLayout, calendarRow);

                    if (hasNotOutwardDeparture(rideSharingAdCalendar, rideSharingAdDayDepartures)) {
                        setVisibilityStartHourSelection(dayLayout, View.INVISIBLE);
                    } else {
                        setVisibilityStartHourSelection(dayLayout, View.VISIBLE);
                        String outwardHour = getOutwardHour(rideSharingAdCalendar, rideSharingAdDayDepartures);
                        AppCompatCheckBox hourStart = getStartCheckBox(dayLayout);
                        hourStart.setText(outwardHour);
                        // A saved tick is restored only while the outward departure is still
                        // bookable; an unbookable departure is shown unticked and disabled.
                        hourStart.setChecked(chosenDays.get(day) != null && chosenDays.get(day).choseOutward && rideSharingAdDayDepartures.outward.isBookable());
                        hourStart.setEnabled(rideSharingAdDayDepartures.outward.isBookable());
                    }

                    if (hasNotReturnDeparture(rideSharingAdCalendar, rideSharingAdDayDepartures)) {
                        setVisibilityEndHourSelection(dayLayout, View.INVISIBLE);
                    } else {
                        setVisibilityEndHourSelection(dayLayout, View.VISIBLE);
                        String returnHour = getReturnHour(rideSharingAdCalendar, rideSharingAdDayDepartures);
                        AppCompatCheckBox hourEnd = getEndCheckBox(dayLayout);
                        hourEnd.setText(returnHour);
                        // Same rule for the return departure: the tick needs both a saved choice
                        // and a bookable return trip.
                        hourEnd.setChecked(chosenDays.get(day) != null && chosenDays.get(day).choseReturn && rideSharingAdDayDepartures.returnTrip.isBookable());
                        hourEnd.setEnabled(rideSharingAdDayDepartures.returnTrip.isBookable());
                    }
                }
            }

            i++;
        }
    }

    private String getOutwardHour(CalendarRideSharingAd rideSharingAdCalendar, RideSharingAdCalendarDay rideSharingAdDayDepartures) {
        String outwardHour;
        // With a journey id, the outward departure's minhour is shown; without one, the ad
        // calendar's outward minimum hour is shown.
        if(hasJourneyId) {
            outwardHour = rideSharingAdDayDepartures.outward.minhour;
        } else {
            outwardHour = rideSharingAdCalendar.getOutwardminhour();
        }
        return outwardHour;
    }

    private String getReturnHour(CalendarRideSharingAd rideSharingAdCalendar, RideSharingAdCalendarDay rideSharingAdDayDepartures) {
        String returnHour;
        if(hasJourneyId) {
            returnHour = rideSharingAdDayDepartures.returnTrip.minhour;
        } else {
            returnHour = rideSharingAdCalendar.getReturnminhour();
        }
        return returnHour;
    }

    /**
     * Días que no tienen hora de IDA/VUELTA en el calendario.
     */
    private boolean hasNoDepartureForThisDay(CalendarRideSharingAd rideSharingAdCalendar) {
        // A day counts as empty only when both hours are blank. With one blank hour the row stays
        // enabled, and the checks below hide the missing direction.
        return StringTools.isBlank(rideSharingAdCalendar.getOutwardminhour())
                && StringTools.isBlank(rideSharingAdCalendar.getReturnminhour());
    }

    /**
     * Si tenemosidJourney comprobamos las horas de la request, si no las horas al calendario del anuncio.
     */
    private boolean hasNotOutwardDeparture(CalendarRideSharingAd rideSharingAdCalendar, RideSharingAdCalendarDay rideSharingAdDayDepartures) {
        // Without a journey id, both the calendar hour and the departure object must exist for the
        // direction to be shown.
        if(hasJourneyId) {
            return rideSharingAdDayDepartures.outward == null;
        } else {
            return StringTools.isBlank(rideSharingAdCalendar.getOutwardminhour()) || rideSharingAdDayDepartures.outward == null;
        }
    }

    /**
     * Si tenemosidJourney comprobamos las horas de la request, si no las horas al calendario del anuncio.
     */
    private boolean hasNotReturnDeparture(CalendarRideSharingAd rideSharingAdCalendar, RideSharingAdCalendarDay rideSharingAdDayDepartures) {
        if(hasJourneyId) {
            return rideSharingAdDayDepartures.returnTrip == null;
        } else {
            return StringTools.isBlank(rideSharingAdCalendar.getReturnminhour()) || rideSharingAdDayDepartures.returnTrip == null;
        }
    }

    private void enableCalendarRow(LinearLayout dayLayout, View calendarRow) {
        calendarRow.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        calendarRow.setClickable(true);
        calendarRow.setFocusable(true);
        // Enabling also hides the no-departures notice and shows the hour checkboxes.
        dayLayout.findViewById(R.id.no_departures).setVisibility(View.GONE);
        dayLayout.findViewById(R.id.hoursContainer).setVisibility(View.VISIBLE);
    }

    private void disableCalendarRow(LinearLayout dayLayout, View calendarRow) {
        calendarRow.setBackgroundColor(context.getResources().getColor(R.color.grey_light));
        calendarRow.setClickable(false);
        calendarRow.setFocusable(false);
        // Disabled rows hide the hour container, so their checkboxes cannot be reached.
        dayLayout.findViewById(R.id.hoursContainer).setVisibility(View.GONE);
    }

    private AppCompatCheckBox getEndCheckBox(LinearLayout dayLayout) {
        // Both directions use the same checkHour id and are told apart by their hourStart or
        // hourEnd parent.
        return (AppCompatCheckBox) (dayLayout.findViewById(R.id.hourEnd).findViewById(R.id.checkHour));
    }

    private AppCompatCheckBox getStartCheckBox(LinearLayout dayLayout) {
        return (AppCompatCheckBox) (dayLayout.findViewById(R.id.hourStart).findViewById(R.id.checkHour));
    }

    private void setVisibilityEndHourSelection(LinearLayout dayLayout, int visibility) {
        dayLayout.findViewById(R.id.hourEnd).setVisibility(visibility);
    }

    private void setVisibilityStartHourSelection(LinearLayout dayLayout, int visibility) {
        dayLayout.findViewById(R.id.hourStart).setVisibility(visibility);
    }

    private void resetCheckBoxesForRow(LinearLayout dayLayout) {
        AppCompatCheckBox start = (AppCompatCheckBox) dayLayout.findViewById(R.id.hourStart).findViewById(R.id.checkHour);
        start.setChecked(false);
        AppCompatCheckBox end = (AppCompatCheckBox) dayLayout.findViewById(R.id.hourEnd).findViewById(R.id.checkHour);
        end.setChecked(false);
    }

    public void saveCurrentWeek() {
        // Records every row, ticked or not, so a cleared row overwrites an earlier choice for its
        // date with false. Call this before the shown dates change, because update resets the
        // boxes and restores only what chosenDays holds.
        int i = 0;
        for (LinearLayout dayLayout: daysLayout) {
            Date day = weeks[i];
            boolean chosenOutward = ((CheckBox) dayLayout.findViewById(R.id.hourStart).findViewById(R.id.checkHour)).isChecked();
            boolean chosenReturn = ((CheckBox) dayLayout.findViewById(R.id.hourEnd).findViewById(R.id.checkHour)).isChecked();
            AdDayChoice adDayChoice = new AdDayChoice(day, chosenOutward, chosenReturn);
            chosenDays.put(day, adDayChoice);
            i++;
        }
    }

    public Map<Date, AdDayChoice> getChoices() {
        // Saves the displayed week first so the returned map includes the latest ticks; the map is
        // the adapter's own, so later saves change it.
        saveCurrentWeek();
        return chosenDays;
    }

}
