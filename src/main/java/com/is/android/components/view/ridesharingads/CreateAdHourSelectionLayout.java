/*
 * Shows one hour of day as "HH:mm" text, or "-" when unset, and lets the user pick it in a
 * CreateAdTimePickerDialog by tapping the view. The chosen value lives in dateTime. Every path
 * that clears or fills it also sets the text, because isHourUnSet checks both. The checked flag,
 * flipped by toogle, decides colours and whether taps open the picker; update applies it. An
 * optional HourSetListener hears about set and unset choices.
 */
package com.is.android.components.view.ridesharingads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.is.android.R;
import com.is.android.tools.HourFormatInterface;
import com.is.android.tools.date.DateTools;
import com.is.android.views.ads.create.HourSetListener;
import com.is.android.views.ads.create.HourToggable;

import java.util.Calendar;
import java.util.Date;

public class CreateAdHourSelectionLayout extends RelativeLayout implements HourToggable, HourFormatInterface {

    private View divider;
    private TextView textView;
    private Context context;

    private Date dateTime;
    private boolean checked;
    private HourSetListener hourSetListener;
    private int initHour;

    public CreateAdHourSelectionLayout(Context context) {
        super(context);
        init(context);
    }

    public CreateAdHourSelectionLayout(Context context, AttributeSet set) {
        super(context, set);

        TypedArray styledAttributes = getContext().obtainStyledAttributes(set, R.styleable.CreateAdHourSelectionLayout);

        // -1 marks the attribute as absent; initDateTimeAndTextView then leaves the hour unset.
        initHour = styledAttributes.getInt(R.styleable.CreateAdHourSelectionLayout_hour, -1);

        init(context);
        // Runs after init because it writes to the text view that init inflates.
        initDateTimeAndTextView();
    }

    public Date getDateTime() {
        return dateTime;
    }

    private void initDateTimeAndTextView() {

        if (initHour != -1) {
            Calendar cal = Calendar.getInstance();

            // Only hour and minute are set, so the date and the seconds come from the current
            // time; initHour 8 gives today at 08:00.
            cal.set(Calendar.HOUR_OF_DAY, initHour);
            cal.set(Calendar.MINUTE, 0);

            setDateTime(cal.getTime());

        } else {
            setHourUnset();
        }

    }

    /**
     * Computes the same value as initDateTimeAndTextView without storing it; it only seeds the
     * picker while unset, falling back to now.
     */
    private Date getDateToInit() {
        if (initHour != -1) {
            Calendar cal = Calendar.getInstance();

            cal.set(Calendar.HOUR_OF_DAY, initHour);
            cal.set(Calendar.MINUTE, 0);

            return cal.getTime();
        } else {
            return Calendar.getInstance().getTime();
        }
    }

    private void init(Context context) {
        this.context = context;

        inflate(context, R.layout.hour_toggle_textview, this);
        textView = (TextView) findViewById(R.id.textView);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        divider = findViewById(R.id.divider);

        // Starts disabled, but update is not called here, so the click listener from listeners
        // stays until something calls update.
        checked = false;

        listeners(context);
    }

    private void listeners(final Context context) {

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomTimePicker();
            }
        });

    }

    private void showCustomTimePicker() {

        final Calendar cal = Calendar.getInstance();

        if (isHourUnSet()) {
            // An unset hour opens the picker at the initial hour, or at the current time when
            // there is none.
            cal.setTime(getDateToInit());
        } else {
            cal.setTime(dateTime);
        }

        CreateAdTimePickerDialog.OnTimeSetListener onTimeSetListener = new CreateAdTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                cal.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
                cal.set(Calendar.MINUTE, view.getCurrentMinute());

                // Passes the date through DateTools as a string and back, with this view supplying
                // the "HH:mm" pattern through getHourFormat.
                Date date = DateTools.getDate(DateTools.getDateAsString(cal.getTime(), CreateAdHourSelectionLayout.this), CreateAdHourSelectionLayout.this);
                setDateTime(date);

                if (hourSetListener != null) {
                    hourSetListener.onHourSet();
                }
            }

            @Override
            public void onTimeNotSet() {
                setHourUnset();

                if (hourSetListener != null) {
                    hourSetListener.onHourUnSet();
                }
            }
        };

        // Material styled dialogs apply from API 21 on.
        int style = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.style.AlertDialogCustomMaterial : R.style.AlertDialogCustom;

        // The last argument asks for a 24-hour picker, which matches the "HH:mm" display.
        CreateAdTimePickerDialog timePicker = new CreateAdTimePickerDialog(context, style, onTimeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);

        timePicker.show();
    }

    private void setDateTime(Date dateTime) {
        this.dateTime = dateTime;

        if (textView != null && this.dateTime != null) {
            textView.setText(DateTools.getDateAsString(this.dateTime, this));
        } else if (this.dateTime == null) {
            textView.setText("-");
        }

        // update runs even for a null date. While checked, that refills the initial hour, if one
        // was given, through initDateTimeAndTextView.
        update();
    }

    /**
     * Unlike setDateTime, this skips update, so the colours and click listener stay as they were.
     */
    private void setHourUnset() {
        this.dateTime = null;
        textView.setText("-");
    }

    @Override
    public boolean isHourUnSet() {
        // Text set directly through setRidesharingCalendar or getTextView can make this false even
        // when dateTime is null.
        return this.dateTime == null && textView != null && textView.getText().equals("-");
    }

    @Override
    public void toogle() {
        checked = !checked;

        update();
    }

    private void update() {
        if (checked) {
            textView.setTextColor(context.getResources().getColor(R.color.grey_dark));
            divider.setBackgroundColor(context.getResources().getColor(R.color.grey_dark));

            // The listener is attached only while checked; the else branch removes it so taps do
            // nothing.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomTimePicker();
                }
            });

            if (isHourUnSet()) {
                initDateTimeAndTextView();
            }

        } else {
            textView.setTextColor(context.getResources().getColor(R.color.grey_dark_light));
            divider.setBackgroundColor(context.getResources().getColor(R.color.grey_dark_light));

            setOnClickListener(null);
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public boolean after(CreateAdHourSelectionLayout date) {
        // Only the values that DateTools.getHoursPartOfDate returns are compared; the calendar
        // date plays no part.
        Date hoursPartOfDate = DateTools.getHoursPartOfDate(dateTime);
        Date hoursPartOfDate1 = DateTools.getHoursPartOfDate(date.dateTime);

        if (hoursPartOfDate != null && hoursPartOfDate1 != null) {
            return hoursPartOfDate.after(hoursPartOfDate1);
        } else {
            // Two unset hours count as after; one unset and one set give false.
            return hoursPartOfDate == null && hoursPartOfDate1 == null;
        }
    }

    public void setHourSetListener(HourSetListener hourSetListener) {
        this.hourSetListener = hourSetListener;
    }

    public void setRidesharingCalendar(String time, Date now) {

        // Stores the date and text as given, without formatting, update or listener calls.
        this.dateTime = now;

        if (now != null) {
            textView.setText(time);
        } else {
            textView.setText("-");
        }
    }

    @Override
    public String getHourFormat() {
        return "HH:mm";
    }
}
