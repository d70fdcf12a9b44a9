/*
 * Builds a fresh TripParameter for a trip search and stores it in Contents in place of the
 * previous one. One entry point starts from the current position and adjusts times and options to
 * the kind of data the destination POI carries. The other takes both endpoints and applies the
 * standard settings. In the standard case the departure is now, car is switched on unless both
 * park views are disabled, and bike follows the bike station setting.
 */
package com.is.android.views.trip.search;

import com.is.android.Contents;
import com.is.android.domain.network.location.Flight;
import com.is.android.domain.network.location.event.Event;
import com.is.android.domain.poi.POI;
import com.is.android.domain.trip.TripParameter;
import com.is.android.tools.date.DateTools;

import java.util.Date;

public class TripParameterFactory {

    public void buildTripParameterWithDestination(POI currentPOI, TripParameter.TripType type) {
        TripParameter tripParameter = new TripParameter();
        tripParameter.setFromCurrentPosition();
        tripParameter.setTo(currentPOI);
        tripParameter.resetToDefaultModes();
        // The type set here stays for flights and the standard case, but events overwrite it
        // below. currentPOI must be non-null, and a POI whose data is null takes the standard
        // branch.
        tripParameter.setType(type);

        //Set parameters according to the type of POI
        if (currentPOI.getData() != null && currentPOI.getData().isFlight()) { //Flight: arrival time from the flight timetable
            tripParameter.setBikeActive(false);
            // The stored flight date and time are joined with a space and ":00" is appended, so a
            // time of 14:30 becomes 14:30:00 after the date.
            tripParameter.clearDepartureTime();
            //Add arrival time according to the stored flight date and time
            tripParameter.setArrivalTime(((Flight) currentPOI.getData()).getDeparturedate() + " " + ((Flight) currentPOI.getData()).getDeparturetime() + ":00");
        }

        // This test is chained to the flight one, so a flight keeps its arrival time and never
        // reaches the else branch.
        else if (currentPOI.getData() != null && currentPOI.getData().isEvent()) { //Event: depart at the event start, or now if already started
            Event e = (Event) currentPOI.getData();
            tripParameter.setBikeActive(false);
            tripParameter.clearDepartureTime();

            Date startDate = DateTools.parseISO8601Date(e.getStartDate());
            Date now = new Date();
            // Example: a start of 18:00 at 17:00 gives DEPARTURE at 18:00, while a start of 16:00
            // gives GONOW leaving now.
            tripParameter.setType(startDate.before(now) ? TripParameter.TripType.GONOW : TripParameter.TripType.DEPARTURE);
            tripParameter.setDepartureTime(startDate.before(now) ? now : startDate);
        } else {
            tripParameter.clearDepartureTime();
            tripParameter.clearArrivalTime();
            // Car is only ever switched on. When both park views are disabled, it stays as
            // resetToDefaultModes left it.
            tripParameter.setDepartureTime(new Date());

            if (!Contents.get().getNetwork().disableViewPark() || !Contents.get().getNetwork().disableViewParkAndRide())
                tripParameter.setCarActive(true);

            tripParameter.setBikeActive(Contents.get().getNetwork().disableViewBikeStation() == false);
        }

        // Applied on every path, after the type-specific settings.
        tripParameter.setRideSharingType();//default sharing type

        // The stored parameter is replaced only after the new one is fully built.
        Contents.get().clearTripParameters();
        Contents.get().setTripParameters(tripParameter);
    }

    public void buildTripParameterFroTo(POI from, POI to, TripParameter.TripType type) {
        TripParameter tripParameter = new TripParameter();
        tripParameter.setFrom(from);
        tripParameter.setTo(to);
        tripParameter.resetToDefaultModes();
        tripParameter.setType(type);
        tripParameter.clearDepartureTime();
        tripParameter.clearArrivalTime();
        // Unlike the destination-only builder, no POI data is inspected, so every pair gets the
        // standard settings.
        tripParameter.setDepartureTime(new Date());

        if (!Contents.get().getNetwork().disableViewPark() || !Contents.get().getNetwork().disableViewParkAndRide())
            tripParameter.setCarActive(true);

        tripParameter.setBikeActive(Contents.get().getNetwork().disableViewBikeStation() == false);
        tripParameter.setRideSharingType();
        Contents.get().clearTripParameters();
        Contents.get().setTripParameters(tripParameter);
    }
}
