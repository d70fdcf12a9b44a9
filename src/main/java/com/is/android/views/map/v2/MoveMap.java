/*
 * Draws one category of transport location at a time on a map fragment. update picks the category,
 * pulls its list from the shared Contents singleton and hands it to a display method. That method
 * adds each usable entry to the overlay kept for that category and collects its position.
 * setDataOnMap then pushes the overlay's markers to the map view and fits the camera around those
 * positions. The six overlays are built by newInstance with the caller's context, or by onCreate
 * when still missing, and must exist before update runs because every display method writes into
 * them.
 */
package com.is.android.views.map.v2;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.overlay.BikeOverlay;
import com.is.android.components.overlay.CarOverlay;
import com.is.android.components.overlay.MapOverlay;
import com.is.android.components.overlay.ParkAndRideOverlay;
import com.is.android.components.overlay.ParksOverlay;
import com.is.android.domain.network.location.airport.Airport;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.domain.ridesharing.RideSharingPark;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.Airpark;
import com.is.android.helper.Constants;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.views.base.fragments.GenericMapFragment;

import java.util.ArrayList;
import java.util.List;

public class MoveMap extends GenericMapFragment {

	/**
	 * Car parks, airport parks and ride-sharing parks use three separate ParksOverlay instances,
	 * so each category keeps its own marker set.
	 */
	private ParksOverlay parksOverlay;
	private ParksOverlay airParksOverlay;
	private ParksOverlay rsParksOverlay;
	private BikeOverlay bikeOverlay;

	private ParkAndRideOverlay parksAndRideOverlay;

