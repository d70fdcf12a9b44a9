package com.is.android.views.schedules.localities;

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
import com.is.android.views.schedules.stops.v2.StopsAdapterItem;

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

/**
 * Filters the stop areas of the localities list either locally or through a remote search, chosen
 * once at construction by NetworkIds.isRemoteStopAreas. In local mode, performFiltering keeps the
 * source stops whose accent-stripped, lowercased name contains the query, and publishResults
 * passes them to the adapter. In remote mode those local results are ignored. Instead,
 * publishResults debounces through the shared timer field and, for queries of three or more
 * characters, asks the instant service for stop areas by name. The adapter's filtered data is then
 * replaced by the response, or by an empty list on failure.
 */
public class LocalitiesFilter extends Filter {

    /**
     * Milliseconds to wait before a remote request. Each publish cancels the pending one, so
     * typing "par", "pari" and "paris" within that time sends only "paris".
     */
    private static final long DELAY = 300;

    private boolean remoteFilter;
    private LocalitiesAdapter adapter;
    /**
     * Holds the one pending debounce task; only publishResults and cancelTimer touch it.
     */
    private Timer timer;

    public LocalitiesFilter(LocalitiesAdapter adapter) {
        this.adapter = adapter;
        remoteFilter = NetworkIds.isRemoteStopAreas();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String filterString = constraint.toString().toLowerCase(Locale.getDefault());
        FilterResults results = new FilterResults();

        List<StopsAdapterItem> items = adapter.itemsSrc(ScheduleAdapterItem.TYPE_STOP);
        // A null source list gives results with null values, which the local branch of
        // publishResults skips, leaving the adapter as it was.
        if (items == null) {
            return results;
        }

        int count = items.size();
        final List<StopsAdapterItem> filteredItems = new ArrayList<>();
        StopArea stopArea;

        for (int i = 0; i < count; i++) {
            stopArea = items.get(i).getStopArea();
            if (stopArea != null && !TextUtils.isEmpty(stopArea.getName())) {
                // Accents are stripped from both the names and the query before matching.
                String name = StringTools.stripAccents(stopArea.getName()).toLowerCase(Locale.getDefault());
                if (name.contains(StringTools.stripAccents(filterString))) {
                    // The lowercased query goes into each item along with its stop area.
                    filteredItems.add(new StopsAdapterItem(ScheduleAdapterItem.TYPE_STOP, stopArea, filterString));
                }
            }
        }

        results.values = filteredItems;
        results.count = filteredItems.size();
        return results;
    }

    @Override
    protected void publishResults(final CharSequence constraint, FilterResults results) {
        if(remoteFilter) {
            // The pending request is cancelled before the length check, so shortening the query to
            // under three characters also drops it.
            cancelTimer();
            // For example, "pa" clears the list at once, while "par" schedules a request.
            if (constraint.length() >= 3) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer's own thread and sends the constraint as typed,
                        // not lowercased or accent-stripped.
                        Contents.get().getInstantServicev2().getStopAreasByName(constraint.toString(), new Callback<StopAreasResponse>() {
                            @Override
                            public void success(StopAreasResponse stopAreasResponse, Response response) {
                                List<StopsAdapterItem> filteredItems = new ArrayList<>();
                                for (StopArea stopArea : stopAreasResponse.getStopareas()) {
                                    filteredItems.add(new StopsAdapterItem(ScheduleAdapterItem.TYPE_STOP, stopArea, constraint.toString()));
                                }
                                // The server's list fully replaces the adapter data; no local
                                // matching is applied to it.
                                adapter.setFilteredData(filteredItems);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Only conversion errors are logged, but every failure shows the
                                // toast and empties the list.
                                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                                    Timber.e(error);
                                }

                                Tools.toast(ISApp.getAppContext(), ISApp.getAppContext().getString(R.string.stops_filter_remote_error));
                                adapter.setFilteredData(Collections.<StopsAdapterItem>emptyList());
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, DELAY); // delay filtering, avoid too many requests
            } else {
                adapter.setFilteredData(Collections.<StopsAdapterItem>emptyList());
                adapter.notifyDataSetChanged();
            }
        } else {
            // Local mode; the adapter is updated only when performFiltering produced a list.
            if(results.values != null) {
                //noinspection unchecked
                adapter.setFilteredData((List<StopsAdapterItem>) results.values);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A cancelled Timer cannot schedule new tasks, so the field is nulled and the next remote
     * publish creates a new Timer.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
