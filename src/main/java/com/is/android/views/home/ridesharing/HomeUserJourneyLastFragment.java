/*
 * Shows one ride-sharing user journey as a card. newInstance stores the journey and an optional
 * click listener directly on fields, not in the arguments Bundle. onCreateView inflates the layout
 * and creates the view holder around the root view. onStart then binds the journey and styles the
 * date header. Both fields therefore have to be set before the view is created and started.
 */
package com.is.android.views.home.ridesharing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.views.userjourneys.UserJourneyViewHolder;

public class HomeUserJourneyLastFragment extends Fragment {

    private UserJourneyViewHolder userJourneyViewHolder;
    private UserJourney userJourney;
    private View rootView;
    private View nextRideContainer;
    private View.OnClickListener listener;

    public HomeUserJourneyLastFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.userjourney_last_item, container, false);
        nextRideContainer = rootView.findViewById(R.id.next_ride_container);
        userJourneyViewHolder = new UserJourneyViewHolder(rootView, -1);

        // The listener is attached only while the view is being created, so calling setListener
        // later does not change the existing view.
        if (listener != null) {
            rootView.setOnClickListener(listener);
        }


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so the card is rebound each time the fragment becomes
        // visible, and userJourney may still be null here.
        userJourneyViewHolder.bindItem(getActivity(), userJourney);
        // The date header is hidden when there is no journey or the journey has no departure
        // header, and the container styling is then left unchanged.
        if (userJourney == null || userJourney.getDepartureHeader() == null) {
            rootView.findViewById(R.id.dateText).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.dateText).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.dateText)).setText(userJourney.getDepartureHeader());
            // Only the isBoogi branch flattens the card; the other branch gives it a rounded
            // border.
            if (!NetworkIds.isBoogi(getContext())) {
                nextRideContainer.setBackground(getResources().getDrawable(R.drawable.bg_rounded_radius_8_border_next_journeys));
            } else {
                ((CardView) nextRideContainer).setRadius(0);
            }
        }
    }

    private void setUserJourney(UserJourney stepItem) {
        this.userJourney = stepItem;
    }

    /**
     * Both values are set before the fragment is attached; a null listener leaves the root view
     * without a click handler.
     */
    public static HomeUserJourneyLastFragment newInstance(UserJourney stepItem, View.OnClickListener listener) {

        HomeUserJourneyLastFragment homeUserJourneyLastFragment = new HomeUserJourneyLastFragment();
        homeUserJourneyLastFragment.setUserJourney(stepItem);
        homeUserJourneyLastFragment.setListener(listener);

        return homeUserJourneyLastFragment;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
