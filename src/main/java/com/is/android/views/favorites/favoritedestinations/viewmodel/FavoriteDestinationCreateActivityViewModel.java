/*
 * Exposes add, read, update and remove of a single favorite place by passing each call to
 * FavoritesManager and returning its LiveData unchanged.
 */
package com.is.android.views.favorites.favoritedestinations.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.calberio.sdk.data.commons.Resource;
import com.is.android.domain.favorites.FavoritesManager;
import com.is.android.favorites.FavoritesConfigurationProvidingApp;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.favorites.repository.remote.api.request.FavoritePlaceRequest;

public class FavoriteDestinationCreateActivityViewModel extends AndroidViewModel {

    private FavoritesManager favoritesManager;

    public FavoriteDestinationCreateActivityViewModel(@NonNull Application application) {
        super(application);
        // The cast throws ClassCastException at construction unless the Application implements
        // FavoritesConfigurationProvidingApp.
        favoritesManager = FavoritesManager.getInstance((FavoritesConfigurationProvidingApp) getApplication());
    }

    /**
     * No result is held in the view model; each call asks the manager again, so callers must
     * observe the LiveData they get back.
     */
    public LiveData<Resource<IFavoritePlace>> addFavoritePlace(FavoritePlaceRequest request) {
        return favoritesManager.addFavoritePlace(request);
    }

    public LiveData<Resource<IFavoritePlace>> getFavorite(String favoriteId) {
        return favoritesManager.getFavoritePlace(favoriteId);
    }

    public LiveData<Resource<IFavoritePlace>> updateFavoritePlace(FavoritePlaceRequest request, String favoriteId) {
        return favoritesManager.updateFavoritePlace(request, favoriteId);
    }

    @NonNull
    public LiveData<Resource<Void>> removeFavorite(String favoriteId) {
        return favoritesManager.removeFavoritePlace(favoriteId);
    }
}
