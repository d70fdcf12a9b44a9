/*
 * Decides which option sections the form shows and builds them. getOptionsViewTypes takes the list
 * from the network layouts held in Contents, putting EVICT first when lines or points are
 * excluded. When no network or layouts exist, it falls back to every ItineraryOption value.
 * getViewInitialized creates, builds and records one section per option, and
 * getInflatedOptionsViews returns the recorded sections for the save pass.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.util.SparseArray;

import com.is.android.Contents;
import com.is.android.domain.network.ItineraryOption;
import com.is.android.domain.network.Network;
import com.is.android.domain.trip.TripParameter;
import com.is.android.tools.Tools;

import java.util.Arrays;
import java.util.List;

public class TripSearchOptionsSectionManager {

    private TripParameter tripParameter;
    /**
     * Sections are keyed by option ordinal, so building the same option twice keeps only the
     * latest view for saving.
     */
    private SparseArray<ITripSearchOptionsView> optionsViews = new SparseArray<>();

    public TripSearchOptionsSectionManager(TripParameter tripParameter) {
        this.tripParameter = tripParameter;
    }

    public List<ItineraryOption> getOptionsViewTypes() {
        Network network = Contents.get().getNetwork();
        if (network != null && network.getLayouts() != null) {
            List<ItineraryOption> networkDefinedList = network.getLayouts().getEnumItineraryOptions();

            // tripParameter must be non-null here; the fragment only logs when it is null.
            if (tripParameter.hasEvictedLineOrPoint()) {
                networkDefinedList.add(0, ItineraryOption.EVICT);
            }

            return networkDefinedList;
        }

        // This fallback list has a fixed size and is not adjusted for evicted lines or points.
        return Arrays.asList(ItineraryOption.values());
    }

    public ITripSearchOptionsView getViewInitialized(Context context, ItineraryOption itineraryOption, TripParameter tripParameter) {
        ITripSearchOptionsView tripSearchOptionsView;
        switch (itineraryOption) {
            case EVICT:
                tripSearchOptionsView = new TripSearchOptionsEvictLayout(context);
                break;

            case MODE:
                tripSearchOptionsView = new TripSearchOptionsModesLayout(context);
                break;

            case CRITERION:
                tripSearchOptionsView = new TripSearchOptionsCriteriaLayout(context);
                break;

            case WALKSPEED:
                tripSearchOptionsView = new TripSearchOptionsWalkSpeedLayout(context);
                break;

            case BIKELEVEL:
                tripSearchOptionsView = new TripSearchOptionsBikeSpeedLayout(context);
                break;

            case ACCESSIBILITY:
                tripSearchOptionsView = new TripSearchOptionsAccessibilitiesLayout(context);
                break;

            case AVOIDTOLLS:
                tripSearchOptionsView = new TripSearchOptionsAvoidTollsLayout(context);
                break;

            // Any other option value gets a modes section.
            default:
                tripSearchOptionsView = new TripSearchOptionsModesLayout(context);
                break;
        }

        // build runs before the view has a parent, so each section fills itself from the
        // parameters alone.
        tripSearchOptionsView.build(tripParameter);
        optionsViews.put(itineraryOption.ordinal(), tripSearchOptionsView);

        return tripSearchOptionsView;
    }

    public List<ITripSearchOptionsView> getInflatedOptionsViews() {
        return Tools.asList(optionsViews);
    }
}
