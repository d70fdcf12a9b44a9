package com.is.android.components.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.is.android.R;

/**
 * Toolbar action switching the next departures between a wait in minutes and a clock time. The
 * label names the format a tap switches to.
 */
public class NextDepartureFormatLayout extends FrameLayout {

    public interface NextDepartureFormatCallback {
        /**
         * @param displayLastMinutes true to show waits in minutes, false for clock times
         */
        void onChangeFormatClicked(boolean displayLastMinutes);
    }

    private TextView label;
    private boolean displayLastMinutes;
    @Nullable
    private NextDepartureFormatCallback callback;

    public NextDepartureFormatLayout(Context context) {
        this(context, null);
    }

    public NextDepartureFormatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.next_departure_format_layout, this, true);
        label = findViewById(R.id.next_departure_format_label);
        setOnClickListener(v -> {
            // The format is flipped first, so the label and the callback both get the new one.
            displayLastMinutes = !displayLastMinutes;
            updateLabel();
            // Taps before initView still flip the format, but no screen is told.
            if (callback != null) {
                callback.onChangeFormatClicked(displayLastMinutes);
            }
        });
    }

    /**
     * Binds the current format and the screen told about each change.
     */
    public void initView(NextDepartureFormatCallback callback, boolean displayLastMinutes) {
        this.callback = callback;
        this.displayLastMinutes = displayLastMinutes;
        // Not reported to the callback, which hears only about taps.
        updateLabel();
    }

    private void updateLabel() {
        // The label names the other format. While waits in minutes are shown it offers clock
        // times, and the reverse.
        label.setText(displayLastMinutes ? R.string.next_departure_format_time : R.string.next_departure_format_minutes);
        setContentDescription(getContext().getString(displayLastMinutes
                ? R.string.next_departure_format_time_description
                : R.string.next_departure_format_minutes_description));
    }
}
