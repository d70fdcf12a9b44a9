/*
 * Filters the schedules stop list as the user types, either locally over the adapter's stop items
 * or remotely through a name search service. Android's Filter runs performFiltering off the UI
 * thread and then publishResults, which in local mode hands the matches to the adapter. In remote
 * mode the local result is discarded. publishResults instead debounces a service request with a
 * Timer and tags it with an incremented request id, so only the newest answer or failure reaches
 * the adapter. The mode is fixed per instance at construction.
 */
package com.is.android.views.schedules.stops.v2;

import android.text.TextUtils;
import android.widget.Filter;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.StopAreasResponse;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.schedules.base.ScheduleAdapterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class StopsFilter extends Filter {

    /**
     * Debounce in milliseconds before a remote search starts; a new query inside this window
     * cancels the pending one, so quick typing sends one request rather than one per keystroke.
     */
    private static final long DELAY = 300L;

    private StopsAdapter adapter;
    private Timer timer;
    /**
     * Incremented on every remote publish, short queries included, so any callback holding an
     * older id returns without touching the adapter.
     */
    private int requestId;
    private boolean remoteFilter;

    public StopsFilter(StopsAdapter adapter) {
        this.adapter = adapter;
        // Read once here, so a later change to that setting only reaches filters built afterwards.
        remoteFilter = NetworkIds.isRemoteStopAreas();
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        // The query is lowercased here and accent-stripped before matching, as the names are.
        String query = charSequence.toString().toLowerCase(Locale.getDefault());

        FilterResults result = new FilterResults();

        List<StopsAdapterItem> dataSrc = adapter.itemsSrc(ScheduleAdapterItem.TYPE_STOP);
        // With no source list the result keeps null values and a count of zero, which
        // publishResults leaves unapplied in local mode.
        if (dataSrc == null) return result;

        int count = dataSrc.size();
        List<StopsAdapterItem> newValues = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            StopsAdapterItem adapterItem = dataSrc.get(i);
            StopArea stopArea = adapterItem.getStopArea();
            // Stops without a name never match; otherwise it is a case-insensitive substring test,
            // so a stop named "Gare Centrale" matches the query "CENT" once both sides are
            // lowercased.
            if (stopArea != null && !TextUtils.isEmpty(stopArea.getName()) && StringTools.stripAccents(stopArea.getName()).toLowerCase(Locale.getDefault()).contains(StringTools.stripAccents(query))) {
                // Each match is rebuilt as a new stop item that also carries the lowercased query,
                // instead of reusing the source item.
                newValues.add(new StopsAdapterItem(ScheduleAdapterItem.TYPE_STOP, stopArea, query));
            }
        }

        result.values = newValues;
        result.count = newValues.size();

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(final CharSequence constraint, FilterResults results) {
        // In remote mode the local results are ignored and each publish replaces the pending
        // request; the answer of an earlier request is dropped.
        if (remoteFilter) {
            cancelTimer();
            final int id = ++requestId;
            // Below three characters no request is made and the list is emptied at once; the id
            // was still bumped, so an in-flight request for a longer query is ignored.
            if (constraint.length() >= 3) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's thread after DELAY and searches with the original
                        // constraint, not the lowercased one.
                        Contents.get().getInstantServicev2().getStopAreasByName(constraint.toString(), new Callback<StopAreasResponse>() {
                            @Override
                            public void success(StopAreasResponse stopAreaResponse, Response response) {
                                // Compares with the id captured when this publish ran; any later
                                // publish will have moved requestId on.
                                if (id != requestId) return;
                                List<StopsAdapterItem> items = new ArrayList<>();
                                for(StopArea stopArea: stopAreaResponse.getStopareas()) {
                                    items.add(new StopsAdapterItem(ScheduleAdapterItem.TYPE_STOP, stopArea, constraint.toString()));
                                }
                                adapter.setFilteredData(items);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (id != requestId) return;
                                // Only conversion failures, where the body could not be parsed,
                                // are logged; every failure kind still shows the toast and empties
                                // the list.
                                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                                    Timber.e(error);
                                }

                                Tools.toast(ISApp.getAppContext(), ISApp.getAppContext().getString(R.string.stops_filter_remote_error));
                                adapter.setFilteredData(Collections.emptyList());
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, DELAY);
            } else {
                adapter.setFilteredData(Collections.emptyList());
                adapter.notifyDataSetChanged();
            }
        } else {
            // Null values come from a missing source list, and the current list then stays as it
            // is.
            if (results.values != null) {
                adapter.setFilteredData((List<StopsAdapterItem>) results.values);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cancelling the Timer discards a task that has not run yet; a request already sent is not
     * stopped and is dropped by the id check instead.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
