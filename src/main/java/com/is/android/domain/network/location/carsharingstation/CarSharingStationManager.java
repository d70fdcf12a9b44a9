/*
 * Fetches the car sharing stations through the instant service, keeps them in a list, and hands
 * them to the POI manager for the map. callCars starts an asynchronous request. On a non-empty
 * answer it stores the raw response, lets onSuccessCars copy the stations and the timestamp and
 * refresh the CAR_SHARING points, and then tells the callback passed in and the stored listener
 * that data is ready. Empty answers and errors reach the same two receivers through onDataEmpty
 * and onDataError. Parceling keeps the station list, the raw response and the timestamp but not
 * the listener, so setListener must be called again after a restore.
 */
package com.is.android.domain.network.location.carsharingstation;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.Contents;
import com.is.android.data.local.ManagerInterface;
import com.is.android.domain.CarSharingStationsResponse;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI.POIMode;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Manager that gets & sets stations vehicles.
 */
public class CarSharingStationManager implements Parcelable {

    /**
     * This receiver is set through setListener and outlives single calls. It is told of every
     * request outcome after the per-call callback.
     */
    private ManagerInterface listener;

    /**
     * setCars refills this same list instance and never replaces it.
     */
    private ArrayList<CarSharingStation> cars = new ArrayList<>();
    private CarSharingStationsResponse rawCars;
    private String lastUpdate;

    public CarSharingStationManager() {
    }

    public void setListener(ManagerInterface managerInterface) {
        this.listener = managerInterface;
    }

    public boolean hasCars() {
        // Returns false for a null list and for an empty one.
        return !(cars == null || cars.isEmpty());
    }

    public ArrayList<CarSharingStation> getCars() {
        return cars;
    }

    /**
     * Clears and refills the existing list, so a reference taken earlier from getCars sees the new
     * stations. carsList must not be null.
     */
    public void setCars(ArrayList<CarSharingStation> carsList) {
        cars.clear();
        cars.addAll(carsList);
    }

    public CarSharingStationsResponse getRawCars() {
        return rawCars;
    }

    public void setRawCars(CarSharingStationsResponse rawCars) {
        this.rawCars = rawCars;
    }

    public void callCars(Context activity, final ManagerInterface managerInterface) {
        // The callback runs later, so cars and rawCars keep their old values until the response
        // arrives.
        Contents.get().getInstantService().getCarSharingStations("", new Callback<CarSharingStationsResponse>() {
            @Override
            public void success(CarSharingStationsResponse carSharingStationsResponse, Response response) {
                // A null response, a null station list or an empty one all count as empty data;
                // only a response with a non-null list reaches onSuccessCars.
                if(carSharingStationsResponse == null || carSharingStationsResponse.getCarsharingstations() == null ||
                        carSharingStationsResponse.getCarsharingstations().size() == 0) {
                    if (managerInterface != null) {
                        managerInterface.onDataEmpty();
                    }
                    if (listener != null) {
                        listener.onDataEmpty();
                    }
                } else {
                    setRawCars(carSharingStationsResponse);
                    onSuccessCars(carSharingStationsResponse);
                    if (managerInterface != null) {
                        managerInterface.onDataReady();
                    }
                    if (listener != null) {
                        listener.onDataReady();
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion errors are logged here. Other kinds go straight to the
                // receivers.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                // Both receivers get the same error message, the per-call callback first.
                if (managerInterface != null) {
                    managerInterface.onDataError(error.getMessage());
                }
                if (listener != null) {
                    listener.onDataError(error.getMessage());
                }
            }
        });
    }

    /**
     * Sends the same request, but only the stored listener hears the outcome.
     */
    public void callCars(Context activity) {
        callCars(activity, null);
    }

    public void onSuccessCars(CarSharingStationsResponse rawCars) {
        //set data
        setCars((ArrayList<CarSharingStation>) rawCars.getCarsharingstations());

        setLastUpdate(rawCars.getTimestamp());

        //add data to POI manager to display it on map
        if (getCars().size() == 0) {
            //Hide the "Park" button if there is no cars
            Contents.get().getNetwork().setForceDisableviewPark(true);
        } else {
            //Add new cars to POI Manager
            Contents.get().poiManager.clearSearchCar();
            // The stations are copied into a Place-typed list because generic lists are invariant,
            // so an ArrayList<CarSharingStation> is not an ArrayList<Place>.
            ArrayList<Place> places = new ArrayList<>();
            for (CarSharingStation car : getCars()) {
                places.add(car);
            }
            Contents.get().poiManager.add(POIMode.CAR_SHARING, places);
        }
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }


    public CarSharingStation getCarById(String carId) {
        CarSharingStation currentVelib = null;
        if (cars == null || carId == null) {
            return null;
        }
        // A linear scan that stops at the first match. With ids [a, b, a], asking for "a" returns
        // the station at index 0, and no match leaves null.
        for (int i = 0; currentVelib == null && i < cars.size(); i++) {
            if (carId.equals(cars.get(i).getId())) {
                currentVelib = cars.get(i);
            }
        }
        return currentVelib;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (stations, raw response, timestamp) must match the reads in the Parcel
        // constructor below.
        dest.writeTypedList(cars);
        dest.writeParcelable(rawCars, 0);
        dest.writeString(this.lastUpdate);
    }

    protected CarSharingStationManager(Parcel in) {
        this.cars = in.createTypedArrayList(CarSharingStation.CREATOR);
        this.rawCars = in.readParcelable(CarSharingStationsResponse.class.getClassLoader());
        this.lastUpdate = in.readString();
    }

    public static final Parcelable.Creator<CarSharingStationManager> CREATOR = new Parcelable.Creator<CarSharingStationManager>() {
        public CarSharingStationManager createFromParcel(Parcel source) {
            return new CarSharingStationManager(source);
        }

        public CarSharingStationManager[] newArray(int size) {
            return new CarSharingStationManager[size];
        }
    };
}
