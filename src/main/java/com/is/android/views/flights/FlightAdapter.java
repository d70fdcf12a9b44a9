/*
 * Binds Flight objects to flight board rows showing time, flight number, an airline icon, a place
 * name and a coloured status badge. The position field chooses the board. With 0 each row shows
 * departure time and first destination; any other value shows arrival time and first origin. The
 * three-argument constructor also builds a date/time section index from the flight list for
 * SectionIndexer. The other constructors leave dateIndexer and sections null, so the
 * SectionIndexer methods rely on that constructor. getView inflates a fresh row every call and
 * resets the badge before choosing its colour and text from the flight state.
 */
package com.is.android.views.flights;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.domain.network.location.Destination;
import com.is.android.domain.network.location.Flight;
import com.is.android.domain.network.location.FlightState;
import com.is.android.views.base.adapter.UpdatableAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Adapter for all Flights
 */

public class FlightAdapter extends UpdatableAdapter<Flight> implements SectionIndexer {

    /**
     * Airline id that, when equal to the flight's airline id, makes the icon_airfrance view
     * visible.
     */
    private static final String AIRFRANCE_AIRLINEID = "AF";
    /**
     * Board selector: 0 for departures, anything else for arrivals. getView's parameter has the
     * same name, hence this.position there.
     */
    private int position;

    /**
     * Maps each section key to the list index where it starts, keeping insertion order.
     */
    LinkedHashMap<String, Integer> dateIndexer;
    /**
     * Same keys as dateIndexer in the same order; sections[i] is the key for section i.
     */
    String[] sections;

    public FlightAdapter(Context context) {
        super(context);
    }

    public FlightAdapter(Context context, int position) {
        super(context);
        this.position = position;
    }

