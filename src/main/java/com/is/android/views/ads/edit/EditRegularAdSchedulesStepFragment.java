/*
 * Builds the schedule step for editing a regular ride-sharing ad: seven day toggles, each paired
 * with an outward and a return hour picker at the same position. onViewCreated wires the pieces in
 * a fixed order. The hour pickers are collected first, because setDays links each toggle to the
 * pickers at its index. The hours-type radio group is configured next, and finally the loaded ad's
 * calendars pre-select days and hours. When the stepper's next button is pressed, the checked days
 * are validated and encoded into a pipe-separated schedule string, which is posted on the EventBus
 * with the REGULAR type.
 */
package com.is.android.views.ads.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.view.ridesharingads.CreateAdHourSelectionLayout;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.domain.ridesharing.ad.CalendarRideSharingAd;
import com.is.android.tools.NavigationTools;
import com.is.android.tools.Tools;
import com.is.android.tools.date.DateTools;
import com.is.android.views.ads.AdEventModel;
import com.is.android.views.ads.create.ToggleTextViewLayout;

import de.greenrobot.event.EventBus;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditRegularAdSchedulesStepFragment extends StepperFragment {

    protected TableLayout selectDays;
    private ArrayList<ToggleTextViewLayout> daysText;
    protected TableLayout selectHourOutward;
    private ArrayList<CreateAdHourSelectionLayout> hoursOutward;
    protected TableLayout selectHourReturn;
    private ArrayList<CreateAdHourSelectionLayout> hoursReturn;
    private RadioGroup radioSelectHoursType;
    /**
     * Chooses the encoding in getSchedules: true selects per-day picker hours, false selects the
     * single fixed outward and return hours.
     */
    public boolean variableHours;
    private RadioButton variableHoursRadioButton;
    private RadioButton fixedHoursRadioButton;
    private TextView hourOutward;
    private TextView hourReturn;
    private View divider;
    private View divider2;
    /**
     * Single outward and return times read by the fixed-hours encoding; each is shifted by 15
     * minutes to form the end of its window.
     */
    private Date hourFixedOutward;
    private Date hourFixedReturn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ad arrives as a Parcelable under "intent_ad"; when it is absent the inherited ad
        // field is left untouched, and bindWithAd decides later whether it can be used.
        if (getArguments() != null) {
            if (getArguments().get("intent_ad") != null) {
                ad = getArguments().getParcelable("intent_ad");
            }
        }
        View view = inflater.inflate(R.layout.ad_edit_regular_ad_schedules_step_fragment, container, false);
        selectDays = (TableLayout) view.findViewById(R.id.selectDays);
        selectHourOutward = (TableLayout) view.findViewById(R.id.selectHourOutward);
        selectHourReturn = (TableLayout) view.findViewById(R.id.selectHourReturn);
        radioSelectHoursType = (RadioGroup) view.findViewById(R.id.selectTypeHours);
        variableHoursRadioButton = (RadioButton) view.findViewById(R.id.variableHours);
        fixedHoursRadioButton = (RadioButton) view.findViewById(R.id.fixedHours);
        hourOutward = (TextView) view.findViewById(R.id.hourOutward);
        hourReturn = (TextView) view.findViewById(R.id.hourReturn);
        divider = view.findViewById(R.id.divider0);
        divider2 = view.findViewById(R.id.divider1);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHours();
        setDays();
        setRadioGroup();
        bindWithAd();
    }

    private void setRadioGroup() {
        // The listener switches between two layouts and records the mode in variableHours. Fixed
        // hours collapses the per-day pickers and shows the single-hour labels and dividers;
        // variable hours expands the pickers and hides those labels and dividers.
        radioSelectHoursType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (R.id.fixedHours == id) {
                    NavigationTools.collapse(selectHourOutward);
                    NavigationTools.collapse(selectHourReturn);
                    hourOutward.setVisibility(View.VISIBLE);
                    hourReturn.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.VISIBLE);
                    variableHours = false;
                } else if (R.id.variableHours == id) {
                    NavigationTools.expand(selectHourOutward);
                    NavigationTools.expand(selectHourReturn);
                    hourOutward.setVisibility(View.INVISIBLE);
                    hourReturn.setVisibility(View.INVISIBLE);
                    divider.setVisibility(View.INVISIBLE);
                    divider2.setVisibility(View.INVISIBLE);
                    variableHours = true;
                }
            }
        });
        // Checking variable hours while the listener is still attached runs it once, so the
        // pickers expand and variableHours becomes true. The group and both buttons are then
        // disabled and the listener removed, so the user cannot switch modes on this screen.
        radioSelectHoursType.check(R.id.variableHours);
        radioSelectHoursType.setEnabled(false);
        variableHoursRadioButton.setEnabled(false);
        fixedHoursRadioButton.setEnabled(false);
        radioSelectHoursType.setOnCheckedChangeListener(null);
    }

    private void bindWithAd() {
        // Only REGULAR ads are bound; a null ad or any other trip type shows an error toast and
        // leaves every day unselected.
        if (ad != null && ad.getTriptype().equals("REGULAR")) {
            for (CalendarRideSharingAd calendarRideSharingAd: ad.getCalendars()) {
                // getDay() is 1-based against the toggle order set in setDays: a calendar with day
                // 3 uses index 2, which is the toggle labelled Wednesday, along with its two
                // pickers. The click goes through the toggle's own handler, as a user tap would.
                ToggleTextViewLayout toggleTextView = daysText.get(calendarRideSharingAd.getDay() - 1);
                toggleTextView.performClick();
                CreateAdHourSelectionLayout hoursOutward = this.hoursOutward.get(calendarRideSharingAd.getDay() - 1);
                CreateAdHourSelectionLayout hourReturn = this.hoursReturn.get(calendarRideSharingAd.getDay() - 1);
                // Each picker receives the hour to display and the minimum-hour date from the same
                // calendar entry.
                hoursOutward.setRidesharingCalendar(calendarRideSharingAd.getOutwardHourToDisplay(), calendarRideSharingAd.getDateOutwardMinHour());
                hourReturn.setRidesharingCalendar(calendarRideSharingAd.getReturnHourToDisplay(), calendarRideSharingAd.getDateReturnMinHour());
            }
        } else {
            Tools.toast(ISApp.getAppContext(), getString(R.string.edit_ad_regular_error_retreive_ad));
        }
    }

    private void setDays() {
        // Relies on setHours having already filled hoursOutward and hoursReturn. The toggle at
        // child position i is linked to the pickers at list position i, so the toggle row and both
        // hour rows must line up child for child.
        this.daysText = new ArrayList<ToggleTextViewLayout>();

        TableRow rowDays = (TableRow) selectDays.getChildAt(0);
        for (int i = 0; i < rowDays.getChildCount(); i++) {
            View view = rowDays.getChildAt(i);
            if (view instanceof ToggleTextViewLayout) {
                this.daysText.add((ToggleTextViewLayout) view);
                ((ToggleTextViewLayout) view).addTooglable(hoursOutward.get(i));
                ((ToggleTextViewLayout) view).addTooglable(hoursReturn.get(i));
                // The toggle is registered as the hour-set listener of both of its pickers.
                hoursOutward.get(i).setHourSetListener((ToggleTextViewLayout) view);
                hoursReturn.get(i).setHourSetListener((ToggleTextViewLayout) view);
            }
        }

        // getShortWeekdays is indexed by the Calendar day constants, so intWeekDays reorders the
        // names Monday through Sunday to match the toggles in row order.
        String[] days = DateFormatSymbols.getInstance().getShortWeekdays();

        int hourIndex = 0;
        int[] intWeekDays = getIntWeekDays();
        for (ToggleTextViewLayout toggleTV : this.daysText) {
            // Each label is the first two characters with the first one upper-cased; in an English
            // locale "Mon" becomes "Mo".
            String day = days[intWeekDays[hourIndex]].substring(0, 2);
            day = Character.toUpperCase(day.charAt(0)) + day.substring(1);
            toggleTV.getTextView().setText(day);
            hourIndex++;
        }
    }

    private void setHours() {
        // set the picker for the hours
        this.hoursOutward = new ArrayList<CreateAdHourSelectionLayout>();
        // Only CreateAdHourSelectionLayout children are kept, in row order, so a list index equals
        // the day position when the row holds nothing else.
        TableRow rowHours = (TableRow) selectHourOutward.getChildAt(0);
        for (int i = 0; i < rowHours.getChildCount(); i++) {
            View view = rowHours.getChildAt(i);
            if (view instanceof CreateAdHourSelectionLayout) {
                this.hoursOutward.add((CreateAdHourSelectionLayout) view);
            }
        }
        this.hoursReturn = new ArrayList<CreateAdHourSelectionLayout>();
        rowHours = (TableRow) selectHourReturn.getChildAt(0);
        for (int i = 0; i < rowHours.getChildCount(); i++) {
            View view = rowHours.getChildAt(i);
            if (view instanceof CreateAdHourSelectionLayout) {
                this.hoursReturn.add((CreateAdHourSelectionLayout) view);
            }
        }
    }


    /**
     * Monday-first order of Calendar constants used to label the day toggles.
     */
    private int[] getIntWeekDays() {
        return new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
    }

    @Override
    public boolean onNextButton() {
        // When the hours are valid, the event carries the VALID action, the encoded schedule and
        // the REGULAR type, and true is returned. Otherwise a toast reports the hour error and
        // false is returned.
        if (validHours()) {
            AdEventModel adEventModel = new AdEventModel(3);
            adEventModel.setAction(AdEventModel.Action.VALID);
            adEventModel.setCalendar(getSchedules());
            adEventModel.setType("REGULAR");
            EventBus.getDefault().post(adEventModel);
            return true;
        } else {
            Tools.toast(getActivity(), getResources().getString(R.string.error_message_valid_hours));
            return false;
        }
    }

    /**
     * A checked day fails when its outward picker is after its return picker, and the first such
     * day stops the scan. When no day is checked, the method returns true.
     */
    private boolean validHours() {
        for (ToggleTextViewLayout toggleTextViewLayout : daysText) {
            if (toggleTextViewLayout.isChecked()) {
                int index = daysText.indexOf(toggleTextViewLayout);
                CreateAdHourSelectionLayout hourOutward = hoursOutward.get(index);
                CreateAdHourSelectionLayout hourReturn = hoursReturn.get(index);
                if (hourOutward != null && hourReturn != null) {
                    if (hourOutward.after(hourReturn)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private String getSchedulesWithVariablesHours() {
        // Each checked day adds "position;outwardText;outwardEnd;returnText;returnEnd|". Position
        // counts every toggle from 1, and each end is the picker time plus 15 minutes formatted by
        // DateTools.getHours. An unset picker leaves both of its fields empty, so Monday with only
        // a return hour gives "1;;;" followed by the return fields and "|". Unchecked days add
        // nothing but still advance the position, so checking Monday and Wednesday yields segments
        // starting "1;" and "3;".
        String schedules = "";
        int index=1;
        for (ToggleTextViewLayout toggleTextViewLayout : daysText) {
            if (toggleTextViewLayout.isChecked()) {
                CreateAdHourSelectionLayout hourOutward = hoursOutward.get(index-1);
                CreateAdHourSelectionLayout hourReturn = hoursReturn.get(index-1);
                schedules += index + ";";
                schedules += (hourOutward.isHourUnSet() ? "" : hourOutward.getTextView().getText()) + ";";
                schedules += (hourOutward.isHourUnSet() ? "" : DateTools.getHours(DateTools.addMin(hourOutward.getDateTime(), 15))) + ";";
                schedules += (hourReturn.isHourUnSet() ? "" : hourReturn.getTextView().getText()) + ";";
                schedules += (hourReturn.isHourUnSet() ? "" : DateTools.getHours(DateTools.addMin(hourReturn.getDateTime(), 15)));
                schedules += "|";
            }
            index++;
        }
        return schedules;
    }

    private String getSchedules() {
        // Dispatches on variableHours, which the radio listener sets.
        return variableHours?getSchedulesWithVariablesHours():getSchedulesWithFixedHours();
    }

    private String getSchedulesWithFixedHours() {
        // Uses the same segment layout as the variable encoding, but every checked day shares the
        // text of the hourOutward and hourReturn labels and the fixed Date fields plus 15 minutes.
        String schedules = "";
        int index=1;
        for (ToggleTextViewLayout toggleTextViewLayout : daysText) {
            if (toggleTextViewLayout.isChecked()) {
                schedules += index + ";";
                schedules += hourOutward.getText().toString()+ ";";
                schedules += DateTools.getHours(DateTools.addMin(hourFixedOutward, 15)) + ";";
                schedules += hourReturn.getText().toString() + ";";
                schedules += DateTools.getHours(DateTools.addMin(hourFixedReturn, 15));
                schedules += "|";
            }
            index++;
        }
        return schedules;
    }
}
