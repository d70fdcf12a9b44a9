/*
 * Marker interface with no members, implemented by the header, footer and other timeline models in
 * this package tree.
 */
package com.is.android.views.roadmapv2.timeline.model.base;

public interface TimelineAdapterItem {
}
