/*
 * Empty timeline model; only its type carries meaning.
 */
package com.is.android.views.roadmapv2.timeline.model.other;

import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

public class TimelineDepartureAdapterItem implements TimelineAdapterItem {

}
