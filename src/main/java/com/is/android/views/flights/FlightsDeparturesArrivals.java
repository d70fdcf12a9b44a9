/*
 * Shows today's flights of the airport in two tabs. The pager adapter makes one
 * FlightsListFragment per tab and passes the tab index as an argument. When its view is created,
 * each fragment asks the instant service for today's departures or arrivals. It then drops the
 * flights already past and builds the list from the rest. A failed call and a null response both
 * lead to showFlights(null), so they show an empty list.
 */
package com.is.android.views.flights;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.FlightsResponse;
import com.is.android.domain.network.location.Flight;
import com.is.android.tools.date.DateTools;
import com.is.android.tools.date.FlightDateFormatRequest;
import com.is.android.views.base.fragments.GenericListFragment;
import com.is.android.views.base.fragments.ViewPagerTabFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * Flights section: today's departures and arrivals of the airport, each in its tab, from now on.
 */
public class FlightsDeparturesArrivals extends ViewPagerTabFragment {

    /**
     * The tab indexes also serve as the argument that tells a list fragment which direction to
     * load.
     */
    private static final int TAB_DEPARTURES = 0;
    private static final int TAB_ARRIVALS = 1;

    @Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        return new ToolbarOptions.Builder().setTitle(getString(R.string.nav_flight)).build();
    }

    @Override
    protected NavigationAdapter buildAdapter() {
        return new FlightsPagerAdapter(getChildFragmentManager());
    }

    private class FlightsPagerAdapter extends NavigationAdapter {
        FlightsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two tabs, departures then arrivals.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than TAB_DEPARTURES is titled arrivals.
            return getString(position == TAB_DEPARTURES ? R.string.flights_departures : R.string.flights_arrivals).toUpperCase(Locale.getDefault());
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A new fragment per page, built through newInstance so its direction is kept in the
            // arguments bundle when the fragment is recreated.
            return FlightsListFragment.newInstance(position);
        }
    }

    /**
     * The flights of one direction, loaded when the page is created.
     */
    public static class FlightsListFragment extends GenericListFragment<Flight> {
        private static final String ARGS_POSITION = "position";
        private FlightAdapter adapter;

        static FlightsListFragment newInstance(int position) {
            FlightsListFragment fragment = new FlightsListFragment();
            Bundle args = new Bundle();
            args.putInt(ARGS_POSITION, position);
            fragment.setArguments(args);
            return fragment;
        }

        private int getPosition() {
            // Without arguments the fragment falls back to departures.
            return getArguments() != null ? getArguments().getInt(ARGS_POSITION) : TAB_DEPARTURES;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The spinner runs until showFlights, which stops it whichever way the call ends,
            // unless the view is gone by then.
            startSpinner();
            Callback<FlightsResponse> callback = new Callback<FlightsResponse>() {
                @Override
                public void success(FlightsResponse flightsResponse, Response response) {
                    // Only the list of this tab's direction is kept.
                    List<Flight> flights = flightsResponse == null ? null
                            : getPosition() == TAB_DEPARTURES ? flightsResponse.getDepartures() : flightsResponse.getArrivals();
                    showFlights(flights);
                }

                @Override
                public void failure(RetrofitError error) {
                    Timber.w(error);
                    showFlights(null);
                }
            };
            // Today's date, in the flight request format, selects the flights of the day.
            String today = DateTools.getNowDateAsString(new FlightDateFormatRequest());
            if (getPosition() == TAB_DEPARTURES) {
                Contents.get().getInstantService().getFlightDepartures("", today, callback);
            } else {
                Contents.get().getInstantService().getFlightArrivals("", today, callback);
            }
        }

        private void showFlights(@Nullable List<Flight> flights) {
            // The call can answer after the fragment has left the screen; without a view or an
            // activity, nothing is drawn.
            if (getActivity() == null || getView() == null) {
                return;
            }
            stopSpinner();
            Date now = DateTools.getNowDate(new FlightDateFormatRequest());
            ArrayList<Flight> upcoming = new ArrayList<>();
            if (flights != null) {
                for (Flight flight : flights) {
                    // A flight is kept if it has no date or its time is not before now. With now
                    // at 10:00, a 09:59 flight is dropped and a 10:00 one is kept.
                    if (flight.getDate() == null || !flight.getDate().getTime().before(now)) {
                        upcoming.add(flight);
                    }
                }
            }
            // A new adapter is built on every load and handed to the list.
            adapter = new FlightAdapter(getActivity(), getPosition(), upcoming);
            adapter.update(upcoming);
            buildAdapter(adapter);
        }

        @Override
        public void onListItemClicked(View v, int position) {
            // The list only informs.
        }
    }
}
