/*
 * Serves the detail screen by handing each favorite-place call (add, read, update, remove) to
 * FavoritesManager and returning whatever LiveData it gives back.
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

public class FavoriteDestinationDetailActivityViewModel extends AndroidViewModel {

    private FavoritesManager favoritesManager;

    public FavoriteDestinationDetailActivityViewModel(@NonNull Application application) {
        super(application);
        // The Application must implement FavoritesConfigurationProvidingApp, or the cast fails as
        // the view model is built.
        favoritesManager = FavoritesManager.getInstance((FavoritesConfigurationProvidingApp) getApplication());
    }

    public LiveData<Resource<IFavoritePlace>> addFavoritePlace(FavoritePlaceRequest request) {
        return favoritesManager.addFavoritePlace(request);
    }

    public LiveData<Resource<IFavoritePlace>> getFavorite(String favoriteId) {
        return favoritesManager.getFavoritePlace(favoriteId);
    }

    /**
     * Passes both the request and the favoriteId through unchanged; nothing is checked here.
     */
    public LiveData<Resource<IFavoritePlace>> updateFavoritePlace(FavoritePlaceRequest request, String favoriteId) {
        return favoritesManager.updateFavoritePlace(request, favoriteId);
    }

    @NonNull
    public LiveData<Resource<Void>> removeFavorite(String favoriteId) {
        return favoritesManager.removeFavoritePlace(favoriteId);
    }
}
