/*
 * Records one two-station schedule lookup (a line plus start and end stop areas) with a
 * millisecond timestamp, so it can be stored through the ObjectCachable cache. The cache id is
 * built from the three ids, so the same line and station triple always maps to the same id.
 * refreshTimeStamp marks the entry as recently used, and compareTo orders entries newest first.
 */
package com.is.android.domain.schedules.twostation;

import androidx.annotation.NonNull;

import com.is.android.data.local.cachedmanager.ObjectCachable;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;

import timber.log.Timber;

public class ScheduleTwoStationsHistory implements ObjectCachable, Comparable<ScheduleTwoStationsHistory>
{

    private Line line;
    private StopArea startStation;
    private StopArea endStation;
    private long timestamp;

    public ScheduleTwoStationsHistory()
    {

    }

    /**
     * The timestamp is set to the current time. Null arguments or missing ids are only logged, so
     * construction still succeeds.
     */
    public ScheduleTwoStationsHistory(Line line, StopArea startStation, StopArea endStation)
    {
        this.line = line;
        this.startStation = startStation;
        this.endStation = endStation;
        refreshTimeStamp();

        if (line == null || line.getId() == null) {
            Timber.e("Line is null or doesn't have an id");
        }
        if (startStation == null || startStation.getId() == null) {
            Timber.e("StopArea startStation is null or doesn't have an id");
        }
        if (endStation == null || endStation.getId() == null) {
            Timber.e("StopArea endStation is null or doesn't have an id");
        }
    }

    public StopArea getStartStation()
    {
        return startStation;
    }

    public StopArea getEndStation()
    {
        return endStation;
    }

    public Line getLine()
    {
        return line;
    }

    public void refreshTimeStamp()
    {
        timestamp = System.currentTimeMillis();
    }

    @Override
    public String getCacheId()
    {
        // Joins the three ids with colons. For example, line "L1" with stations "A" and "B" gives
        // "L1:A:B". All three objects must be non-null here.
        return line.getId() + ":" + startStation.getId() + ":" + endStation.getId();
    }

    @Override
    public int compareTo(@NonNull ScheduleTwoStationsHistory o)
    {
        // The ordering is reversed so that a larger, more recent timestamp sorts first. For
        // example, 2000 comes before 1000.
        if (timestamp < o.timestamp) {
            return 1;

        } else if (timestamp > o.timestamp) {
            return -1;

        } else {
            return 0;
        }
    }
}
