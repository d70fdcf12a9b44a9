/*
 * Callback through which a host receives the line and the stop area the user picked.
 */
package com.is.android.views.schedules.stops;

import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;

public interface OnStopAreaClickedListener {

   void onStopAreaClicked(Line line, StopArea stopArea);
}
