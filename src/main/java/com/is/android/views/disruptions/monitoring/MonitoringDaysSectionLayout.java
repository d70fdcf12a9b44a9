/*
 * Shows one traffic monitoring as a vertical block of three views: a title naming its days, a
 * time-slot text that reports taps, and a switch for its active state. The views are looked up
 * once in init. bind fills them from a TrafficMonitoring and routes taps and switch changes to a
 * MonitoringSectionListener, so the same view can be bound again to another monitoring.
 * getSectionTitle turns the seven-character day mask into a label, using the app context rather
 * than the view's.
 */
package com.is.android.views.disruptions.monitoring;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.monitoring.TrafficMonitoring;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One traffic alert of a line: the days it covers, its time slot (tap to change it) and whether it
 * is on.
 */
public class MonitoringDaysSectionLayout extends LinearLayout {

    public interface MonitoringSectionListener {
        void onTimeSlotClicked(TrafficMonitoring monitoring);

        void onActiveChanged(TrafficMonitoring monitoring, boolean active);
    }

    /**
     * Calendar day constants in the mask's order, Monday first. Mask index i maps to WEEK_DAYS[i],
     * and that value indexes the weekday names from DateFormatSymbols, which are keyed by Calendar
     * constants.
     */
    private static final int[] WEEK_DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    private TextView title;
    private TextView timeSlot;
    private SwitchCompat activeSwitch;

    public MonitoringDaysSectionLayout(Context context) {
        super(context);
        init(context);
    }

    public MonitoringDaysSectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.monitoring_days_section_layout, this);
        title = findViewById(R.id.monitoring_days_title);
        timeSlot = findViewById(R.id.monitoring_time_slot);
        activeSwitch = findViewById(R.id.monitoring_active_switch);
    }

    public void bind(TrafficMonitoring monitoring, MonitoringSectionListener listener) {
        title.setText(getSectionTitle(monitoring.getDays()));
        timeSlot.setText(getContext().getString(R.string.monitoring_time_slot, monitoring.getDailyStartTime(), monitoring.getDailyEndTime()));
        timeSlot.setOnClickListener(v -> listener.onTimeSlotClicked(monitoring));
        // The old listener is removed before setChecked, so restoring the stored state does not
        // report onActiveChanged for the previous or new monitoring. Only user toggles made after
        // the new listener is set reach the listener.
        activeSwitch.setOnCheckedChangeListener(null);
        activeSwitch.setChecked(monitoring.isActive());
        activeSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> listener.onActiveChanged(monitoring, isChecked));
    }

    /**
     * Title of a set of days given as seven flags from Monday ("1111100" is Monday to Friday).
     */
    public static String getSectionTitle(String days) {
        // The context is fetched before the null check. A null mask gives an empty title.
        Context context = ISApp.getAppContext();
        if (days == null) {
            return "";
        }
        // Three exact masks get their own labels. Any other string, including one shorter or
        // longer than seven characters, falls through to a list of day names.
        switch (days) {
            case "1111111":
                return context.getString(R.string.monitoring_days_every_day);
            case "1111100":
                return context.getString(R.string.monitoring_days_weekdays);
            case "0000011":
                return context.getString(R.string.monitoring_days_weekend);
            default:
                String[] names = DateFormatSymbols.getInstance().getWeekdays();
                List<String> selected = new ArrayList<>();
                // Reads at most seven characters. For example, "1010000" gives the names of Monday
                // and Wednesday joined by ", ". Any character other than '1' counts as off, so a
                // mask without a '1' gives an empty string.
                for (int i = 0; i < Math.min(days.length(), WEEK_DAYS.length); i++) {
                    if (days.charAt(i) == '1') {
                        selected.add(names[WEEK_DAYS[i]]);
                    }
                }
                return TextUtils.join(", ", selected);
        }
    }
}
