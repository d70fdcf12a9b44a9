/*
 * Builds the options form. onCreate reads the TripParameter from the arguments and creates a
 * TripSearchOptionsSectionManager. onViewCreated asks that manager for the option types and adds
 * one built section view per type to rootView, in list order. On save the activity first calls
 * isSavingPossible, which polls each built section. It then calls saveUpdates, which lets every
 * section write into the same TripParameter and sets the activity result.
 */
package com.is.android.views.trip.search.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.is.android.R;
import com.is.android.domain.network.ItineraryOption;
import com.is.android.domain.trip.TripParameter;
import com.is.android.views.trip.search.options.sections.ITripSearchOptionsView;
import com.is.android.views.trip.search.options.sections.TripSearchOptionsSectionManager;

import java.util.List;

import timber.log.Timber;

public class TripSearchOptionsFragment extends Fragment {

    public static final String EXTRA_TRIP_PARAMETER = "tripParameter";

    private ViewGroup rootView;
    private TripSearchOptionsSectionManager tripSearchOptionsSectionManager;

    private TripParameter tripParameter;

    /**
     * Passing the parameters as arguments lets the framework recreate the fragment with them after
     * a configuration change.
     */
    public static TripSearchOptionsFragment newInstance(TripParameter tripParameter) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_TRIP_PARAMETER, tripParameter);

        TripSearchOptionsFragment tripSearchOptionsFragment = new TripSearchOptionsFragment();
        tripSearchOptionsFragment.setArguments(bundle);

        return tripSearchOptionsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            tripParameter = bundle.getParcelable(EXTRA_TRIP_PARAMETER);
        }

        if (tripParameter == null) {
            Timber.w("tripParameter is null");
        }

        // The manager is created before any view exists, because initViews and both save methods
        // depend on it.
        tripSearchOptionsSectionManager = new TripSearchOptionsSectionManager(tripParameter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_search_options_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
        initViews();
    }

    private void findViews(View view) {
        rootView = (ViewGroup) view.findViewById(R.id.rootView);
    }

    private void initViews() {
        for (ItineraryOption itineraryOption : tripSearchOptionsSectionManager.getOptionsViewTypes()) {
            ITripSearchOptionsView lITripSearchOptionsView = tripSearchOptionsSectionManager.getViewInitialized(getActivity(), itineraryOption, tripParameter);
            // A section that is not a View cannot join the layout and is skipped. The manager has
            // still recorded it, so it takes part in saving.
            if (lITripSearchOptionsView == null || !(lITripSearchOptionsView instanceof View)) {
                continue;
            }

            rootView.addView((View) lITripSearchOptionsView);
        }
    }

    /**
     * The check stops at the first section that refuses. A refusing section may show its own
     * message, as the modes section does.
     */
    public boolean isSavingPossible() {
        List<ITripSearchOptionsView> datas = tripSearchOptionsSectionManager.getInflatedOptionsViews();
        for (ITripSearchOptionsView tripSearchOptionsView : datas) {
            if (!tripSearchOptionsView.isSavingPossible()) {
                return false;
            }
        }

        return true;
    }

    public void saveUpdates() {
        // If the views were never built, the list is empty and only the result is set.
        List<ITripSearchOptionsView> datas = tripSearchOptionsSectionManager.getInflatedOptionsViews();
        for (ITripSearchOptionsView tripSearchOptionsView : datas) {
            tripSearchOptionsView.saveViewsChanges(tripParameter);
        }

        Intent intent = new Intent();
        // The caller reads the edited parameters under "intent_trip_parameter", with RESULT_OK
        // marking that the options were saved.
        intent.putExtra("intent_trip_parameter", tripParameter);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

}
