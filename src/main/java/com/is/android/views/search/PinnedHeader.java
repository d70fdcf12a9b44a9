/*
 * Lists the section headers of the search results, each with a display label and a sort position
 * read from app resources. sortedValues returns every constant ordered by that position, so
 * section order can change in resources without reordering the constants. All values are read
 * once, when the enum class is first initialised. The application context must be reachable
 * through ISApp by then, and later resource changes are not picked up.
 */
package com.is.android.views.search;

import androidx.annotation.NonNull;

import com.is.android.ISApp;
import com.is.android.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum PinnedHeader {

    HISTORY(ISApp.getAppContext().getResources().getString(R.string.sections_search_history), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_history_order)),
    FAVORITE(ISApp.getAppContext().getResources().getString(R.string.sections_search_favorite), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_favorite_order)),
    STOP_AREA(ISApp.getAppContext().getResources().getString(R.string.sections_search_stop), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_stop_area_order)),
    SITE(ISApp.getAppContext().getResources().getString(R.string.sections_search_site), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_site_order)),
    CITY(ISApp.getAppContext().getResources().getString(R.string.sections_search_city), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_city_order)),
    BIKES(ISApp.getAppContext().getResources().getString(R.string.sections_search_bike), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_bikes_order)),
    PARK_AND_RIDE(ISApp.getAppContext().getResources().getString(R.string.sections_search_parkandride), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_park_and_ride_order)),
    PARKS(ISApp.getAppContext().getResources().getString(R.string.sections_search_parks), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_parks_order)),
    CAR_SHARING(ISApp.getAppContext().getResources().getString(R.string.sections_search_carsharing), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_car_sharing_order)),
    RIDE_SHARING_PARKS(ISApp.getAppContext().getResources().getString(R.string.sections_search_ridesharingpark), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_ride_sharing_parks_order)),
    ADDRESS(ISApp.getAppContext().getResources().getString(R.string.sections_search_address), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_address_order)),
    EXTERNAL(ISApp.getAppContext().getResources().getString(R.string.sections_search_external), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_external_order)),
    COMPANY(ISApp.getAppContext().getResources().getString(R.string.sections_search_company), ISApp.getAppContext().getResources().getInteger(R.integer.search_section_company_order));


    private String sectionName;
    /**
     * Lower values come first in sortedValues; headers with equal values keep their declaration
     * order, because Collections.sort is stable.
     */
    private int order;

    PinnedHeader(final String name, final int order) {
        this.sectionName = name;
        this.order = order;
    }

    public @NonNull String getSectionName() { return sectionName; }

    public int getOrder() {
        return order;
    }

    /**
     * values() returns a new array on each call, and Arrays.asList wraps it in a fixed-size list.
     * Sorting in place therefore leaves the enum untouched, and the returned list cannot grow or
     * shrink. For example, orders HISTORY 2 and FAVORITE 1 put FAVORITE first.
     */
    public static @NonNull List<PinnedHeader> sortedValues() {
        final List<PinnedHeader> list =  Arrays.asList(PinnedHeader.values());
        Collections.sort(list, (pinnedHeader, t1) -> pinnedHeader.getOrder() - t1.getOrder());
        return list;
    }

}
