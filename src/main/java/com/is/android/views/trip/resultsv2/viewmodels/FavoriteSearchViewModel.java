/*
 * Android ViewModel that gives the trip results screen access to saved favorite searches through a
 * FavoritesManager instance. Adding, removing, swapping and single lookups pass straight to the
 * manager and return its LiveData. The list goes through a counter LiveData instead, so each
 * list() call makes observers of getFavorites() run a fresh manager query.
 */
package com.is.android.views.trip.resultsv2.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.calberio.sdk.data.commons.AbsentLiveData;
import com.calberio.sdk.data.commons.Resource;
import com.is.android.domain.favorites.FavoritesManager;
import com.is.android.domain.favorites.search.FavoriteTripSearch;
import com.is.android.favorites.FavoritesConfigurationProvidingApp;
import com.is.android.favorites.repository.local.domain.IFavoriteSearch;
import com.is.android.favorites.repository.remote.api.request.FavoriteSearchRequest;

import java.util.List;

public class FavoriteSearchViewModel extends AndroidViewModel {

    private FavoritesManager manager;
    private int needUpdateId = 0;
    private MutableLiveData<Integer> needUpdate = new MutableLiveData<>();

    private MutableLiveData<String> currentFavorite = new MutableLiveData<>();


    public FavoriteSearchViewModel(@NonNull Application application) {
        super(application);

        // The Application must implement FavoritesConfigurationProvidingApp, or this cast throws
        // ClassCastException when the ViewModel is created.
        manager = FavoritesManager.getInstance((FavoritesConfigurationProvidingApp) getApplication());
    }

    public void list(){
        // setValue must run on the main thread. The pre-increment makes the first call emit 1 and
        // each later call a larger number, and these pass the positive check in getFavorites().
        needUpdate.setValue(++needUpdateId);
    }

    @NonNull
    public LiveData<Resource<List<IFavoriteSearch>>> getFavorites(){
        // Each call returns a new LiveData chain. Until list() has emitted a positive id, a null
        // or zero value yields the absent LiveData.
        return Transformations.switchMap(needUpdate, idUpdate -> {
            if(idUpdate != null && idUpdate > 0) {
                return Transformations.map(
                        manager.getFavoriteJourneys(),
                        input -> {
                            if (input != null) {
                                return input;
                            } else {
                                // A null value from the manager is reported as loading with no
                                // data, so observers never receive null.
                                return Resource.loading(null);
                            }
                        });
            }
            return AbsentLiveData.create();
        });
    }

    @NonNull
    public LiveData<Resource<IFavoriteSearch>> add(@NonNull FavoriteTripSearch request) {
        return manager.addFavoriteJourney(toFavoriteSearchRequest(request));
    }

    @NonNull
    public LiveData<Resource<Void>> remove(@NonNull String searchId) {
        return manager.removeFavoriteSearch(searchId);
    }

    @NonNull
    public LiveData<Resource<IFavoriteSearch>> swap(@NonNull IFavoriteSearch outgoing, @NonNull IFavoriteSearch search) {
        return manager.swapFavoriteSearch(outgoing, search);
    }

    public void load(@NonNull String searchId) {
        // postValue can be called from any thread; the value reaches observers later, on the main
        // thread.
        currentFavorite.postValue(searchId);
    }

    @NonNull
    public LiveData<Resource<IFavoriteSearch>> isFav(@NonNull String id) {
        return manager.getFavoriteJourney(id);
    }

    private FavoriteSearchRequest<FavoriteTripSearch> toFavoriteSearchRequest(FavoriteTripSearch favoriteSearchParameter) {
        FavoriteSearchRequest<FavoriteTripSearch> favoriteSearchRequest = new FavoriteSearchRequest<>();
        favoriteSearchRequest.setData(favoriteSearchParameter);
        // From and to are required because they are dereferenced directly, while the via point is
        // added only when present.
        favoriteSearchRequest.setFrom(favoriteSearchParameter.getTripParameter().getFrom().toISPlace());
        favoriteSearchRequest.setTo(favoriteSearchParameter.getTripParameter().getTo().toISPlace());
        if (favoriteSearchParameter.getTripParameter().getVia() != null) {
            favoriteSearchRequest.addVia(favoriteSearchParameter.getTripParameter().getVia().toISPlace());
        }
        return favoriteSearchRequest;
    }
}
