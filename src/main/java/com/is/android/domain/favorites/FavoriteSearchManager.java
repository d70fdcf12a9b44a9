/*
 * Routes favourite trip searches either to the remote FavoritesRepository or to the local
 * LegacyFavoriteSearchManager, choosing on each call by whether the current user exists and has an
 * access token. Every public call switchMaps over the currentUser LiveData, so the choice is made
 * for each user value it receives. Local paths post a loading Resource, run the legacy manager on
 * the disk IO executor and post the outcome. Local add, swap and delete also repost the full local
 * list into the shared legacyFavoriteSearch, so list() observers see the change. performMigration
 * copies every local favourite to a remote account and drops the local copies that were accepted.
 */
package com.is.android.domain.favorites;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.calberio.sdk.data.commons.AbsentLiveData;
import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.Status;
import com.calberio.sdk.managers.network.ISApiError;
import com.calberio.sdk.tools.AppExecutors;
import com.is.android.domain.favorites.journey.datasource.LegacyFavoriteSearchManager;
import com.is.android.domain.favorites.search.FavoriteTripSearch;
import com.is.android.domain.user.User;
import com.is.android.favorites.repository.FavoritesRepository;
import com.is.android.favorites.repository.local.domain.IFavoriteSearch;
import com.is.android.favorites.repository.remote.api.request.FavoriteSearchRequest;
import com.is.android.sharedextensions.LiveDataKt;

import java.util.List;

public class FavoriteSearchManager {

    /**
     * Supplied by the caller and shared with it; each value it emits re-runs the switchMap in
     * list, getFavoriteJourney, removeFavoriteSearch and swap.
     */
    private MutableLiveData<User> currentUser;

    private LegacyFavoriteSearchManager legacyFavoriteSearchManager;
    private FavoritesRepository repository;

    /**
     * The same instance is returned by every local list call, including the one inside
     * performMigration, so any repost reaches all of their observers.
     */
    private MutableLiveData<Resource<List<IFavoriteSearch>>> legacyFavoriteSearch = new MutableLiveData<>();
    /**
     * Shared by the local add and get paths, so two overlapping calls each see the other's posts.
     */
    private MutableLiveData<Resource<IFavoriteSearch>> currentFavoriteSearch = new MutableLiveData<>();

    FavoriteSearchManager(MutableLiveData<User> currentUser, FavoritesRepository repository) {
        this.currentUser = currentUser;
        this.legacyFavoriteSearchManager = LegacyFavoriteSearchManager.getInstance();
        this.repository = repository;
    }

