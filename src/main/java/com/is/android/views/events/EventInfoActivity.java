/*
 * Fragment that shows the details of one event and offers two actions on it. The model is set
 * through newInstance before the view is created, and onCreateView binds the views and then fills
 * them in setEvent. One action saves the event as a recent destination and opens trip results; the
 * other opens ad creation for a logged-in user. Start and ad creation cast the host to
 * MainCalbeRio to switch its back drawer toggle.
 */
package com.is.android.views.events;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.location.event.Event;
import com.is.android.domain.poi.POI;
import com.is.android.domain.trip.TripParameter;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.ads.create.CreateAdActivity;
import com.is.android.views.trip.resultsv2.TripResultsV2Fragment;
import com.is.android.views.trip.search.TripParameterFactory;
import com.squareup.picasso.Picasso;

public class EventInfoActivity extends Fragment {

    TextView dateEvent;
    TextView communityEvent;
    TextView titleEvent;
    TextView placeEvent;
    TextView descriptionEvent;
    ImageView imageEvent;
    Button createAdButton;
    Button seeAdFromButton;
    private EventModel eventModel;

    /**
     * The model is kept in a field, not in the fragment arguments, so it must be set before the
     * view is created.
     */
    public static EventInfoActivity newInstance(EventModel eventModel) {
        EventInfoActivity eventInfoActivity = new EventInfoActivity();
        eventInfoActivity.setEventModel(eventModel);
        return eventInfoActivity;
    }

    public void setEventModel(EventModel eventModel) {
        this.eventModel = eventModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.event_info_view, container, false);

        dateEvent = v.findViewById(R.id.date_event);
        communityEvent = v.findViewById(R.id.community_event);
        titleEvent = v.findViewById(R.id.title_event);
        placeEvent = v.findViewById(R.id.place_event);
        descriptionEvent = v.findViewById(R.id.description_event);
        imageEvent = v.findViewById(R.id.image_event);
        createAdButton = v.findViewById(R.id.create_ad_button);
        seeAdFromButton = v.findViewById(R.id.see_ad_from_button);

        setEvent();

        return v;
    }

    /**
     * Needs eventModel with a non-null Event and the views already bound. It is called from
     * onCreateView, where getActivity returns the host.
     */
    public void setEvent() {
        Event event = eventModel.getEvent();

        getActivity().setTitle(R.string.event_details);
        titleEvent.setText(event.getName());
        placeEvent.setText(eventModel.getAddressToDisplay());
        descriptionEvent.setText(event.getDescription());
        dateEvent.setText(eventModel.getDateFormatToDisplay());
        if (eventModel.getCommunityName() != null) {
            communityEvent.setVisibility(View.VISIBLE);
            communityEvent.setText(eventModel.getCommunityName());
        } else {
            communityEvent.setVisibility(View.GONE);
        }

        // With no image URL the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(event.getImageUrl())) {
            Picasso.get().load(event.getImageUrl()).into(imageEvent);
        }
        seeAdFromButton.setOnClickListener(v -> seeAdsFromEvent());
        createAdButton.setOnClickListener(v -> {
            // Ad creation needs a logged-in user; otherwise a toast says it is not allowed and
            // nothing opens.
            if (!Contents.get().getUserManager().userLogged()) {
                Tools.toast(ISApp.getAppContext(), ISApp.getAppContext().getString(R.string.ad_create_not_allowed));
            } else {
                createRideSharingAd();
            }

        });

    }

    private void seeAdsFromEvent() {
        POI poi = new POI(POI.POIMode.EVENT, eventModel.getEvent());
        // Builds a go-now trip with the event as destination before the results screen opens; the
        // return value is not used here.
        new TripParameterFactory().buildTripParameterWithDestination(poi, TripParameter.TripType.GONOW);
        FragmentActivity activity = getActivity();
        Contents.get().getRecentQueriesManager().saveInCompletion(activity, poi);
        // Results are shown only when hosted in MainCalbeRio; elsewhere the recent query is
        // saved but nothing opens.
        if (activity instanceof MainCalbeRio) {
            TripResultsV2Fragment.Companion.showFragment((MainCalbeRio) activity);
        }
    }

    private void createRideSharingAd() {
        POI poi = new POI(POI.POIMode.EVENT, eventModel.getEvent());
        new TripParameterFactory().buildTripParameterWithDestination(poi, TripParameter.TripType.GONOW);
        Intent intent = new Intent(getActivity(), CreateAdActivity.class);
        // The two boolean extras, keyed use_tp and use_tp_fill_event, go to CreateAdActivity along
        // with the trip built just above.
        intent.putExtra("use_tp", true);
        intent.putExtra("use_tp_fill_event", true);
        // Right after the ad screen starts, the host's back drawer toggle is switched off, and
        // onStart turns it back on when this fragment starts again. This cast also needs a
        // MainCalbeRio host.
        startActivity(intent);
        ((MainCalbeRio) getActivity()).setBackDrawerToggle(false);
    }

    /**
     * Casts unconditionally, so this fragment must be hosted in MainCalbeRio.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((MainCalbeRio) getActivity()).setBackDrawerToggle(true);
    }
}
