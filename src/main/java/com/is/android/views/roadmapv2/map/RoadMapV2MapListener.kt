package com.`is`.android.views.roadmapv2.map

/**
 * Actions of the roadmap map: the previous and next journey buttons.
 */
interface RoadMapV2MapListener {
    /**
     * Called by the map's previous journey button; selectNextJourney is the next one.
     */
    fun selectPreviousJourney()

    fun selectNextJourney()
}