	private CarOverlay carOverlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bikeOverlay stands for all six overlays, which initOverlays always sets together. It is
		// null here when the fragment was built without newInstance, for example when the
		// framework recreates it through the no-argument constructor.
		if (bikeOverlay == null) {
			initOverlays(getActivity());
		}
	}

	/**
	 * Overlays are built from the passed context here because getActivity() returns null until the
	 * fragment is attached.
	 */
	public static MoveMap newInstance(Context context, MapViewCreatedListener callback, boolean liteMode){
		MoveMap moveMap = new MoveMap();
		moveMap.initOverlays(context);
		moveMap.setCallback(callback);
		moveMap.setLiteMode(liteMode);
		return moveMap;
	}

	private void initOverlays(Context context){
		bikeOverlay = new BikeOverlay(context);
		parksAndRideOverlay = new ParkAndRideOverlay(context);
		carOverlay = new CarOverlay(context);
		parksOverlay = new ParksOverlay(context);
		rsParksOverlay = new ParksOverlay(context);
		airParksOverlay = new ParksOverlay(context);
	}

	/**
	 * Modes without a case fall out of the switch and draw nothing, and a null mode throws
	 * NullPointerException at the switch.
	 */
	public void update(Modes mode) {
        switch (mode) {
            case BIKE:
                Contents contents = Contents.get();
                displayBikes(contents.getBikeSharingStationManager()
						.getBikes());
                break;
            case PARKANDRIDE:
                displayParkAndRide(Contents.get().getParkManager()
						.getParkAndRide());
                break;
            case CAR:
                displayCar(Contents.get().getCarSharingStationManager()
						.getCars());
                break;
            case PARK:
                displayParks(Contents.get().getParkManager().getParks());
                break;
            case AIRPARK:
                // Only the first airport of the manager is shown. With no airports nothing is
                // drawn and the camera does not move.
                Airport airport = null;
				if (Contents.get().getAirportManager().hasAirports()){
					airport = Contents.get().getAirportManager().getAirports().get(0);
				}
				if (airport != null) {
					displayAirParks((ArrayList<Airpark>) airport.getParks());
				}
                break;
            case RSP:
                displayRsPark(Contents.get().getParkManager().getRideSharingParks());
                break;
		}
	}

    /**
     * Realtime parks get a marker coloured from their free-space count by
     * Tools.getContainerColorPark, and the others get the fixed park icon. Every park is added and
     * its position counts in the camera fit, with no coordinate filter, so the list must not be
     * null.
     */
    private void displayRsPark(List<RideSharingPark> parks) {
        List<LatLng> positions = new ArrayList<>();
        for (RideSharingPark p : parks) {
			if (p.isRealtime()) {
				rsParksOverlay.addItem(p, Tools.getContainerColorPark(p.getAvailableparks()));
			} else {
				rsParksOverlay.addItem(p, R.drawable.ic_mode_park);
			}
			positions.add(p.getPosition());
		}
        setDataOnMap(rsParksOverlay, positions);
    }

    /**
     * Uses the same marker rule as displayRsPark, applied to the airport's parks through their
     * Park type.
     */
    private void displayAirParks(ArrayList<Airpark> parks) {
		List<LatLng> positions = new ArrayList<>();
		for (Park p : parks) {
			if (p.isRealtime()) {
                airParksOverlay.addItem(p, Tools.getContainerColorPark(p.getAvailableparks()));
			} else {
				airParksOverlay.addItem(p, R.drawable.ic_mode_park);
			}
			positions.add(p.getPosition());
		}
        setDataOnMap(airParksOverlay, positions);
	}

	/**
	 * As for the other modes, the stations are added to the overlay, pushed to the map and the
	 * camera is centred on them.
	 */
	private void displayBikes(List<BikeSharingStation> stations) {
		List<LatLng> positions = new ArrayList<LatLng>();
        // A null list adds nothing. setDataOnMap still runs, and with no positions the camera
        // stays where it is.
        if (stations != null) {
            for (BikeSharingStation s : stations) {
                // Stations with a latitude or longitude within Constants.EPSILON of zero are
                // skipped entirely, so both must be clearly non-zero. A station at (0, 6.1) gets
                // no marker and no part in the camera fit.
                if (Math.abs(s.getLat() - 0.0) > Constants.EPSILON
                        && Math.abs(s.getLon() - 0.0) > Constants.EPSILON) {
                    bikeOverlay.addItem(s);
                    positions.add(s.getPosition());
                }
            }
        }
        setDataOnMap(bikeOverlay, positions);
	}

	private void displayParks(List<Park> parks) {
		List<LatLng> positions = new ArrayList<LatLng>();
        if (parks != null) {
            for (Park s : parks) {
                if (Math.abs(s.getLat() - 0.0) > Constants.EPSILON
                        && Math.abs(s.getLon() - 0.0) > Constants.EPSILON) {
                    parksOverlay.addItem(s);
                    positions.add(s.getPosition());
                }
            }
        }
        setDataOnMap(parksOverlay, positions);
	}

	/**
	 * Markers are pushed on every call. The camera is fitted only when there is at least one
	 * position and both the map view and the activity are present, with the padding read in pixels
	 * from R.dimen.default_padding_level.
	 */
	private void setDataOnMap(MapOverlay overlay, List<LatLng> positions) {
		MapTools.addMarkers(overlay, getMapView());
		if (!positions.isEmpty() && getMapView() != null && getActivity() != null) {
            MapTools.centerMap(positions,
                    getMapView(),
					getActivity().getResources().getDimensionPixelSize(R.dimen.default_padding_level));
        }
	}

	private void displayCar(List<CarSharingStation> stations) {
        List<LatLng> positions = new ArrayList<>();
        if (stations != null) {
			for (CarSharingStation s : stations) {
                if (Math.abs(s.getLat() - 0.0) > Constants.EPSILON
                        && Math.abs(s.getLon() - 0.0) > Constants.EPSILON) {
                    carOverlay.addItem(s);
                    positions.add(s.getPosition());
                }
			}
		}
        setDataOnMap(carOverlay, positions);
	}

	private void displayParkAndRide(List<ParkAndRide> parks) {
		List<LatLng> positions = new ArrayList<LatLng>();
		if(parks != null){
            for (ParkAndRide s : parks) {
                if (Math.abs(s.getLat() - 0.0) > Constants.EPSILON
                        && Math.abs(s.getLon() - 0.0) > Constants.EPSILON) {
                    parksAndRideOverlay.addItem(s);
                    positions.add(s.getPosition());
                }
            }
        }
        setDataOnMap(parksAndRideOverlay, positions);
    }

}
