/*
 * Supplies favourite places to the search results screen and reloads them on request.
 * getFavoritePlaces lazily builds a LiveData that switches to a fresh favourites-manager result
 * each time refreshData fires the switch. Observers therefore follow only the latest load.
 */
package com.is.android.views.search;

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

public class SearchResultFragmentViewModel extends AndroidViewModel {

    private SingleLiveEvent<Void> refreshSwitch = new SingleLiveEvent<>();
    private LiveData<Resource<List<IFavoritePlace>>> places;

    private FavoritesManager manager;

    public SearchResultFragmentViewModel(@NonNull Application application) {
        super(application);
        // The application must implement FavoritesConfigurationProvidingApp, or this cast fails
        // when the view model is created.
        this.manager = FavoritesManager.getInstance((FavoritesConfigurationProvidingApp)getApplication());
    }

    public void refreshData() {
        refreshSwitch.call();
    }

    public @NonNull LiveData<Resource<List<IFavoritePlace>>> getFavoritePlaces() {
        if(this.places == null)
        {
            this.places = Transformations.switchMap(this.refreshSwitch, v -> manager.getFavoritePlaces());
        }
        return this.places;
    }
}
