/*
 * Names the kinds of timetable favourite that FavoriteSchedule can record.
 */
package com.is.android.favorites.repository.local.db.entity;

public enum FavoriteType {
    LINE_STOPAREA_DISPLAY,
    LINE_STOPAREA_TO_STOPAREA,
    LINE_STOPAREA_DIRECTION,
    LINE_STOPPOINT_DIRECTION,
    LINE_STOPAREA,
    DISPLAY,
    STATION,
    TWO_STATIONS,
    DIRECTION
}
