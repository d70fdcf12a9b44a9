package com.is.android.views.roadmapv2.timeline.view.steps.stand;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import java.util.List;

/**
 * A place where a vehicle is picked up or left (bike sharing station, park, park and ride), as
 * the roadmap's stand views and the stand details screen show it.
 */
public interface TimelineStandInterface {

    CharSequence getTitle();

    @DrawableRes
    int getResourceIcon();

    /**
     * Null or empty hides the distance line on the details screen.
     */
    CharSequence getDistanceAsString();

    CharSequence getKindAsString();

    CharSequence getInfoText();

    /**
     * True for a stand at the start of the trip (where the vehicle is taken).
     */
    boolean isNearStartingPoint();

    /**
     * Encoded polyline of the path to the stand, or null.
     */
    String getPathToStand();

    String getPriceInfo();

    String getBookingUrl();

    boolean isAvailabilityRealTime();

    /**
     * Available vehicles or places; -1 when unknown.
     */
    int getCount();

    String getCountDescription();

    @ColorInt
    int getStatusColor();

    String getLastUpdatedDisponibilityText();

    boolean isChanceInfoAvailable();

    CharSequence getChanceValue();

    String getChanceDescription();

    String getDatePredictionText();

    /**
     * Label of the action that picks another stand.
     */
    CharSequence getChangeText();

    /**
     * Null or empty both mean no alternatives. The details screen skips the stand itself if it
     * appears in this list.
     */
    List<TimelineStandInterface> getStandAlternatives();
}
