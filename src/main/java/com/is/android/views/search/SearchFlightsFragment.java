/*
 * Shows upcoming flight departures or arrivals in a list inside SearchTabActivity and lets the
 * user pick another date. The position given to newInstance picks the direction: 0 loads
 * departures and 1 loads arrivals. onViewCreated sets the icon, wires the date field and starts
 * the first request for the current date. A later date choice calls updateTimetable, which sends
 * the date label text as the request date. Each successful reply rebuilds the adapter after
 * dropping flights already past, and a row tap is handed to the host activity.
 */
package com.is.android.views.search;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.FlightsResponse;
import com.is.android.domain.network.location.Flight;
import com.is.android.tools.date.DateTools;
import com.is.android.tools.date.FlightDateFormatRequest;
import com.is.android.views.base.fragments.GenericListFragment;
import com.is.android.views.flights.FlightAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class SearchFlightsFragment extends GenericListFragment<Flight> {

    public final static String INTENT_SRC_FLIGHT = "intentsrcflight";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Date dateTime;
    private View rootView;
    private FlightAdapter adapter;

    private TextView textDateTime;
    /**
     * Set only through newInstance; values other than 0 and 1 send no request and keep the
     * layout's icon.
     */
    private int position;

    public static SearchFlightsFragment newInstance(int position) {
        SearchFlightsFragment fragment = new SearchFlightsFragment();
        fragment.setPosition(position);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootContainer, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_flights_fragment, rootContainer, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        final ImageView icon = rootView.findViewById(R.id.ic_flight);
        if(position == 1) {
            icon.setImageResource(R.drawable.ic_flight_land_black_24dp);
        } else if(position == 0) {
            icon.setImageResource(R.drawable.ic_mode_flight);
        }

        manageDateTime();
        // The cast means the fragment must be hosted by SearchTabActivity; when that activity's
        // source resource id is R.id.go_now, the date field is disabled.
        if( ((SearchTabActivity)getActivity()).getSourceResourceId() == R.id.go_now) {
            textDateTime.setEnabled(false);
        }

        initListView();
    }

    @Override
    public void onListItemClicked(View v, int position) {
        // Reads the item from the list view's own adapter at the clicked position; a null item is
        // logged and ignored.
        final Flight f = (Flight) getListView().getAdapter().getItem(position);
        if (f == null) {
            Timber.i("onListItemClicked: poi or poi null!");
            return;
        }
        ((SearchTabActivity)getActivity()).onFlightItemClicked(f);
    }

    private void setPosition(int position) {
        this.position = position;
    }

    private void initListView() {
        init(rootView);

        Callback<FlightsResponse> callback = new Callback<FlightsResponse>() {
            @Override
            public void success(FlightsResponse flightResponse, Response response) {
                if (flightResponse == null) {
                    buildFlightInfo(new ArrayList<Flight>());
                } else {
                    // Any position other than 0 reads arrivals here, matching the request sent for
                    // position 1. The cast needs the response lists to be ArrayList instances. A
                    // null list becomes an empty one, so the adapter is still rebuilt and shows no
                    // rows.
                    final ArrayList<Flight> listFlight = (ArrayList<Flight>) ((position == 0) ? flightResponse.getDepartures() : flightResponse.getArrivals());
                    if (listFlight == null || listFlight.size() == 0) {
                        buildFlightInfo(new ArrayList<Flight>());
                    } else {
                        buildFlightInfo(listFlight);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion errors are logged; other failures leave the current list as it
                // is.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
            }
        };
        if (position == 0) {
            Contents.get().getInstantService().getFlightDepartures("", DateTools.getNowDateAsString(new FlightDateFormatRequest()), callback);
        } else if (position == 1) {
            Contents.get().getInstantService().getFlightArrivals("", DateTools.getNowDateAsString(new FlightDateFormatRequest()), callback);
        }
    }

    private void buildFlightInfo(ArrayList<Flight> listFlight) {

        // A new adapter is created for every reply and passed to buildAdapter, so the list shows
        // whichever reply arrived last.
        adapter = new FlightAdapter(getActivity(), position);
        ArrayList<Flight> listFlightFinal = removeFlightAlreadyPass(listFlight);
        if (adapter != null) {
            adapter.update(listFlightFinal);
            buildAdapter(adapter);
        }
    }

    private ArrayList<Flight> removeFlightAlreadyPass(ArrayList<Flight> list) {
        // A flight is kept when its time is at or after now and dropped when strictly before it.
        // For example, with now at 10:00 a flight at 09:59 is removed and one at 10:00 stays; the
        // remaining flights keep their order.
        final Date now = DateTools.getNowDate(new FlightDateFormatRequest());
        ArrayList<Flight> listFlight = new ArrayList<>();
        for (Flight flight : list) {
            if (flight.getDate().getTime().before(now)) {
                continue;
            }
            listFlight.add(flight);
        }
        return listFlight;
    }

    private void manageDateTime() {
        textDateTime = rootView.findViewById(R.id.date_time_text);
        textDateTime.setClickable(true);
        textDateTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePicker();
            }
        });

        textDateTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });

        // Both a click and gaining focus open the picker. The starting date is now, and when the
        // network disables future trips the field is locked to today at once.
        setDateTime(new GregorianCalendar().getTime(), Contents.get().getNetwork().disableTpFutur());
    }

    private void setDateTime(Date time, boolean disableFuture) {
        dateTime = time;
        if(textDateTime != null ) {
            // With future trips disabled, the label shows the "today" string, turns grey and loses
            // its click listener. Otherwise it shows the date as yyyy-MM-dd.
            if (disableFuture) {
                textDateTime.setText(getResources().getString(R.string.today));
                textDateTime.setTextColor(getResources().getColor(R.color.grey_is));
                textDateTime.setOnClickListener(null);
            } else {
                textDateTime.setText(dateFormat.format(dateTime));
            }
        }
    }

    private void showDatePicker() {
        final Calendar cal = new GregorianCalendar();
        cal.setTime(dateTime);
        final Calendar today = new GregorianCalendar();
        final Calendar maxDate = new GregorianCalendar();
        // A maximum of -1 means no upper bound, so neither the clamp nor the picker's max date is
        // applied. The picker opens on the stored date and cannot go before the current moment.
        final int maxDay = Contents.get().getNetwork().getMaxFuturDay();
        if (maxDay != -1) maxDate.add(Calendar.DATE, maxDay);
        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                cal.set(Calendar.YEAR, view.getYear());
                cal.set(Calendar.MONTH, view.getMonth());
                cal.set(Calendar.DATE, view.getDayOfMonth());
                // The chosen day keeps the time of day of the stored date and is then clamped. A
                // day past maxDate gives maxDate, a day later than the moment the dialog opened is
                // kept, and anything else gives today. For example, with a 30-day limit, picking a
                // day 40 days ahead stores the date 30 days ahead.
                if (maxDay != -1 && cal.getTime().getTime() - maxDate.getTime().getTime() > 0) {
                    setDateTime(maxDate.getTime(), Contents.get().getNetwork().disableTpFutur());
                } else if (cal.getTime().getTime() - today.getTime().getTime() > 0) {
                    setDateTime(cal.getTime(), Contents.get().getNetwork().disableTpFutur());
                } else {
                    setDateTime(today.getTime(), Contents.get().getNetwork().disableTpFutur());
                }
                updateTimetable();
            }
        };

        final DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.AlertDialogCustom, datePickerListener, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        dialog.getDatePicker().setMinDate(today.getTime().getTime());
        if (maxDay != -1) dialog.getDatePicker().setMaxDate(maxDate.getTime().getTime());

        dialog.show();
    }


    private void updateTimetable() {
        Callback callback = new Callback<FlightsResponse>() {
            @Override
            public void success(FlightsResponse flightResponse, Response response) {
                if (flightResponse == null) {
                    buildFlightInfo(new ArrayList<Flight>());
                } else {
                    final ArrayList<Flight> listFlight = (ArrayList<Flight>) ((position == 0) ? flightResponse.getDepartures() : flightResponse.getArrivals());
                    if (listFlight == null || listFlight.size() == 0) {
                        buildFlightInfo(new ArrayList<Flight>());
                    } else {
                        buildFlightInfo(listFlight);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
            }
        };
        // The request date is the label text, so it relies on the yyyy-MM-dd form written by
        // setDateTime.
        if (position == 0) {
            Contents.get().getInstantService().getFlightDepartures("", "" + textDateTime.getText(), callback);
        } else if (position == 1) {
            Contents.get().getInstantService().getFlightArrivals("", "" + textDateTime.getText(), callback);
        }
    }


}
