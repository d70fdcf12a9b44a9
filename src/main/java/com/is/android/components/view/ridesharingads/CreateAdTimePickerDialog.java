package com.is.android.components.view.ridesharingads;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.is.android.R;

/**
 * A dialog that prompts the user for the time of day using a {@link TimePicker}.
 */
public class CreateAdTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {

    /**
     * The callback interface used to indicate the user is done filling in
     * the time (e.g. they clicked on the 'OK' button).
     */
    public interface OnTimeSetListener {

        /**
         * @param view The view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute The minute that was set.
         */
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
        /**
         * Called when the user explicitly clears the time, as distinct from closing the dialog.
         */
        void onTimeNotSet();
    }

    private final TimePicker timePicker;
    private final OnTimeSetListener timeSetListener;
    private Button validateButton;
    private Button timeNotSetButton;

    private final int initialHourOfDay;
    private final int initialMinute;
    private final boolean is24HourView;

    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
    private static final String IS_24_HOUR = "is24hour";
    private ImageView closeButton;

    /**
     * @param context Parent.
     * @param callBack How parent is notified.
     * @param hourOfDay The initial hour.
     * @param minute The initial minute.
     * @param is24HourView Whether this is a 24 hour view, or AM/PM.
     */
    public CreateAdTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay,
            int minute, boolean is24HourView) {
        this(context, 0, callBack, hourOfDay, minute, is24HourView);
    }

    /**
     * Theme 0 falls back to the platform time picker dialog theme from the current context theme.
     */
    static int resolveDialogTheme(Context context, int resid) {
        if (resid == 0) {
            final TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.timePickerDialogTheme,
                    outValue, true);
            return outValue.resourceId;
        } else {
            return resid;
        }
    }

    /**
     * @param context Parent.
     * @param theme the theme to apply to this dialog
     * @param callBack How parent is notified.
     * @param hourOfDay The initial hour.
     * @param minute The initial minute.
     * @param is24HourView Whether this is a 24 hour view, or AM/PM.
     */
    public CreateAdTimePickerDialog(Context context, int theme, OnTimeSetListener callBack,
            int hourOfDay, int minute, boolean is24HourView) {
        // The theme must be resolved before super() so the dialog is built with it.
        super(context, resolveDialogTheme(context, theme));

        timeSetListener = callBack;
        initialHourOfDay = hourOfDay;
        initialMinute = minute;
        this.is24HourView = is24HourView;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // No parent is passed because the dialog content is attached through setView.
        View view = inflater.inflate(R.layout.create_ad_time_picker, null);
        setView(view);
        timePicker = (TimePicker) view.findViewById(R.id.time_picker);

        // initialize state
        timePicker.setIs24HourView(this.is24HourView);
        // setCurrentHour and setCurrentMinute are the old TimePicker setters, kept so older API
        // levels work.
        timePicker.setCurrentHour(this.initialHourOfDay);
        timePicker.setCurrentMinute(this.initialMinute);
        timePicker.setOnTimeChangedListener(this);



        validateButton = (Button) view.findViewById(R.id.validate_button);

        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeSetListener != null) {
                    timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(),
                            timePicker.getCurrentMinute());
                }

                // cancel() rather than dismiss() so any cancel listener also runs after a choice.
                cancel();
            }
        });

        timeNotSetButton = (Button) view.findViewById(R.id.dont_do_this_button);

        timeNotSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (timeSetListener != null) {
                    timeSetListener.onTimeNotSet();
                }

                // The caller is told the time was cleared before the dialog goes away.
                cancel();
            }
        });

        closeButton = (ImageView) view.findViewById(R.id.close_button);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing reports nothing to the listener, so the caller keeps its previous value.
                cancel();
            }
        });
    }


    public TimePicker getTimePicker() {
        return timePicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only reached through standard dialog buttons; the layout's own buttons handle clicks
        // themselves.
        switch (which) {
            case BUTTON_NEGATIVE:
                cancel();
                break;
            case BUTTON_POSITIVE:
                if (timeSetListener != null) {
                    timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(),
                            timePicker.getCurrentMinute());
                }
                // The positive branch leaves the dialog open; only the custom validate button
                // closes it after reporting.
                break;
        }
    }

    public void updateTime(int hourOfDay, int minuteOfHour) {
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minuteOfHour);
    }

    /**
     * Live changes are ignored; the time is only read when the user validates.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // The picker state is saved so rotation keeps the chosen time instead of the initial one.
        state.putInt(HOUR, timePicker.getCurrentHour());
        state.putInt(MINUTE, timePicker.getCurrentMinute());
        state.putBoolean(IS_24_HOUR, timePicker.is24HourView());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int hour = savedInstanceState.getInt(HOUR);
        int minute = savedInstanceState.getInt(MINUTE);
        // The 24-hour mode is restored before the hour so the hour shows in the right format.
        timePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }
}
