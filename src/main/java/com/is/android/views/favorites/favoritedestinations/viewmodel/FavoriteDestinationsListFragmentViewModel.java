/*
 * Backs the favorites list with a cached list, removal by favorite id, and an update that rebuilds
 * a full request from a stored place to save its order.
 */
package com.is.android.views.favorites.favoritedestinations.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.calberio.sdk.data.commons.Resource;
import com.is.android.domain.favorites.FavoritesManager;
import com.is.android.favorites.FavoritesConfigurationProvidingApp;
import com.is.android.favorites.domain.ISAddress;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.favorites.repository.remote.api.request.FavoritePlaceRequest;

import java.util.List;

public class FavoriteDestinationsListFragmentViewModel extends AndroidViewModel {

    private LiveData<Resource<List<IFavoritePlace>>> places;
    private FavoritesManager manager;

    public FavoriteDestinationsListFragmentViewModel(@NonNull Application application) {
        super(application);
        this.manager = FavoritesManager.getInstance((FavoritesConfigurationProvidingApp) getApplication());
    }

    public LiveData<Resource<List<IFavoritePlace>>> getFavoritePlaces() {
        if (places == null) {
            // Fetched on the first call only; later calls return the same LiveData, so this method
            // never forces a reload.
            places = manager.getFavoritePlaces();
        }
        return places;
    }

    public LiveData<Resource<Void>> removeFavorite(String favoriteId) {
        return manager.removeFavoritePlace(favoriteId);
    }

    public LiveData<Resource<IFavoritePlace>> updateFavoritePlaceOrder(IFavoritePlace place) {
        // Every field of the place is copied into the request, so it mirrors the stored place
        // along with whatever order it now carries.
        FavoritePlaceRequest request = new FavoritePlaceRequest();
        request.setId(place.getId());
        request.setLabel(place.getLabel());
        request.setType(place.getType());
        request.setPicto(place.getPicto());
        request.setOrder(place.getOrder());
        request.setPoint(place.getPosition());
        ISAddress address = new ISAddress();
        address.setCity(place.getCity());
        address.setName(place.getAddressName());
        // getPosition() is dereferenced here, so a place without a position throws
        // NullPointerException.
        address.setLat(place.getPosition().getLatitude());
        address.setLon(place.getPosition().getLongitude());
        request.setAddress(address);
        // The update is keyed by getFavoriteId(), while the request body carries getId(); the two
        // identifiers are separate values.
        return manager.updateFavoritePlace(request, place.getFavoriteId());
    }
}
