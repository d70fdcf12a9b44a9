/*
 * Builds the text rows shown between the start and end of a journey step in the timeline. A public
 * transport step yields one row per stop, styled by its guiding status. Private bike, bike, walk
 * and car steps yield one row per indication, with the indication's icon at the start. Every row
 * inflates the same layout without attaching it to the parent. Any other step type gives null
 * rather than an empty list.
 */
package com.is.android.views.roadmapv2.timeline.view.steps.base.stops;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.trip.results.Indication;
import com.is.android.domain.trip.results.step.BikeStep;
import com.is.android.domain.trip.results.step.CarStep;
import com.is.android.domain.trip.results.step.PTStep;
import com.is.android.domain.trip.results.step.PrivateBikeStep;
import com.is.android.domain.trip.results.step.Step;
import com.is.android.domain.trip.results.step.WalkStep;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * A View Factory that is responsible of creating all the different intermediate views according to the {@link Step}
 * It can return a null list if there is no intermediate view to show.
 */
class IntermediateStepViewFactory {

    List<View> createIntermediateStepsViews(Context context, ViewGroup parent, Step step) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Left null for step types not matched below, so callers must tell null apart from an
        // empty list.
        List<View> intermediateViews = null;
        if (step instanceof PTStep) {
            // PT
            intermediateViews = new ArrayList<>();
            // Stays true until some stop's name matches the departure station (case is ignored),
            // so exactly one matching stop is skipped. Stops [A, B, C] with departure "a" give
            // rows B and C, while [B, A] gives only B.
            boolean skipFirst = true;
            PTStep ptStep = (PTStep) step;
            for (Stop stop : ptStep.getSteps()) {
                // Null stops are passed over and never reach the departure check.
                if (stop == null) {
                    continue;
                }
                if (skipFirst && stop.getName().equalsIgnoreCase(ptStep.getDepartureStation())) {
                    skipFirst = false;
                    Timber.i("Skipping the first stop from our PT Step");
                    continue;
                }

               TextView stopTextView = (TextView) inflater.inflate(R.layout.roadmap_v2_timeline_item_intermediate_step_view, parent, false);
                stopTextView.setText(stop.getName());
                // Run on the freshly inflated view, so the style reflects only this stop's status.
                applyGuidedRoadMapStyle(stop, stopTextView);
                intermediateViews.add(stopTextView);
            }
        } else if (step instanceof PrivateBikeStep) {
            // Private Bike
            PrivateBikeStep privateBikeStep = (PrivateBikeStep)step;
            intermediateViews = getIndicationsViews(context, parent, privateBikeStep.getIndications());
        } else if (step instanceof BikeStep) {
            // Bike
            BikeStep bikeStep = (BikeStep)step;
            intermediateViews = getIndicationsViews(context, parent, bikeStep.getIndications());
        } else if (step instanceof WalkStep) {
            // Walk
            WalkStep walkStep = (WalkStep) step;
            intermediateViews = getIndicationsViews(context, parent, walkStep.getIndications());
        } else if (step instanceof CarStep) {
            // Car
            CarStep carStep = (CarStep)step;
            intermediateViews = getIndicationsViews(context, parent, carStep.getIndications());
        }
        return intermediateViews;
    }

    /**
     * A stop marked inside turns bold and gets a 12dp arrow on its left with 4dp padding. A
     * reached stop turns gray. In every case the left drawable is replaced and the top, right and
     * bottom ones are kept.
     */
    private void applyGuidedRoadMapStyle(Stop stop, TextView textView) {
        boolean guided = false;
        // Guiding status 1: current stop, 2: passed stop
        if (stop.getGuidingRoadMapStatus() == Stop.GUIDING_ROADMAP_STATUS_STOP_INSIDE) {
            textView.setTypeface(null, Typeface.BOLD);
            guided = true;
        } else if (stop.getGuidingRoadMapStatus() == Stop.GUIDING_ROADMAP_STATUS_STOP_REACHED) {
            textView.setTextColor(Color.GRAY);
        }
        // The array is ordered left, top, right, bottom, and indexes 1 to 3 are copied back
        // unchanged below.
        Drawable[] drawables = textView.getCompoundDrawables();
        if (guided) { // Add arrow if current station.
            int arrowSize = (int) Tools.convertDpToPixel(12, textView.getContext());
            Drawable arrow = textView.getResources().getDrawable(R.drawable.ic_right_arrow_black);
            // setCompoundDrawables draws with the bounds as given, so they must be set or the
            // arrow would not appear.
            arrow.setBounds(0, 0, arrowSize, arrowSize);
            textView.setCompoundDrawables(arrow,
                    drawables[1],
                    drawables[2],
                    drawables[3]);
            int paddingPx = (int) Tools.convertDpToPixel(4, textView.getContext());
            textView.setCompoundDrawablePadding(paddingPx);
        } else {
            // Clears only the left drawable for stops that are not inside.
            textView.setCompoundDrawables(null,
                    drawables[1],
                    drawables[2],
                    drawables[3]);
        }
    }

    /**
     * Gives one row per indication, so an empty indication list gives an empty list, never null.
     */
    private List<View> getIndicationsViews(Context context, ViewGroup parent, List<Indication> indications) {
        List<View> indicationsViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Indication indication : indications) {
            TextView stopTextView = (TextView) inflater.inflate(R.layout.roadmap_v2_timeline_item_intermediate_step_view, parent, false);
            CharSequence description = indication.getInstructionFormattedWithDistance();
            // A null instruction leaves whatever text the layout defines.
            if (description != null) {
                stopTextView.setText(description);
            }
            // Places the icon at the start side at its intrinsic size, and the zeros mean no
            // drawable on the other three sides.
            stopTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(indication.getIconResId(), 0 , 0, 0);
            indicationsViews.add(stopTextView);
        }
        return indicationsViews;
    }
}
