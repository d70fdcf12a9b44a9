/*
 * A process-wide single cache of ScheduleTwoStationsHistory entries, stored on disk under the
 * FILENAME key through ObjectCachedManagerDiskCache. getInstance builds it on first use.
 * getAllForLine reads the inherited getAll, keeps the entries for one line and returns them most
 * recent first.
 */
package com.is.android.domain.schedules.twostation;

import androidx.annotation.NonNull;

import com.is.android.data.local.cachedmanager.ObjectCachedManager;
import com.is.android.data.local.cachedmanager.ObjectCachedManagerBaseDiskCache;
import com.is.android.data.local.cachedmanager.ObjectCachedManagerDiskCache;
import com.is.android.domain.network.location.line.Line;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduleTwoStationsHistoryManager<T extends ScheduleTwoStationsHistory> extends ObjectCachedManager<ScheduleTwoStationsHistory>
{
    private static ScheduleTwoStationsHistoryManager instance;
    private static String FILENAME = "schedule_two_stations_history";

    private ScheduleTwoStationsHistoryManager(ObjectCachedManagerBaseDiskCache<ScheduleTwoStationsHistory> objectCachedManagerBaseDiskCache)
    {
        super(objectCachedManagerBaseDiskCache, ScheduleTwoStationsHistory.class);
    }

    public static ScheduleTwoStationsHistoryManager<ScheduleTwoStationsHistory> getInstance()
    {
        // Created on the first call. Every later call returns the same instance and disk cache.
        if (instance == null) {
            instance = new ScheduleTwoStationsHistoryManager<>(new ObjectCachedManagerDiskCache<>(FILENAME));
        }
        return instance;
    }

    public List<ScheduleTwoStationsHistory> getAllForLine(@NonNull Line line)
    {
        List<ScheduleTwoStationsHistory> list = new ArrayList<>();
        for (ScheduleTwoStationsHistory scheduleTwoStationsHistory : getAll()) {
            // Null entries are skipped. The match compares line ids with equals, so each stored
            // entry needs a non-null line and line id.
            if (scheduleTwoStationsHistory != null && scheduleTwoStationsHistory.getLine().getId().equals(line.getId())) {
                list.add(scheduleTwoStationsHistory);
            }
        }
        // Sorting uses ScheduleTwoStationsHistory.compareTo, so the newest timestamp comes first.
        Collections.sort(list);
        return list;
    }
}
