/*
 * Serves favorite places from the remote favorites repository when the current user has an access
 * token, and from the legacy place store otherwise, choosing again on each user emission through
 * switchMap. Legacy work runs on the disk executor, and every legacy change reposts the full list
 * into legacyFavoritePlaces, the LiveData returned to legacy-mode list readers. performMigration
 * copies legacy places to the remote repository, reports index-tagged progress, and deletes the
 * local places the remote side has taken.
 */
package com.is.android.domain.favorites;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.Status;
import com.calberio.sdk.managers.network.ISApiError;
import com.calberio.sdk.tools.AppExecutors;
import com.is.android.Contents;
import com.is.android.domain.favorites.place.datasource.LegacyFavoritePlaceManager;
import com.is.android.domain.user.User;
import com.is.android.favorites.repository.FavoritesRepository;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.favorites.repository.remote.api.request.FavoritePlaceRequest;
import com.is.android.sharedextensions.LiveDataKt;

import java.util.List;

class FavoritePlaceManager {

    private MutableLiveData<User> currentUser;

    private LegacyFavoritePlaceManager legacyFavoritePlaceManager;
    private FavoritesRepository repository;
    /**
     * The single list LiveData that all legacy operations repost into; getLegacyFavoritePlaces
     * returns this same object each time.
     */
    private MutableLiveData<Resource<List<IFavoritePlace>>> legacyFavoritePlaces = new MutableLiveData<>();


    FavoritePlaceManager(MutableLiveData<User> currentUser, FavoritesRepository repository) {
        this.currentUser = currentUser;
        this.legacyFavoritePlaceManager = Contents.get().getLegacyFavoritePlaceManager();
        this.repository = repository;
    }

