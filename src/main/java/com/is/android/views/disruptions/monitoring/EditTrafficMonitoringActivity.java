/*
 * Edits a list of traffic alerts passed in the intent, with one MonitoringDaysSectionLayout per
 * alert and this activity as the listener of each section. A time slot tap goes through the time
 * picker helper and comes back in onTimeSlotValuePicked, and an active switch arrives in
 * onActiveChanged. Both change the alert object in place, send it through update, and rebuild
 * every section. On failure the revert restores the previous values first, so the sections show
 * them again.
 */
package com.is.android.views.disruptions.monitoring;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.monitoring.BaseMonitoringResponse;
import com.is.android.domain.monitoring.MonitoringCallback;
import com.is.android.domain.monitoring.MonitoringErrorException;
import com.is.android.domain.monitoring.TrafficMonitoring;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit.client.Response;

/**
 * The traffic alerts of a favourite line: for each set of days, its time slot and whether it is
 * on; each change is sent to the monitoring service at once.
 */
public class EditTrafficMonitoringActivity extends BaseActivity implements MonitoringDaysSectionLayout.MonitoringSectionListener,
        TrafficMonitoringTimePickerHelper.TimePickListener {

    private static final String INTENT_MONITORINGS = "intent_monitorings";

    /**
     * A single helper for the activity's lifetime, shared by the time slot picks of every section.
     */
    private final TrafficMonitoringTimePickerHelper timePickerHelper = new TrafficMonitoringTimePickerHelper();
    /**
     * The alert objects the sections show; edits change them in place, so a rebuild shows the
     * edited values.
     */
    private ArrayList<TrafficMonitoring> monitorings;
    private LinearLayout sectionsContainer;

    /**
     * Can be started from any context, the application's included.
     */
    public static void launchActivity(Context context, List<TrafficMonitoring> monitorings) {
        Intent intent = new Intent(context, EditTrafficMonitoringActivity.class);
        // Copied into an ArrayList because putParcelableArrayListExtra takes only that type.
        intent.putParcelableArrayListExtra(INTENT_MONITORINGS, new ArrayList<>(monitorings));
        // Android requires this flag when an activity is started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_traffic_monitoring_activity);
        Tools.configureToolbar(this, R.id.toolbar, R.string.edit_traffic_monitoring_title);
        sectionsContainer = findViewById(R.id.monitoring_sections_container);
        monitorings = getIntent().getParcelableArrayListExtra(INTENT_MONITORINGS);
        // A missing extra leaves an empty list, so no sections are shown.
        if (monitorings == null) {
            monitorings = new ArrayList<>();
        }
        buildSections();
    }

    private void buildSections() {
        // Old sections are cleared first, so repeated rebuilds after each update do not stack
        // duplicates.
        sectionsContainer.removeAllViews();
        for (TrafficMonitoring monitoring : monitorings) {
            MonitoringDaysSectionLayout section = new MonitoringDaysSectionLayout(this);
            section.bind(monitoring, this);
            sectionsContainer.addView(section);
        }
    }

    @Override
    public void onTimeSlotClicked(TrafficMonitoring monitoring) {
        startPickingTimeSlot(monitoring);
    }

    @Override
    public void startPickingTimeSlot(TrafficMonitoring oldTrafficMonitoring) {
        // This activity is passed as the listener that receives the picked slot.
        timePickerHelper.pickTimeSlotStart(getSupportFragmentManager(), oldTrafficMonitoring, this);
    }

    @Override
    public void onTimeSlotValuePicked(TrafficMonitoring oldTrafficMonitoring, Calendar newCalendarTimeStart, Calendar newCalendarTimeEnd) {
        // Times are stored as 24-hour HH:mm text; for example, 7:05 pm becomes 19:05.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The old values are kept so that the revert can restore them if sending fails.
        String oldStart = oldTrafficMonitoring.getDailyStartTime();
        String oldEnd = oldTrafficMonitoring.getDailyEndTime();
        oldTrafficMonitoring.setDailyStartTime(format.format(newCalendarTimeStart.getTime()));
        oldTrafficMonitoring.setDailyEndTime(format.format(newCalendarTimeEnd.getTime()));
        update(oldTrafficMonitoring, () -> {
            oldTrafficMonitoring.setDailyStartTime(oldStart);
            oldTrafficMonitoring.setDailyEndTime(oldEnd);
        });
    }

    @Override
    public void onActiveChanged(TrafficMonitoring monitoring, boolean active) {
        // The previous state is kept so that the revert can restore it if sending fails.
        boolean previous = monitoring.isActive();
        monitoring.setActive(active);
        update(monitoring, () -> monitoring.setActive(previous));
    }

    /**
     * Sends the alert; on failure the change is undone with revert.
     */
    private void update(TrafficMonitoring monitoring, Runnable revert) {
        Contents.get().getTrafficMonitoringManager().updateMonitoring(monitoring, new MonitoringCallback<BaseMonitoringResponse>() {
            @Override
            public void onSuccess(BaseMonitoringResponse generic, Response raw) {
                Tools.toastShort(EditTrafficMonitoringActivity.this, getString(R.string.monitoring_updated));
                buildSections();
            }

            @Override
            public void onFailure(MonitoringErrorException error) {
                // The values are restored before the rebuild, so the sections show the values from
                // before the change.
                revert.run();
                Tools.toast(EditTrafficMonitoringActivity.this, getString(R.string.error_generic));
                buildSections();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes the activity; no result is set.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
