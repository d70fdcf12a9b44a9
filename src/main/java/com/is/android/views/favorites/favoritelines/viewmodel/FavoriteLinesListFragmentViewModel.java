/*
 * Exposes a user's favorite lines to a list screen and forwards reorder and delete requests to
 * FavoritesManager. getFavoriteLines lazily builds a LiveData that queries the manager again each
 * time refreshData fires refreshSwitch, so a caller observes it first and then calls refreshData
 * to load or reload. updateFavoriteLineOrder sends only a line's id and order, keyed by its
 * favorite id. removeFavorite first drops the line's alerting subscription, when one exists, and
 * only then deletes the favorite.
 */
package com.is.android.views.favorites.favoritelines.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.SingleLiveEvent;
import com.calberio.sdk.managers.network.ISApiError;
import com.is.android.domain.alerting.AlertingCompat;
import com.is.android.domain.favorites.FavoritesManager;
import com.is.android.favorites.FavoritesConfigurationProvidingApp;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;
import com.is.android.favorites.repository.remote.api.request.FavoriteLineRequest;

import java.util.List;

import kotlin.Unit;

public class FavoriteLinesListFragmentViewModel extends AndroidViewModel {

    private FavoritesManager manager;

    /**
     * Used purely as a trigger: its Void payload is never read, only the fact that it fired.
     */
    private SingleLiveEvent<Void> refreshSwitch = new SingleLiveEvent<>();
    private LiveData<Resource<List<IFavoriteLine>>> lines;

    public FavoriteLinesListFragmentViewModel(@NonNull Application application) {
        super(application);
        manager = FavoritesManager.getInstance((FavoritesConfigurationProvidingApp) getApplication());
    }

    public LiveData<Resource<List<IFavoriteLine>>> getFavoriteLines() {
        if (lines == null) {
            // switchMap calls the manager again on every emission and drops the previous query's
            // LiveData, so no lines load until refreshData is called.
            lines = Transformations.switchMap(refreshSwitch, v -> manager.getFavoriteLines());
        }
        return lines;
    }

    public void refreshData() {
        refreshSwitch.call();
    }

    public LiveData<Resource<IFavoriteLine>> updateFavoriteLineOrder(IFavoriteLine favoriteLine) {
        FavoriteLineRequest favoriteLineForRequest = new FavoriteLineRequest();
        favoriteLineForRequest.setId(favoriteLine.getId());
        favoriteLineForRequest.setOrder(favoriteLine.getOrder());
        // The request carries only id and order, so other fields of the line are not sent with a
        // reorder.
        return manager.updateFavoriteLine(favoriteLineForRequest, favoriteLine.getFavoriteId());
    }

    public LiveData<Resource<Void>> removeFavorite(String favoriteId, String lineId) {
        if (AlertingCompat.hasAlertingOrStifMonitoringEnabledForLines() &&
                AlertingCompat.isLineSubscribedForAlerting(lineId)) {
            // Wraps the two-step delete in one LiveData for the caller: loading right away, then
            // either the delete result or an error.
            MediatorLiveData<Resource<Void>> mediatorLiveData = new MediatorLiveData<>();
            mediatorLiveData.postValue(Resource.loading(null));
            AlertingCompat.removeSubscriptionForLineId(lineId, () -> {
                // The favorite is deleted only after the subscription removal succeeds; each value
                // of the delete is relayed as it arrives.
                LiveData<Resource<Void>> source = manager.removeFavoriteLine(favoriteId);
                mediatorLiveData.addSource(source, mediatorLiveData::postValue);
                return Unit.INSTANCE;

            }, e -> {
                // A failed subscription removal never reaches removeFavoriteLine, so the favorite
                // stays stored and the caller sees an error.
                mediatorLiveData.postValue(Resource.error(new ISApiError(500, "", "Cannot remove monitoring"), null));
                return Unit.INSTANCE;

            });
            return mediatorLiveData;
        }

        // When alerting is off or the line has no subscription, the favorite is deleted directly.
        return manager.removeFavoriteLine(favoriteId);
    }
}
