/*
 * Holds one row of the two-stations history list: either a section title or a saved history entry.
 * Each constructor fixes the type, and only the field that matches it is set while the other stays
 * null.
 */
package com.is.android.views.schedules.station.historic;

import com.is.android.domain.schedules.twostation.ScheduleTwoStationsHistory;

/**
 * Row of the two-stations history list: a section title (type 1) or a saved search (type 2).
 */
public class ScheduleTwoStationsAdapterItem {
    public static final int TYPE_SECTION = 1;
    public static final int TYPE_HISTORY = 2;

    /**
     * Final and set only by a constructor, so a row never changes kind.
     */
    private final int type;
    private String sectionTitle;
    private ScheduleTwoStationsHistory history;

    public ScheduleTwoStationsAdapterItem(String sectionTitle) {
        this.type = TYPE_SECTION;
        this.sectionTitle = sectionTitle;
    }

    public ScheduleTwoStationsAdapterItem(ScheduleTwoStationsHistory history) {
        this.type = TYPE_HISTORY;
        this.history = history;
    }

    public int getType() {
        return type;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public ScheduleTwoStationsHistory getHistory() {
        return history;
    }
}