    public FlightAdapter(Context context, int position, ArrayList<Flight> flightList) {
        super(context);
        this.position = position;
        dateIndexer = new LinkedHashMap<String, Integer>();
        int count = flightList.size();
        // No built key can equal a single space because every key contains "/", so index 0 always
        // starts a section.
        String previousKey = " ";
        for (int i = 0; i < count; i++) {
            Calendar calendar = flightList.get(i).getDate();
            // Calendar.MONTH is zero-based and HOUR is the 12-hour field, with no zero padding. A
            // flight on 14 March at 14:05 gives the key "14/2 2:5".
            String date = (calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.MONTH));
            String time = (calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE));
            String key = date + " " + time;
            // Only adjacent duplicates are merged. If a key comes back later, put moves its index
            // to the later position, while LinkedHashMap keeps its first place in order. Keys A,
            // A, B, A give A→3 and B→2, with sections [A, B].
            if (!key.equals(previousKey)) {
                dateIndexer.put(key, i);
                previousKey = key;
            }
        }


        Set<String> keys = dateIndexer.keySet();

        // The key set is copied in map order into the sections array.
        ArrayList<String> dateList = new ArrayList<String>(keys);
        sections = new String[dateList.size()];
        dateList.toArray(sections);
    }

    @Override
    public String getEmptyListMessage() {
        // With no context an empty message is returned instead of reading resources.
        if (getContext() != null) {
            return getContext().getResources().getString(R.string.no_flights);
        } else {
            return "";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        Flight flight = getItem(position);
        // convertView is ignored and a new row inflated each call, so every row starts from layout
        // defaults and no badge colour or visibility carries over.
        view = getLayoutInflater().inflate(R.layout.flight_departure_item, null);

        // Reads the board field, not the row index passed to this method.
        if (this.position == 0) {
            // If the position is the depart one, take the departure time
            String departuretime = flight.getDeparturetime();
            ((TextView) view.findViewById(R.id.hours_departures)).setText(departuretime);
        } else {
            // Else take the arrival time
            String arrivaltime = flight.getArrivaltime();
            ((TextView) view.findViewById(R.id.hours_departures)).setText(arrivaltime);
        }
        String airlineflight = flight.getAirlineflight();
        ((TextView) view.findViewById(R.id.vol_number)).setText(airlineflight);

        // INVISIBLE rather than GONE keeps the icon's space, so rows without it stay aligned.
        if (flight != null && flight.getAirlineid().equals(AIRFRANCE_AIRLINEID)) {
            view.findViewById(R.id.icon_airfrance).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.icon_airfrance).setVisibility(View.INVISIBLE);
        }

        // The "unknown" text stays when the relevant list is null or empty; only the first
        // destination or origin is used.
        String destinationName = getContext().getResources().getString(R.string.dest_unknown);
        if (this.position == 0) {
            if (flight.getDestinations() != null && flight.getDestinations().size() > 0) {
                Destination destination = (Destination) flight.getDestinations().get(0);
                destinationName = destination.getName();
            }
        } else {
            if (flight.getOrigins() != null && flight.getOrigins().size() > 0) {
                Destination destination = (Destination) flight.getOrigins().get(0);
                destinationName = destination.getName();
            }
        }
        ((TextView) view.findViewById(R.id.dest_name)).setText(destinationName);

        // The badge is made visible with the default colour before the switch. Only NONE hides it,
        // and only CHECKIN_OPENED, BOARDING_OPENED, DELAYED, CANCELLED and a delayed ONTIME
        // recolour it.
        view.findViewById(R.id.container_state).setVisibility(View.VISIBLE);
        view.findViewById(R.id.container_state).setBackgroundColor(getActivity().getResources().getColor(R.color.is_flight_state_color_default));
        switch (flight.getState()) {

            case NONE:
                view.findViewById(R.id.container_state).setVisibility(View.INVISIBLE);
                break;

            case CHECKIN_OPENED:
                view.findViewById(R.id.container_state).setBackgroundColor(getActivity().getResources().getColor(R.color.is_green));
                ((TextView) view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.checkinopen).toUpperCase(Locale.getDefault()));
                break;

            case CHECKIN_CLOSED:
                ((TextView) view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.checkinclose).toUpperCase(Locale.getDefault()));
                break;

            case BOARDING_OPENED:
                view.findViewById(R.id.container_state).setBackgroundColor(getActivity().getResources().getColor(R.color.is_green));
                ((TextView) view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.boardingopen).toUpperCase(Locale.getDefault()));
                break;

            case BOARDING_CLOSED:
                ((TextView) view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.boardingclose).toUpperCase(Locale.getDefault()));
                break;

            case EXPECTED:
                // A device language code containing "fr" picks the French server message; any
                // other language gets the English one. Either is upper-cased with the default
                // locale.
                if (Locale.getDefault().getLanguage().contains("fr")) {
                    ((TextView) view.findViewById(R.id.state)).setText(flight.getFlightstatemessfr().toUpperCase(Locale.getDefault()));
                } else {
                    ((TextView) view.findViewById(R.id.state)).setText(flight.getFlightstatemessen().toUpperCase(Locale.getDefault()));
                }
                break;

            case DELAYED:
                view.findViewById(R.id.container_state).setBackgroundColor(getActivity().getResources().getColor(R.color.is_orange));
                if (Locale.getDefault().getLanguage().contains("fr")) {
                    ((TextView) view.findViewById(R.id.state)).setText(flight.getFlightstatemessfr().toUpperCase(Locale.getDefault()));
                } else {
                    ((TextView) view.findViewById(R.id.state)).setText(flight.getFlightstatemessen().toUpperCase(Locale.getDefault()));
                }
                break;

            case DIVERTED:
                ((TextView) view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.diverted).toUpperCase(Locale.getDefault()));
                break;

            case CANCELLED:
                view.findViewById(R.id.container_state).setBackgroundColor(getActivity().getResources().getColor(R.color.is_red));
                ((TextView) view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.cancelled).toUpperCase(Locale.getDefault()));
                break;

            case ONTIME:
                // An on-time flight whose French message contains "Retard" is shown as delayed,
                // with an orange badge and the server message. Its state is also rewritten to
                // DELAYED's value on the Flight object held by the adapter.
                if (flight.getFlightstatemessfr() != null && flight.getFlightstatemessfr().contains("Retard")) {
                    flight.setFlightstate(FlightState.DELAYED.getState());
                    view.findViewById(R.id.container_state).setBackgroundColor(getActivity().getResources().getColor(R.color.is_orange));
                    if (Locale.getDefault().getLanguage().contains("fr")) {
                        ((TextView) view.findViewById(R.id.state)).setText(flight.getFlightstatemessfr().toUpperCase(Locale.getDefault()));
                    } else {
                        ((TextView) view.findViewById(R.id.state)).setText(flight.getFlightstatemessen().toUpperCase(Locale.getDefault()));
                    }
                } else {
                    ((TextView) view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.ontime).toUpperCase(Locale.getDefault()));
                }
                break;

            case ARRIVED:
                if (Locale.getDefault().getLanguage().contains("fr")) {
                    ((TextView) view.findViewById(R.id.state)).setText(flight.getFlightstatemessfr().toUpperCase(Locale.getDefault()));
                } else {
                    ((TextView) view.findViewById(R.id.state)).setText(flight.getFlightstatemessen().toUpperCase(Locale.getDefault()));
                }
                break;

            case TAKEOFF:
                if (Locale.getDefault().getLanguage().contains("fr")) {
                    ((TextView) view.findViewById(R.id.state)).setText(flight.getFlightstatemessfr().toUpperCase(Locale.getDefault()));
                } else {
                    ((TextView) view.findViewById(R.id.state)).setText(flight.getFlightstatemessen().toUpperCase(Locale.getDefault()));
                }
                break;

            case LANDED:
                ((TextView) view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.landed).toUpperCase(Locale.getDefault()));
                break;

            // Other states keep the visible default-coloured badge with the layout's own state
            // text.
            default:
                break;

        }
        return view;
    }

    @Override
    public int getPositionForSection(int i) {
        // Returns the first list index of section i. It needs the index built by the
        // three-argument constructor, and i must be within sections.
        return dateIndexer.get(sections[i]);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Not implemented: always reports the first section
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Null unless the three-argument constructor built the index.
        return sections;
    }

}
