/*
 * Turns a proximities response into the flat, ordered list of items the around-me list shows.
 * Proximities are sorted in place by type or by distance, according to the chosen section kind.
 * Section header items are inserted between groups, and an accessibility item is appended at the
 * end when NetworkIds.isStif() is true. Proximities whose type is 0 are left out of both
 * groupings.
 */
package com.is.android.views.aroundmev3.list.factory;

import android.content.Context;

import androidx.annotation.IntDef;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.ProximitiesResponse;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.NetworkIds;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AccessibilityItem;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;
import com.is.android.views.aroundmev3.list.model.AroundMeV3SectionItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AroundMeV3AdapterItemFactory {
    public static final int SECTION_KIND_TYPE = 1;
    public static final int SECTION_KIND_DISTANCE = 2;

    /**
     * Returns a new list on each call; with no proximities it holds only the optional
     * accessibility item.
     */
    public List<AroundMeV3AdapterItem> getAdapterItems(ProximitiesResponse proximitiesResponse, @AroundMeV3SectionKind int sectionKind) {

        List<AroundMeV3AdapterItem> orderedProximities = new ArrayList<>();
        List<AroundMeV3AdapterItem> denseProximities = new ArrayList<>();

        List<Proximity> proximities = proximitiesResponse.getProximities(false);
        proximities = sortProximities(proximities, sectionKind);
        if (!proximities.isEmpty()) {
            switch (sectionKind) {
                case SECTION_KIND_TYPE:
                    // Starts at -5 so the first non-zero type gets a header unless that type is
                    // -5. Because the list is sorted by type, a header opens each run of equal
                    // non-zero types: types 1, 1, 3 give header, 1, 1, header, 3.
                    int lastProximityType = -5;
                    for (Proximity prox : proximities) {
                        if (prox.getProximityType() != 0 && prox.getProximityType() != lastProximityType) {
                            orderedProximities.add(new AroundMeV3SectionItem(prox.getProximityTypeName()));
                            lastProximityType = prox.getProximityType();
                        }
                        if (prox.getProximityType() != 0) {
                            orderedProximities.add(prox);
                        }
                    }
                    break;
                case SECTION_KIND_DISTANCE:
                    // The bounds are taken over every proximity, including type-0 ones that the
                    // next loop skips.
                    int distanceMin = Integer.MAX_VALUE;
                    int distanceMax = Integer.MIN_VALUE;
                    for (Proximity prox : proximities) {
                        int currentDistance = prox.getDistance();
                        distanceMin = Math.min(distanceMin, currentDistance);
                        distanceMax = Math.max(distanceMax, currentDistance);
                    }
                    // Counts the headers emitted so far; it never goes past 2, so there are at
                    // most two distance sections.
                    int nbSection = 0;
                    Context appContext = ISApp.getAppContext();
                    for (Proximity prox : proximities) {
                        if (prox.getProximityType() == 0) {
                            continue;
                        }
                        int currentDistance = prox.getDistance();
                        int min, max;
                        switch (nbSection) {
                            case 0:
                                // If even the nearest proximity is at or beyond
                                // FIRST_SECTION_MAX_DISTANCE, one header spans distanceMin to
                                // distanceMax and case 1 never adds a second. Otherwise the first
                                // header spans 0 to 200.
                                min = distanceMin >= FIRST_SECTION_MAX_DISTANCE ? distanceMin : 0;
                                max = distanceMin >= FIRST_SECTION_MAX_DISTANCE ? distanceMax : FIRST_SECTION_MAX_DISTANCE;
                                orderedProximities.add(new AroundMeV3SectionItem(appContext.getString(R.string.aroundme_section_1_distance, min, max)));
                                nbSection++;
                                break;
                            case 1:
                                // The second header goes before the first item strictly beyond
                                // 200: distances 50, 120, 350 give [0–200] 50, 120, [200–350] 350,
                                // and an item at exactly 200 stays in the first section.
                                if (distanceMin < FIRST_SECTION_MAX_DISTANCE && currentDistance > FIRST_SECTION_MAX_DISTANCE) {
                                    orderedProximities.add(new AroundMeV3SectionItem(appContext.getString(R.string.aroundme_section_2_distance, FIRST_SECTION_MAX_DISTANCE, distanceMax)));
                                    nbSection++;
                                }
                                break;
                        }
                        orderedProximities.add(prox);
                    }
                    break;
            }
        }
        if(NetworkIds.isStif()){
            orderedProximities.add(new AroundMeV3AccessibilityItem());
        }
        return orderedProximities;
    }

    private static List<Proximity> sortProximities(List<Proximity> proximitiesNotOrderedList, @AroundMeV3SectionKind int sectionKind) {
        Collections.sort(proximitiesNotOrderedList, new Comparator<Proximity>() {
            @Override
            public int compare(Proximity o1, Proximity o2) {
                switch (sectionKind) {
                    case SECTION_KIND_TYPE:
                        // Sorts in ascending order by subtraction; Collections.sort is stable, so
                        // proximities with equal keys keep their incoming order.
                        return o1.getProximityType() - o2.getProximityType();
                    case SECTION_KIND_DISTANCE:
                        return o1.getDistance() - o2.getDistance();
                }
                // Any other kind compares all elements as equal, which leaves the order unchanged.
                return 0;
            }
        });
        return proximitiesNotOrderedList;
    }

    /**
     * Threshold between the first and second distance sections, in the same unit as
     * Proximity.getDistance().
     */
    public static final int FIRST_SECTION_MAX_DISTANCE = 200;

    /**
     * Lint checks that callers pass only these two constants; with SOURCE retention the annotation
     * is not kept in compiled code.
     */
    @IntDef({SECTION_KIND_TYPE, SECTION_KIND_DISTANCE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AroundMeV3SectionKind {}
}
