/*
 * Exposes favorite schedules from the shared FavoritesManager through LiveData driven by two
 * triggers. refreshData fires refreshSwitch, and each firing makes getFavoriteSchedules query the
 * manager again. updateFavoriteSchedulesCandidates stores a line, stop point and direction, which
 * getFavoriteSchedulesCandidates turns into proposed favorites for the stop areas given to it.
 * Each getter call builds a new switchMap LiveData, so the returned instance is the one to
 * observe. Adding and deleting go straight to the manager without firing either trigger.
 */
package com.is.android.views.schedules.nextdepartures;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.calberio.sdk.data.commons.AbsentLiveData;
import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.SingleLiveEvent;
import com.is.android.domain.favorites.FavoritesManager;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.favorites.FavoritesConfigurationProvidingApp;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;

import java.util.List;

public class SchedulesViewModel extends AndroidViewModel {

    /**
     * Carries no data. It only serves as the trigger that re-runs the favorites query.
     */
    private SingleLiveEvent<Void> refreshSwitch = new SingleLiveEvent<>();
    private MutableLiveData<FavoriteSchedulesCandidates> candidatesMutableLiveData = new MutableLiveData<>();

    private FavoritesManager manager;

    public SchedulesViewModel(@NonNull Application application) {
        super(application);
        // The Application must implement FavoritesConfigurationProvidingApp, or this cast throws
        // ClassCastException.
        manager = FavoritesManager.getInstance((FavoritesConfigurationProvidingApp) getApplication());
    }

    public void refreshData() {
        refreshSwitch.call();
    }

    public LiveData<Resource<List<IFavoriteSchedule>>> getFavoriteSchedules() {
        // switchMap drops the previous manager source on each trigger, so only the latest query
        // reaches observers.
        return Transformations.switchMap(refreshSwitch, input -> manager.getFavoriteSchedules());
    }

    public LiveData<Resource<List<IFavoriteSchedule>>> getFavoriteSchedulesCandidates(StopArea startStopArea, StopArea finalStopArea) {
        // The stop areas are captured when this method is called. Only the line, stop point and
        // direction change with each update.
        return Transformations.switchMap(candidatesMutableLiveData, candidates -> {
            if (candidates != null) {
                return manager.buildFavoriteSchedules(candidates.line, startStopArea, finalStopArea, candidates.stopPoint, candidates.scheduleDirection);
            } else {
                // A null candidate maps to AbsentLiveData instead of calling the manager.
                return AbsentLiveData.create();
            }
        });
    }

    public void updateFavoriteSchedulesCandidates(Line line, StopPoint stopPoint, ScheduleDirection scheduleDirection) {
        // setValue must be called on the main thread, and each call rebuilds the candidates
        // through the switchMap above.
        candidatesMutableLiveData.setValue(new FavoriteSchedulesCandidates(line, stopPoint, scheduleDirection));
    }

    public LiveData<Resource<IFavoriteSchedule>> addFavoriteSchedule(IFavoriteSchedule favoriteSchedule) {
        return manager.addFavoriteSchedule(favoriteSchedule);
    }

    public LiveData<Resource<Void>> deleteFavoriteSchedule(String favoriteScheduleId) {
        return manager.removeFavoriteSchedule(favoriteScheduleId);
    }

    /**
     * Immutable-in-use holder grouping the three values that one candidates update carries through
     * the LiveData.
     */
    private static class FavoriteSchedulesCandidates {
        Line line;
        StopPoint stopPoint;
        ScheduleDirection scheduleDirection;

        public FavoriteSchedulesCandidates(Line line, StopPoint stopPoint, ScheduleDirection scheduleDirection) {
            this.line = line;
            this.stopPoint = stopPoint;
            this.scheduleDirection = scheduleDirection;
        }
    }
}
