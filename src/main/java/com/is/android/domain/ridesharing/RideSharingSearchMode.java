/*
 * Pairs short enum codes with the strings that toString returns; for example, RS2 prints
 * "PLANNED_ONLY", while name() still returns "RS2".
 */
package com.is.android.domain.ridesharing;

public enum RideSharingSearchMode {
    DYN("DYNAMIC"),
    RS1("ADS_ONLY"),
    RS2("PLANNED_ONLY"),
    RS3("ALL");

    private final String name;

    RideSharingSearchMode(String name) {
        this.name = name;
    }

    @Override public String toString() {
        return this.name;
    }
}
