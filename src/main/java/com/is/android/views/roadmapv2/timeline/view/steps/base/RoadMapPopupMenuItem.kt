/*
 * Immutable value pairing an id, an icon and a title string resource.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.base

import android.graphics.drawable.Drawable

data class RoadMapPopupMenuItem(val id: Int, val drawable: Drawable, val resTitle: Int)
