/*
 * Holds the favorite schedules list for the next departures screen and passes update and delete
 * requests to the favorites manager. Each refreshData call emits on refreshSwitch. The switchMap
 * built in getFavoriteSchedules answers it with a new load from the manager, so observers of the
 * single returned LiveData see every reload. FavoriteScheduleWithNextDepartures pairs one favorite
 * with its latest departures response for a list row.
 */
package com.is.android.views.schedules.favoritesv2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.SingleLiveEvent;
import com.is.android.domain.NextDeparturesResponse;
import com.is.android.domain.favorites.FavoritesManager;
import com.is.android.favorites.FavoritesConfigurationProvidingApp;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;

import java.util.List;

public class FavoriteNextDeparturesV2FragmentViewModel extends AndroidViewModel {

    /**
     * isRefreshing starts true, and the fragment clears it once the row's departures request
     * returns; the fragment creates each holder with a null response.
     */
    public static class  FavoriteScheduleWithNextDepartures {
        private IFavoriteSchedule favoriteSchedule;
        private NextDeparturesResponse nextDeparture;
        private boolean isRefreshing = true;

        public FavoriteScheduleWithNextDepartures(IFavoriteSchedule favoriteSchedule, NextDeparturesResponse nextDeparture) {
            this.favoriteSchedule = favoriteSchedule;
            this.nextDeparture = nextDeparture;
        }

        public IFavoriteSchedule getFavoriteSchedule() {
            return favoriteSchedule;
        }

        public void setFavoriteSchedule(IFavoriteSchedule favoriteSchedule) {
            this.favoriteSchedule = favoriteSchedule;
        }

        public NextDeparturesResponse getNextDeparture() {
            return nextDeparture;
        }

        public void setNextDeparture(NextDeparturesResponse nextDeparture) {
            this.nextDeparture = nextDeparture;
        }

        public boolean isRefreshing() {
            return isRefreshing;
        }

        public void setRefreshing(boolean refreshing) {
            isRefreshing = refreshing;
        }
    }


    private SingleLiveEvent<Void> refreshSwitch = new SingleLiveEvent<>();
    private LiveData<Resource<List<IFavoriteSchedule>>> schedules;
    private FavoritesManager manager;

    public FavoriteNextDeparturesV2FragmentViewModel(@NonNull Application application) {
        super(application);
        // The application must implement FavoritesConfigurationProvidingApp, or this cast throws a
        // ClassCastException.
        manager = FavoritesManager.getInstance((FavoritesConfigurationProvidingApp) getApplication());
    }

    public void refreshData() {
        refreshSwitch.call();
    }

    public LiveData<Resource<List<IFavoriteSchedule>>> getFavoriteSchedules() {
        // Built once and reused, so every caller observes the same LiveData; when a new refresh
        // arrives, switchMap stops following the previous manager source.
        if (schedules == null) {
            schedules = Transformations.switchMap(refreshSwitch, i -> manager.getFavoriteSchedules());
        }

        return schedules;
    }

    public LiveData<Resource<IFavoriteSchedule>> updateFavoriteSchedule(IFavoriteSchedule favoriteSchedule) {
        // Returns the manager's LiveData for this update; the fragment watches its status to
        // reload or rebind.
        return manager.updateFavoriteSchedule(favoriteSchedule);
    }

    public LiveData<Resource<Void>> deleteFavoriteSchedule(String favoriteId) {
        // Returns the manager's LiveData for this removal; the fragment watches it to drive the
        // spinner and to restore the row on error.
        return manager.removeFavoriteSchedule(favoriteId);
    }
}
