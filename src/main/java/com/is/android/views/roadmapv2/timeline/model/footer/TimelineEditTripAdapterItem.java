/*
 * Empty footer model; only its type carries meaning.
 */
package com.is.android.views.roadmapv2.timeline.model.footer;

import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

public class TimelineEditTripAdapterItem implements TimelineAdapterItem {

}