    public LiveData<Resource<List<IFavoriteSearch>>> list() {
        // A user with a token gets the remote list keyed by email; a null user or one without a
        // token gets the local list.
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.getFavoriteSearches(user.getEmail());
            } else {
                return getLegacyFavoriteSearches();
            }
        });
    }

    private LiveData<Resource<List<IFavoriteSearch>>> getLegacyFavoriteSearches() {
        // Loading is posted before the disk read is queued; the read's Resource then replaces it.
        legacyFavoriteSearch.postValue(Resource.loading(null));
        AppExecutors.getInstance().diskIO().execute(() -> legacyFavoriteSearch.postValue(legacyFavoriteSearchManager.getFavoriteSearches()));
        return legacyFavoriteSearch;
    }

    public LiveData<Resource<IFavoriteSearch>> add(FavoriteSearchRequest<FavoriteTripSearch> request) {
        // Unlike the other calls, this switches over LiveDataKt.firstValue(currentUser) rather
        // than currentUser itself.
        return Transformations.switchMap(LiveDataKt.firstValue(currentUser), c -> {
            if (c != null && c.getAccessToken() != null) {
                return repository.addFavoriteSearch(c.getEmail(), request);
            } else {
                return addLegacyFavoriteJourney(request);
            }
        });
    }

    private LiveData<Resource<IFavoriteSearch>> addLegacyFavoriteJourney(FavoriteSearchRequest<FavoriteTripSearch> request) {
        currentFavoriteSearch.postValue(Resource.loading(null));
        AppExecutors.getInstance().diskIO().execute(() -> {
            // The add result goes to the shared single-item LiveData first, then the list is
            // reread so list() observers include the new entry.
            currentFavoriteSearch.postValue(legacyFavoriteSearchManager.addFavorite(request.getData()));
            legacyFavoriteSearch.postValue(legacyFavoriteSearchManager.getFavoriteSearches());
        });
        return currentFavoriteSearch;
    }

    public LiveData<Resource<IFavoriteSearch>> getFavoriteJourney(String id) {
        return Transformations.switchMap(currentUser, u -> {
            if (u != null && u.getAccessToken() != null) {
                return repository.getFavoriteJourney(id);
            } else {
                return getLegacyFavoriteJourney(id);
            }
        });
    }

    private LiveData<Resource<IFavoriteSearch>> getLegacyFavoriteJourney(String id) {
        currentFavoriteSearch.postValue(Resource.loading(null));
        AppExecutors.getInstance().diskIO().execute(() -> currentFavoriteSearch.postValue(legacyFavoriteSearchManager.getFavoriteJourney(id)));
        return currentFavoriteSearch;
    }

    private LiveData<Resource<IFavoriteSearch>> updateLegacyFavoriteJourney(int from, int to) {
        // A fresh LiveData for each swap, so its outcome is not mixed with other calls.
        MutableLiveData<Resource<IFavoriteSearch>> data = new MutableLiveData<>();

        data.postValue(Resource.loading(null));
        AppExecutors.getInstance().diskIO().execute(() -> {
            // Positions are the order values of the two items; success carries no data, and the
            // reread list shows the new order.
            legacyFavoriteSearchManager.swap(from, to);
            data.postValue(Resource.success(null));
            legacyFavoriteSearch.postValue(legacyFavoriteSearchManager.getFavoriteSearches());
        });
        return data;
    }

    public LiveData<Resource<Void>> removeFavoriteSearch(String id) {
        return Transformations.switchMap(currentUser, u -> {
            if (u != null && u.getAccessToken() != null) {
                return repository.deleteFavoriteSearch(u.getEmail(), id);
            } else {
                return removeLegacyFavoriteSearch(id);
            }
        });
    }

    /**
     * The outcome is posted to the returned value, and the list is refreshed only after a delete
     * that returns true. A successful delete also posts an empty success to the shared
     * currentFavoriteSearch, which the trip results' favourite star observes.
     */
    private LiveData<Resource<Void>> removeLegacyFavoriteSearch(String id) {
        // A fresh LiveData for each delete, which lets performMigration watch each delete on its
        // own.
        MutableLiveData<Resource<Void>> data = new MutableLiveData<>();
        data.postValue(Resource.loading(null));
        AppExecutors.getInstance().diskIO().execute(() -> {
            if (legacyFavoriteSearchManager.deleteFavorite(id)) {
                legacyFavoriteSearch.postValue(legacyFavoriteSearchManager.getFavoriteSearches());
                data.postValue(Resource.success(null));
                currentFavoriteSearch.postValue(Resource.success(null));
            } else {
                // A false return becomes an error Resource with code 500; the list is not reread
                // in that case.
                data.postValue(Resource.error(new ISApiError(500, "", "Cannot DELETE favorite"), null));
            }
        });
        return data;
    }

    @NonNull
    public LiveData<Resource<IFavoriteSearch>> swap(@NonNull IFavoriteSearch from, @NonNull IFavoriteSearch to) {
        return Transformations.switchMap(currentUser, u -> {
            if (u != null && u.getAccessToken() != null) {
                // Only the display order is set, taken from the target item, with via and modes
                // cleared; the remote swap moves the item with from's favourite id to that
                // position.
                FavoriteSearchRequest request = new FavoriteSearchRequest();
                request.setDisplayOrder(to.getOrder());
                request.setVia(null);
                request.setModes(null);

                return repository.swap(u.getEmail(), request, from.getFavoriteId());
            } else {
                // The local swap works on the two items' order values, not their ids.
                return updateLegacyFavoriteJourney(from.getOrder(), to.getOrder());
            }
        });
    }


    /**
     * email names the remote account, lifecycleOwner scopes every observer added here, and data
     * receives progress as a Resource holding an item index.
     */
    public void performMigration(String email, LifecycleOwner lifecycleOwner, MutableLiveData<Resource<Integer>> data) {
        LiveData<Resource<List<IFavoriteSearch>>> favoritesResult = getLegacyFavoriteSearches();
        favoritesResult.observe(lifecycleOwner, resourceArrayListResource -> {
            // Null and loading values are ignored. The first settled value is handled once and the
            // observer removed, so later reposts of the shared list, such as those made by the
            // deletes below, do not start the migration again.
            if (resourceArrayListResource == null || resourceArrayListResource.status == Status.LOADING) {
                return;
            }
            favoritesResult.removeObservers(lifecycleOwner);
            if (resourceArrayListResource.status == Status.ERROR) {
                // A failed local read ends the migration with an error holding 0.
                data.postValue(Resource.error(resourceArrayListResource.error, 0));
            } else {
                if (resourceArrayListResource.data != null && !resourceArrayListResource.data.isEmpty()) {

                    // A one-element array so the lambdas can increment it; it counts finished add
                    // calls whatever their outcome.
                    final int[] completed = {0};
                    for (int i = 0; i < resourceArrayListResource.data.size(); i++) {
                        final IFavoriteSearch itemToMigrate = resourceArrayListResource.data.get(i);
                        FavoriteSearchRequest<FavoriteTripSearch> request = new FavoriteSearchRequest<>();
                        request.setFrom(itemToMigrate.getFrom());
                        request.setTo(itemToMigrate.getTo());
                        request.setVia(itemToMigrate.getVia());
                        request.setModes(itemToMigrate.getModes());


                        int finalI = i;
                        // One remote add per local favourite is started at once, so results may
                        // arrive in any order.
                        final LiveData<Resource<IFavoriteSearch>> liveData = repository.addFavoriteSearch(email, request);
                        liveData.observe(lifecycleOwner, resourceResource -> {
                            if (resourceResource == null || resourceResource.status == Status.LOADING) {
                                return;
                            }
                            liveData.removeObservers(lifecycleOwner);
                            completed[0]++;
                            Resource<Integer> migrationState;
                            if (resourceResource.status == Status.ERROR) {
                                migrationState = Resource.error(resourceResource.error, finalI);
                            } else if (completed[0] == resourceArrayListResource.data.size()) {
                                migrationState = Resource.success(finalI);
                            } else {
                                migrationState = Resource.loading(finalI);
                            }
                            // setValue, since the observer runs on the main thread, so each result
                            // is delivered rather than merged with the next.
                            data.setValue(migrationState);

                            // A favorite already present remotely counts as migrated, so the local copy is dropped too
                            boolean isSuccess = resourceResource.status == Status.SUCCESS;
                            // An error without a code leaves isSuccess false, so that local copy
                            // is kept.
                            if (resourceResource.status == Status.ERROR && resourceResource.error != null && resourceResource.error.code != null) {
                                isSuccess = resourceResource.error.code.equals("ALREADY_EXISTS");
                            }
                            if (isSuccess) {
                                // This observer only removes itself once the delete settles; its
                                // outcome does not change the migration state.
                                final LiveData<Resource<Void>> deleteLegacyJourney = removeLegacyFavoriteSearch(itemToMigrate.getFavoriteId());
                                deleteLegacyJourney.observe(lifecycleOwner, voidResource -> {
                                    if (voidResource == null || voidResource.status == Status.LOADING) {
                                        return;
                                    }
                                    deleteLegacyJourney.removeObservers(lifecycleOwner);
                                });

                            }
                        });
                    }
                } else {
                    // A null or empty local list finishes at once with success holding 0.
                    data.postValue(Resource.success(0));
                }
            }
        });
    }
}
