/*
 * Exposes the favorite place list as one LiveData that reloads each time refreshData is called.
 */
package com.is.android.views.favorites.favoritedestinations.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.SingleLiveEvent;
import com.is.android.domain.favorites.FavoritesManager;
import com.is.android.favorites.FavoritesConfigurationProvidingApp;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;

import java.util.List;

public class FavoriteDestinationsFragmentViewModel extends AndroidViewModel {

    private LiveData<Resource<List<IFavoritePlace>>> places;
    private FavoritesManager manager;
    private SingleLiveEvent<Void> refreshSwitch = new SingleLiveEvent<>();

    public FavoriteDestinationsFragmentViewModel(@NonNull Application application) {
        super(application);
        this.manager = FavoritesManager.getInstance((FavoritesConfigurationProvidingApp) getApplication());
    }

    public LiveData<Resource<List<IFavoritePlace>>> getFavoritePlaces() {
        if (places == null) {
            // Built once so every observer shares one stream. Nothing loads until refreshSwitch
            // fires; each firing switches to a new manager.getFavoritePlaces() source and drops
            // the previous one.
            places = Transformations.switchMap(refreshSwitch, it -> manager.getFavoritePlaces());
        }
        return places;
    }

    public void refreshData() {
        // Firing the event is all that drives the switchMap above; its value is not read.
        refreshSwitch.call();
    }
}
