/*
 * Lists the ridesharing requests of one user journey inside a card that stays hidden until
 * requests arrive. A RequestAdapter holds the data, and a data set observer rebuilds the
 * LinearLayout rows each time the adapter reports a change. Callers must set the journey id, type
 * and listener before onActivityCreated, because the adapter receives them only once there. The
 * two query methods inspect the adapter's current data.
 */
package com.is.android.views.userjourneys.waitingroom;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.is.android.R;
import com.is.android.domain.ridesharing.Request;
import com.is.android.views.userjourneys.RequestAdapter;

import java.util.List;

public class RequestsFragment extends Fragment {
    private String userJourneyId;
    private View rootView;
    private TextView title;
    private LinearLayout linearLayout;
    private RequestAdapter adapter;
    /**
     * The value defaults to "PASSENGER" until setRideSharingType is called.
     */
    private String rideSharingType = "PASSENGER";
    private WaitingRoomActivity.UserJourneyActionListener listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.waitingroom_requests_fragment, container, false);
        // The root view stays GONE until displayRequests receives a non-empty list.
        rootView.setVisibility(View.GONE);
        title = (TextView) rootView.findViewById(R.id.requests_title);
        linearLayout = rootView.findViewById(R.id.list);
        return rootView;
    }

    /**
     * The method returns true only for pending requests that the current user did not create,
     * meaning requests still waiting for this user's answer. It returns false before the adapter
     * exists.
     */
    public boolean hasPendingRequests(){
        if (adapter != null && adapter.getData() != null) {
            for (Request r : adapter.getData()) {
                if (r.getStatus().equals("PENDING") && !r.isCreatedbyme()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A request counts as completed once it is accepted or the driver has picked the passenger up.
     */
    public boolean hasCompletedRequest(){
        if (adapter != null && adapter.getData() != null) {
            for (Request r : adapter.getData()) {
                if (r.getStatus().equals("ACCEPTED") || r.getStatus().equals("DRIVER_PICKED_UP")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here, so displayRequests must not run before this point. Later
        // calls to setRideSharingType update the title but not the adapter.
        adapter = new RequestAdapter(getContext(), userJourneyId, rideSharingType, listener);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateContent();
            }

            @Override
            public void onInvalidated() {
                updateContent();
            }
        });
    }

    /**
     * Every row is rebuilt from scratch without reusing views, because a plain LinearLayout offers
     * no recycling.
     */
    private void updateContent() {
        if (linearLayout != null && adapter != null) {
            linearLayout.removeAllViews();
            for (int i = 0; i < adapter.getCount(); ++i) {
                View view = adapter.getView(i, null, linearLayout);
                linearLayout.addView(view);
            }
        }
    }

    public void displayRequests(List<Request> requests){
        // An empty list is ignored, so the card keeps its previous visibility and rows.
        if (!requests.isEmpty()) {
            rootView.setVisibility(View.VISIBLE);
            adapter.update(requests);
        }
    }

    /**
     * This needs onCreateView to have run, since it writes to the title. Values other than the two
     * known types leave the title unchanged.
     */
    public void setRideSharingType(String rideSharingType) {
        this.rideSharingType = rideSharingType;
        if ("PASSENGER".equals(rideSharingType)) {
            title.setText(R.string.your_driver);
        } else if ("DRIVER".equals(rideSharingType)) {
            title.setText(R.string.your_passengers);
        }
    }

    public void setListener(WaitingRoomActivity.UserJourneyActionListener listener) {
        this.listener = listener;
    }

    public void setUserJourneyId(String userJourneyId) {
        this.userJourneyId = userJourneyId;
    }
}
