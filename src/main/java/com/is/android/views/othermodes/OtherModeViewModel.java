/*
 * Loads parks, car-sharing stations, park-and-ride sites and bike-sharing stations through
 * managers from Contents. Each result goes two ways: into a LiveData kept per transport mode, and
 * to the caller's DataChange listener. Each call method passes the manager an anonymous
 * ManagerInterface whose onDataReady reads the manager's current list, stores it under the mode
 * and then calls the listener. An empty result goes down the same path, while an error is only
 * logged and does not reach the listener.
 */
package com.is.android.views.othermodes;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.data.local.ManagerInterface;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class OtherModeViewModel extends AndroidViewModel {
    /**
     * get is overridden so that asking for any mode creates its MutableLiveData on first use; a
     * caller can observe a mode before data arrives, and later setValue calls reach that same
     * object.
     */
    private EnumMap<Modes, MutableLiveData<List<Place>>> observableData = new EnumMap<Modes, MutableLiveData<List<Place>>>(Modes.class) {
        @Override
        public MutableLiveData<List<Place>> get(Object key) {
            if (!containsKey(key) || super.get(key) == null) {
                put((Modes) key, new MutableLiveData<>());
            }
            return super.get(key);
        }
    };
    private Application application;

    public OtherModeViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    public Map<Modes, MutableLiveData<List<Place>>> getObservableData() {
        return observableData;
    }

    private <T extends Place> void notifyDataChanged(Modes key, List<T> data) {
        // The list is stored unchecked as List<Place>; LiveData.setValue has to run on the main
        // thread, so this path needs the manager callbacks to arrive there.
        observableData.get(key).setValue((List<Place>) data);
    }

    public void callPark(DataChange<Park> listener) {
        Contents.get().getParkManager().callParks(new ManagerInterface() {
            @Override
            public void onDataReady() {
                List<Park> data = Contents.get().getParkManager().getParks();
                // The LiveData is updated before the listener is called, so observers and the
                // listener see the same list.
                notifyDataChanged(Modes.PARK, data);
                listener.onDataReady(data);
            }

            @Override
            public void onDataEmpty() {
                // An empty result is handled as a ready one, so the listener still gets the
                // manager's current list.
                onDataReady();
            }

            @Override
            public void onDataError(String msg) {
                // On error the listener is not called, so its list stays as it was.
                Timber.e(msg);
            }
        });
    }

    public void callCar(DataChange<CarSharingStation> listener) {
        Contents.get().getCarSharingStationManager().callCars(application, new ManagerInterface() {
            @Override
            public void onDataReady() {
                ArrayList<CarSharingStation> data = Contents.get().getCarSharingStationManager().getCars();
                notifyDataChanged(Modes.CAR, data);
                listener.onDataReady(data);
            }

            @Override
            public void onDataEmpty() {
                onDataReady();
            }

            @Override
            public void onDataError(String msg) {
                Timber.e(msg);
            }
        });
    }

    public void callParkAndRide(DataChange<ParkAndRide> listener) {
        Contents.get().getParkManager().callParkAndRide(new ManagerInterface() {
            @Override
            public void onDataReady() {
                List<ParkAndRide> data = Contents.get().getParkManager().getParkAndRide();
                notifyDataChanged(Modes.PARKANDRIDE, data);
                listener.onDataReady(data);
            }

            @Override
            public void onDataEmpty() {
                onDataReady();
            }

            @Override
            public void onDataError(String msg) {
                Timber.e(msg);
            }
        });
    }

    public void callBikes(DataChange<BikeSharingStation> listener) {
        Contents.get().getBikeSharingStationManager().callBikes(application, new ManagerInterface() {
            @Override
            public void onDataReady() {
                List<BikeSharingStation> data = Contents.get().getBikeSharingStationManager().getBikes();
                notifyDataChanged(Modes.BIKE, data);
                listener.onDataReady(data);
            }

            @Override
            public void onDataEmpty() {
                onDataReady();
            }

            @Override
            public void onDataError(String msg) {
                Timber.e(msg);
            }
        });
    }
}