    public LiveData<Resource<List<IFavoritePlace>>> getFavoritePlaces() {
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.getFavoritePlaces(Contents.get().getNetwork().getId(), user.getEmail());
            } else {
                return getLegacyFavoritePlaces();
            }
        });
    }

    /**
     * Both the loading state and the result go through postValue, so this can be called off the
     * main thread. If both posts land before the main thread runs, observers get only the later
     * one.
     */
    private LiveData<Resource<List<IFavoritePlace>>> getLegacyFavoritePlaces() {
        legacyFavoritePlaces.postValue(Resource.loading(null));

        AppExecutors.getInstance().diskIO().execute(() -> legacyFavoritePlaces.postValue(legacyFavoritePlaceManager.getFavoritePlaces()));
        return legacyFavoritePlaces;
    }

    public LiveData<Resource<IFavoritePlace>> addFavoritePlace(FavoritePlaceRequest favoritePlace) {
        // Adding picks its branch from LiveDataKt.firstValue(currentUser), not from currentUser as
        // the other operations do.
        return Transformations.switchMap(LiveDataKt.firstValue(currentUser), user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.addFavoritePlace(user.getEmail(), favoritePlace);
            } else {
                return addLegacyFavoritePlace(favoritePlace);
            }
        });
    }

    private LiveData<Resource<IFavoritePlace>> addLegacyFavoritePlace(final FavoritePlaceRequest favoritePlace) {
        MutableLiveData<Resource<IFavoritePlace>> mutableLiveData = new MutableLiveData<>();
        mutableLiveData.postValue(Resource.loading(null));

        // The add's own resource is posted first, then the refreshed full list.
        AppExecutors.getInstance().diskIO().execute(() -> {
            Resource<IFavoritePlace> resource = legacyFavoritePlaceManager.addFavorite(favoritePlace);
            mutableLiveData.postValue(resource);
            legacyFavoritePlaces.postValue(legacyFavoritePlaceManager.getFavoritePlaces());
        });
        return mutableLiveData;
    }

    public LiveData<Resource<IFavoritePlace>> getFavoritePlace(String id) {
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                // The remote lookup takes only the place id, without the network id or the user
                // email.
                return repository.getFavoritePlace(id);
            } else {
                return getLegacyFavoritePlace(id);
            }
        });
    }

    private LiveData<Resource<IFavoritePlace>> getLegacyFavoritePlace(String id) {
        MutableLiveData<Resource<IFavoritePlace>> mutableLiveData = new MutableLiveData<>();
        mutableLiveData.postValue(Resource.loading(null));

        AppExecutors.getInstance().diskIO().execute(() -> {
            // Reading one place does not touch the shared list.
            Resource<IFavoritePlace> favoritePlaceResource = legacyFavoritePlaceManager.getFavorite(id);
            mutableLiveData.postValue(favoritePlaceResource);
        });

        return mutableLiveData;
    }

    public LiveData<Resource<IFavoritePlace>> updateFavoritePlace(final FavoritePlaceRequest favoritePlace, String id) {
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.updateFavoritePlace(Contents.get().getNetwork().getId(), user.getEmail(), favoritePlace, id);
            } else {
                // Legacy place ids are ints, so a non-numeric id throws NumberFormatException
                // here, inside the switchMap function.
                return updateLegacyFavoritePlace(favoritePlace, Integer.valueOf(id));
            }
        });
    }

    private LiveData<Resource<IFavoritePlace>> updateLegacyFavoritePlace(final FavoritePlaceRequest favoritePlace, int id) {
        MutableLiveData<Resource<IFavoritePlace>> mutableLiveData = new MutableLiveData<>();
        mutableLiveData.postValue(Resource.loading(null));

        AppExecutors.getInstance().diskIO().execute(() -> {
            Resource<IFavoritePlace> resource = legacyFavoritePlaceManager.updateFavorite(favoritePlace, id);
            mutableLiveData.postValue(resource);
            // The full list is reposted after the update so that legacy list observers see the
            // change.
            legacyFavoritePlaces.postValue(legacyFavoritePlaceManager.getFavoritePlaces());
        });
        return mutableLiveData;
    }

    public LiveData<Resource<Void>> removeFavoritePlace(String id) {
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.deleteFavoritePlace(Contents.get().getNetwork().getId(), user.getEmail(), id);
            } else {
                return removeLegacyFavoritePlace(id);
            }
        });
    }

    private LiveData<Resource<Void>> removeLegacyFavoritePlace(String id) {
        MutableLiveData<Resource<Void>> mutableLiveData = new MutableLiveData<>();
        mutableLiveData.postValue(Resource.loading(null));

        AppExecutors.getInstance().diskIO().execute(() -> {
            // A positive result counts as deleted: the list is reposted first, then success. Zero
            // or less gives an error with code 500 and no repost.
            int idInt = legacyFavoritePlaceManager.deleteFavorite(id);
            if (idInt > 0) {
                legacyFavoritePlaces.postValue(legacyFavoritePlaceManager.getFavoritePlaces());
                mutableLiveData.postValue(Resource.success(null));
            } else {
                mutableLiveData.postValue(Resource.error(new ISApiError(500, "", "Cannot DELETE favorite"), null));
            }
        });
        return mutableLiveData;
    }

    /**
     * id names the remote account and is passed to repository.addFavoritePlace in the place where
     * the regular add passes the user email.
     */
    public void performMigration(String id, LifecycleOwner owner, MutableLiveData<Resource<Integer>> status) {
        final LiveData<Resource<List<IFavoritePlace>>> legacyLiveData = getLegacyFavoritePlaces();
        legacyLiveData.observe(owner, resourceLegacyList -> {

            if (resourceLegacyList == null || resourceLegacyList.status == Status.LOADING) {
                return;
            }

            // Observing stops after the first final emission, so reposts caused by the local
            // deletions below don't start the migration again.
            legacyLiveData.removeObservers(owner);

            if (resourceLegacyList.status == Status.ERROR) {
                // A failed read reports error tagged 0; an empty store reports success(0) without
                // sending any request.
                status.postValue(Resource.error(resourceLegacyList.error, 0));
            } else {
                if (resourceLegacyList.data == null || resourceLegacyList.data.isEmpty()) {
                    status.postValue(Resource.success(0));
                } else {
                    final int[] completed = {0};
                    // One flag per legacy place records whether that index has replied, since the
                    // add observers below stay attached and may see more than one final emission.
                    final boolean[] replied = new boolean[resourceLegacyList.data.size()];
                    for (int i = 0; i < resourceLegacyList.data.size(); i++) {
                        final int finalIndex = i;
                        IFavoritePlace favoritePlace = resourceLegacyList.data.get(i);
                        // Each place is turned into a full request by
                        // FavoritePlaceRequest.buildFrom.
                        FavoritePlaceRequest favoritePlaceRequest = FavoritePlaceRequest.buildFrom(favoritePlace);
                        repository.addFavoritePlace(id, favoritePlaceRequest).observe(owner, addResult -> {
                            if (addResult == null || addResult.status == Status.LOADING) {
                                return;
                            }

                            // Once every index has replied, whatever the order, a reply posts
                            // success(index); before that loading(index), and any failed reply
                            // posts error(index). Repeated emissions of one index count once.
                            if (!replied[finalIndex]) {
                                replied[finalIndex] = true;
                                completed[0]++;
                            }
                            // Example with two places: index 1 replies success first and posts
                            // loading(1); index 0 then replies success, completed reaches 2, and
                            // success(0) is posted. An error reply posts error(index) even when it
                            // is the last reply.
                            Resource<Integer> postingResource = addResult.status == Status.ERROR ? Resource.error(addResult.error, finalIndex) :
                                    (completed[0] == resourceLegacyList.data.size()) ? Resource.success(finalIndex) : Resource.loading(finalIndex);
                            status.postValue(postingResource);
                            // Success means the remote side now has the place, and an error with
                            // code ALREADY_EXISTS means it had it already; both remove the local
                            // copy, while other errors keep it.
                            boolean deleteFavorite =  (addResult.status == Status.SUCCESS);
                            if (addResult.status == Status.ERROR &&  addResult.error != null) {
                                deleteFavorite = addResult.error.code != null && addResult.error.code.equals("ALREADY_EXISTS");
                            }

                            if (deleteFavorite) {
                                // Deletion goes by the place's favorite id. Its outcome is not
                                // forwarded to status; the observer only keeps it active until it
                                // finishes.
                                LiveData<Resource<Void>> deleteLiveData = removeLegacyFavoritePlace(favoritePlace.getFavoriteId());
                                deleteLiveData.observe(owner, resourceLegacyDeleteList -> {
                                    if (resourceLegacyDeleteList == null || resourceLegacyDeleteList.status == Status.LOADING) {
                                        return;
                                    }
                                    deleteLiveData.removeObservers(owner);
                                });
                            }
                        });
                    }
                }
            }
        });

    }
}
