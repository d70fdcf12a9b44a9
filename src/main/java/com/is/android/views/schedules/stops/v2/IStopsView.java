/*
 * Extends the schedules view contract with one call that receives the stop areas to list.
 */
package com.is.android.views.schedules.stops.v2;

import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.views.schedules.base.ISchedulesView;

import java.util.List;

public interface IStopsView extends ISchedulesView {
    void showStopAreas(List<StopArea> stopAreas);
}
