/*
 * Empty header model; only its type carries meaning.
 */
package com.is.android.views.roadmapv2.timeline.model.header;

import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

public class TimelineCreateAdAdapterItem implements TimelineAdapterItem {

}
