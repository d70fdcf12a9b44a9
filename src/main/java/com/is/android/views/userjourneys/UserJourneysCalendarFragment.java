/*
 * Shows the logged-in user's ride-sharing journeys as a sectioned list with pull-to-refresh, or an
 * empty view with a button when there are none. onViewCreated wires up the ViewHolder and starts
 * the spinner. onResume and every swipe call reloadUserJourneys, which fetches journeys for the
 * user's id through the instant service reached via Contents. On success a fresh
 * UserJourneysRecycleViewAdapter is built from the journeys whose status is not 3, and the list is
 * scrolled to the adapter's current-day header; tapping a row opens WaitingRoomActivity. mViews is
 * created in onViewCreated, which the fragment lifecycle runs before onResume, so every reload can
 * use it.
 */
package com.is.android.views.userjourneys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.itemdecoration.SimpleDividerItemDecoration;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.ridesharing.userjourney.UserJourneys;
import com.is.android.tools.date.DateTools;
import com.is.android.domain.menu.Section;
import com.is.android.views.MainSectionEvent;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;
import com.ncapdevi.fragnav.NavigationFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class UserJourneysCalendarFragment extends NavigationFragment {
    private static final boolean FAKE = false;

    /**
     * Copied into mHeaderDisplay on each onViewCreated and handed to every adapter that
     * buildAdapter creates.
     */
    private static final int DEFAULT_HEADER_DISPLAY = 18;

    UserJourneysRecycleViewAdapter mAdapter;

    ViewHolder mViews;


    private int mHeaderDisplay;
    private boolean mAreMarginsFixed;

    public UserJourneysCalendarFragment() {
        setNavigationEventsEnabled(false);
    }

    public static UserJourneysCalendarFragment newInstance() {

        Bundle args = new Bundle();
        UserJourneysCalendarFragment fragment = new UserJourneysCalendarFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.userjourneycalendar_fragment, container, false);
    }

    @Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        return new ToolbarOptions.Builder()
                .setTitle(getString(R.string.nav_userjourney))
                .build();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset on every view creation, so a recreated view starts again with fixed margins and
        // the default header display; buildAdapter reads both fields.
        mHeaderDisplay = DEFAULT_HEADER_DISPLAY;
        mAreMarginsFixed = true;

        mViews = new ViewHolder(view);
        mViews.initViews(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mViews.addDecorator(getActivity());

        // The ViewHolder constructor disables the refresh layout, so it is enabled again here
        // before the listener is attached.
        mViews.getRefreshLayout().setEnabled(true);
        mViews.getRefreshLayout().setOnRefreshListener(() -> reloadUserJourneys());
        // Posting defers setRefreshing(true) to the view's message queue, so the spinner is
        // switched on after the view is attached rather than during view creation; the reload
        // started by onResume switches it off again.
        mViews.getRefreshLayout().post(() -> mViews.getRefreshLayout().setRefreshing(true));
    }

    /**
     * Creates a new adapter on every call instead of reusing mAdapter, configured from the two
     * fields set in onViewCreated; tapping an item forwards that item's journey to
     * onUserJourneyClick.
     */
    void buildAdapter(){
        mAdapter = new UserJourneysRecycleViewAdapter(getActivity(), mHeaderDisplay);
        mAdapter.setMarginsFixed(mAreMarginsFixed);
        mAdapter.setHeaderDisplay(mHeaderDisplay);
        mAdapter.setListenerOnItemClick(item -> {
            UserJourney userJourney = item.userJourney;
            onUserJourneyClick(userJourney);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadUserJourneys();
    }
    /**
     * With a logged-in user, requests that user's journeys asynchronously and stops the spinner in
     * both callbacks; without one, stops the spinner and shows the empty view at once. It runs on
     * every onResume and every swipe, so it can run many times, and each success replaces the
     * adapter.
     */
    private void reloadUserJourneys() {

        if (Contents.get().getUserManager().userLogged()) {
            final long id = Contents.get().getUserManager().getUser().getId();

            Contents.get().getInstantService().getUserJourneys(id, "", new Callback<UserJourneys>() {

                @Override
                public void success(UserJourneys userjourneys, Response response) {
                    // The UI work is posted to a Handler created on the callback's thread. It runs
                    // only if the activity exists, is not finishing and the body is non-null, and
                    // the spinner is stopped whatever the outcome.
                    new Handler().post(() -> {
                        if (getActivity() != null && !getActivity().isFinishing() && null != userjourneys) {
                            List<UserJourney> userJourneysList = filterUserJourneys(userjourneys);
                            buildAdapter();
                            if (userJourneysList.isEmpty()) {
                                // When filtering leaves nothing, the list is hidden and the empty
                                // view shown, and the new adapter is not attached.
                                mViews.noUserJourney();
                            } else {
                                mAdapter.setUserJourneys(userJourneysList);
                                // setUserJourneys fills the items before the adapter is attached,
                                // so attaching it here makes the list read the full item set.
                                mViews.setAdapter(mAdapter);
                                // Targets the first header for today or the inserted no-ride-today
                                // header; the index is -1 when the adapter has neither.
                                mViews.scrollToCurrentPosition(mAdapter.getIndexCurrentJourneyItem());
                            }
                        }
                        mViews.getRefreshLayout().setRefreshing(false);
                    });

                }

                @Override
                public void failure(RetrofitError error) {
                    mViews.getRefreshLayout().setRefreshing(false);
                    // Conversion errors, where the response body could not be parsed, are logged
                    // as errors; other kinds, such as network or HTTP failures, are logged only as
                    // warnings.
                    if (error.getKind() == RetrofitError.Kind.CONVERSION)
                        Timber.e(error);
                    else
                        Timber.w(error, "Failed to retrieve user journeys ");
                }


            });
        } else {
            mViews.getRefreshLayout().setRefreshing(false);
            // The empty view is touched only while the activity exists and is not finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            buildAdapter();
            mViews.noUserJourney();
        }
    }

    /**
     * Keeps every journey whose status is not 3, in the order the service returned them, and
     * returns an empty list for a null argument. For statuses 1, 3, 2 the result holds the first
     * and third journeys.
     */
    final List<UserJourney> filterUserJourneys(UserJourneys userJourneys) {
        List<UserJourney> userJourneyList = new ArrayList<>();
        if (null != userJourneys) {
            for (UserJourney userJourney : userJourneys.getUserjourneys())
                if (userJourney.getStatus() != 3) {
                    userJourneyList.add(userJourney);
                }
        }
        return userJourneyList;
    }
    /**
     * Opens the waiting room only for a non-null journey with a non-empty id; other taps do
     * nothing, such as a tap on the empty row under a no-ride-today header, whose journey is null.
     */
    private void onUserJourneyClick(UserJourney userJourney) {

        if (null != userJourney && null != userJourney.getId() && !TextUtils.isEmpty(userJourney.getId()))
            startWaitingRoom(userJourney);

    }
    /**
     * Passes the journey's id and ride-sharing type as intent extras; the key strings must match
     * the ones the receiving activity reads.
     */
    private void startWaitingRoom(UserJourney userJourney) {
        Intent intent = new Intent(getActivity(), WaitingRoomActivity.class);
        intent.putExtra("intent_ujid", userJourney.getId());
        intent.putExtra("intent_rstype", userJourney.getRidesharingtype());
        startActivity(intent);
    }

    @SuppressWarnings({"Convert2streamapi", "Guava", "Convert2Lambda"})
    private ArrayList<UserJourney> getUserJourney() {

        ArrayList<UserJourney> dummyUserJourneys = new ArrayList<>();

        dummyUserJourneys.add(UserJourney.dummyOneWayDriver());

        Date lastDate = null;

        UserJourney firstPassenger = UserJourney.dummyOneWayPassenger();
        dummyUserJourneys.add(firstPassenger);
        try {
            lastDate = DateTools.addHours(firstPassenger.getDepartureDate(), 2);
        } catch (ParseException e) {
            Timber.e(e);
            lastDate = null;
        }

        UserJourney firstDriver = UserJourney.dummyOneWayDriver();
        firstDriver.setDeparture(DateTools.getDateAsString(lastDate, firstDriver));
        dummyUserJourneys.add(firstDriver);

        try {
            lastDate = DateTools.addHours(firstDriver.getDepartureDate(), 2);
        } catch (ParseException e) {
            Timber.e(e);
        }

        UserJourney secondPassenger = UserJourney.dummyOneWayPassenger();
        secondPassenger.setDeparture(DateTools.getDateAsString(lastDate, secondPassenger));
        dummyUserJourneys.add(secondPassenger);

        try {
            lastDate = DateTools.addHours(secondPassenger.getDepartureDate(), 2);
        } catch (ParseException e) {
            Timber.e(e);
        }

        UserJourney seconDriver = UserJourney.dummyOneWayDriver();
        seconDriver.setDeparture(DateTools.getDateAsString(lastDate, seconDriver));

        dummyUserJourneys.add(seconDriver);


        dummyUserJourneys.add(UserJourney.dummyOneWayDriver());
        dummyUserJourneys.add(UserJourney.dummyOneWayPassenger());
        dummyUserJourneys.add(UserJourney.dummyOneWayDriver());
        dummyUserJourneys.add(UserJourney.dummyOneWayPassenger());

        dummyUserJourneys.add(UserJourney.dummyOneWayPassenger());
        dummyUserJourneys.add(UserJourney.dummyOneWayDriver());
        dummyUserJourneys.add(UserJourney.dummyOneWayPassenger());
        dummyUserJourneys.add(UserJourney.dummyOneWayDriver());
        dummyUserJourneys.add(UserJourney.dummyOneWayPassenger());
        // Orders by departure time, earliest first; when either departure cannot be parsed the
        // comparator returns 1.
        Collections.sort(dummyUserJourneys, new Comparator<UserJourney>() {
            @Override
            public int compare(UserJourney o1, UserJourney o2) {

                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = o1.getDepartureDate();
                } catch (ParseException e) {
                    Timber.e(e);
                }

                try {
                    d2 = o2.getDepartureDate();
                } catch (ParseException e) {
                    Timber.e(e);
                }
                if (d1 == null || d2 == null) {
                    return 1;
                } else {
                    return d1.getTime() <= d2.getTime() ? -1 : 1;
                }
            }
        });

        return dummyUserJourneys;

    }
    /**
     * Holds the list, the empty view and the refresh layout found in the fragment's layout, and
     * swaps visibility between the list and the empty view.
     */
    static class ViewHolder {
        private final View noUserJourneys;
        private final RecyclerView mRecyclerView;
        private SwipeRefreshLayout refreshLayout;
        public ViewHolder(View view) {
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            noUserJourneys = view.findViewById(R.id.no_userjourneys);
            refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
            if (refreshLayout != null) {
                refreshLayout.setEnabled(false);
            }

            // The empty view's button posts MainSectionEvent(Section.TRIP) on the default EventBus.
            noUserJourneys.findViewById(R.id.buttonEmptyView).setOnClickListener(v -> EventBus.getDefault().post(new MainSectionEvent(Section.TRIP)));
        }

        public void initViews(LinearLayoutManager gridSLM) {
            mRecyclerView.setLayoutManager(gridSLM);
        }
        public void setAdapter(RecyclerView.Adapter<?> adapter) {
            mRecyclerView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout;
            // noUserJourney does the reverse swap.
            noUserJourneys.setVisibility(View.INVISIBLE);
                        mRecyclerView.setAdapter(adapter);
        }
        public void addDecorator(Context context) {

            mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));

        }

        /**
         * Hides the list and shows the empty view.
         */
        final void noUserJourney(){
            mRecyclerView.setVisibility(View.INVISIBLE);
            noUserJourneys.setVisibility(View.VISIBLE);
        }

        /**
         * Jumps without animation to the index the fragment takes from the adapter, which can be
         * -1.
         */
        final void scrollToCurrentPosition(int indexCurrentJourneyItem) {
            mRecyclerView.scrollToPosition(indexCurrentJourneyItem);
        }
        public SwipeRefreshLayout getRefreshLayout() {
            return refreshLayout;
        }
    }


}
