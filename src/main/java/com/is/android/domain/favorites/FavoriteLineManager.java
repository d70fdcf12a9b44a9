/*
 * Serves favorite lines from the remote favorites repository when the current user has an access
 * token, and from the local legacy store otherwise, and also moves legacy favorites to the remote
 * side. Each public operation is a switchMap over the user LiveData, so the source is chosen again
 * on each user emission. Legacy reads and writes run on background executors. After every change
 * they repost the full list into the shared legacyFavoriteLines, which is the LiveData that
 * legacy-mode getFavoriteLines observers receive.
 */
package com.is.android.domain.favorites;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.Status;
import com.calberio.sdk.managers.network.ISApiError;
import com.calberio.sdk.tools.AppExecutors;
import com.is.android.Contents;
import com.is.android.domain.alerting.AlertingCompat;
import com.is.android.domain.favorites.line.datasource.FavoriteLine;
import com.is.android.domain.favorites.line.datasource.LegacyFavoriteLineManager;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.user.User;
import com.is.android.favorites.repository.FavoritesRepository;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;
import com.is.android.favorites.repository.remote.api.request.FavoriteLineRequest;
import com.is.android.sharedextensions.LiveDataKt;

import java.util.List;

import kotlin.Unit;

class FavoriteLineManager {

    private MutableLiveData<User> currentUser;

    private LegacyFavoriteLineManager legacyFavoriteLineManager;
    private FavoritesRepository repository;
    private MutableLiveData<Resource<List<IFavoriteLine>>> legacyFavoriteLines = new MutableLiveData<>();

    FavoriteLineManager(MutableLiveData<User> currentUser, FavoritesRepository repository) {
        this.currentUser = currentUser;
        this.legacyFavoriteLineManager = LegacyFavoriteLineManager.getInstance();
        this.repository = repository;
    }

    public LiveData<Resource<List<IFavoriteLine>>> getFavoriteLines() {
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.getFavoriteLines(Contents.get().getNetwork().getId(), user.getEmail());
            } else {
                return getLegacyFavoriteLines();
            }
        });
    }

    /**
     * Returns the shared LiveData at once, set to loading; the stored list follows from the
     * network executor. setValue here needs the calling thread to be the main thread, which is
     * where switchMap runs its function.
     */
    private LiveData<Resource<List<IFavoriteLine>>> getLegacyFavoriteLines() {
        legacyFavoriteLines.setValue(Resource.loading(null));

        AppExecutors.getInstance().networkIO().execute(() -> {
            legacyFavoriteLines.postValue(legacyFavoriteLineManager.getFavoriteLines());

            MediatorLiveData<Resource<List<IFavoriteLine>>> mediatorLiveData = new MediatorLiveData<>();
            // When alerting or monitoring is on, subscribed lines that are not yet favorites are
            // stored as legacy favorites once subscriptions have been fetched.
            if (AlertingCompat.hasAlertingOrStifMonitoringEnabled()) {
                AlertingCompat.fetchSubscriptions(() -> {
                                    // The mediator waits for the first successful legacy list,
                                    // then adds each cached subscription line whose id matches no
                                    // favorite id, compared ignoring case. With subscriptions A
                                    // and B and favorite a, only B is added.
                                    mediatorLiveData.addSource(legacyFavoriteLines,
                                            favoritesResource -> {
                                                if (favoritesResource != null && favoritesResource.data != null && favoritesResource.status == Status.SUCCESS) {
                                                    for (Line line : AlertingCompat.getCachedSubscriptionsLines()) {
                                                        boolean found = false;
                                                        for (IFavoriteLine favoriteLine : favoritesResource.data) {
                                                            if (line.getId().equalsIgnoreCase(favoriteLine.getId())) {
                                                                found = true;
                                                                break;
                                                            }
                                                        }
                                                        if (!found) {
                                                            legacyFavoriteLineManager.put(new FavoriteLine(line));
                                                        }
                                                    }
                                                    // Dropping the source makes the merge run once; the
                                                    // refreshed list is then reposted so observers see
                                                    // the added lines.
                                                    mediatorLiveData.removeSource(legacyFavoriteLines);
                                                    legacyFavoriteLines.postValue(legacyFavoriteLineManager.getFavoriteLines());

                                                }
                                            });
                                    // A MediatorLiveData only listens to its sources while it has
                                    // an active observer, so this empty permanent observer is what
                                    // makes the merge above run.
                                    mediatorLiveData.observeForever(ignored -> {
                                    });
                                    return Unit.INSTANCE;
                                },
                                e -> {
                                    // A failed subscription fetch becomes an error resource with
                                    // code 500 and the exception message, posted to the mediator.
                                    mediatorLiveData.postValue(Resource.error(new ISApiError(500, e.getMessage(), e.getMessage()), null));
                                    return Unit.INSTANCE;
                                });
            }
        });
        return legacyFavoriteLines;
    }

    public LiveData<Resource<IFavoriteLine>> updateFavoriteLine(final FavoriteLineRequest favoriteLine, String id) {
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.updateFavoriteLine(Contents.get().getNetwork().getId(), user.getEmail(), favoriteLine, id);
            } else {
                return updateLegacyFavoriteLine(favoriteLine);
            }
        });
    }

    /**
     * Posts loading, then on the disk executor applies the change, posts its resource and reposts
     * the full legacy list.
     */
    private LiveData<Resource<IFavoriteLine>> updateLegacyFavoriteLine(final FavoriteLineRequest favoriteLine) {
        MutableLiveData<Resource<IFavoriteLine>> mutableLiveData = new MutableLiveData<>();
        mutableLiveData.postValue(Resource.loading(null));

        AppExecutors.getInstance().diskIO().execute(() -> {
            Resource<IFavoriteLine> resource = legacyFavoriteLineManager.updateFavorite(favoriteLine);
            mutableLiveData.postValue(resource);
            legacyFavoriteLines.postValue(legacyFavoriteLineManager.getFavoriteLines());
        });
        return mutableLiveData;
    }

    public LiveData<Resource<IFavoriteLine>> addFavoriteLine(final FavoriteLineRequest<Line> favoriteLine) {
        // Unlike the other operations, adding picks its branch from
        // LiveDataKt.firstValue(currentUser) rather than from currentUser directly.
        return Transformations.switchMap(LiveDataKt.firstValue(currentUser), user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.addFavoriteLine(user.getEmail(), favoriteLine);
            } else {
                return addLegacyFavoriteLine(favoriteLine);
            }
        });
    }

    private LiveData<Resource<IFavoriteLine>> addLegacyFavoriteLine(final FavoriteLineRequest<Line> favoriteLine) {
        MutableLiveData<Resource<IFavoriteLine>> mutableLiveData = new MutableLiveData<>();
        mutableLiveData.postValue(Resource.loading(null));

        AppExecutors.getInstance().diskIO().execute(() -> {
            // Only the request's data, a Line, is handed to the legacy store.
            Resource<IFavoriteLine> resource = legacyFavoriteLineManager.addFavorite(favoriteLine.getData());
            mutableLiveData.postValue(resource);
            legacyFavoriteLines.postValue(legacyFavoriteLineManager.getFavoriteLines());
        });
        return mutableLiveData;
    }

    public LiveData<Resource<Void>> removeFavoriteLine(String id) {
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.deleteFavoriteLine(Contents.get().getNetwork().getId(), user.getEmail(), id);
            } else {
                return removeLegacyFavoriteLine(id);
            }
        });
    }

    private LiveData<Resource<Void>> removeLegacyFavoriteLine(String id) {
        MutableLiveData<Resource<Void>> mutableLiveData = new MutableLiveData<>();
        mutableLiveData.postValue(Resource.loading(null));

        AppExecutors.getInstance().diskIO().execute(() -> {
            FavoriteLine line = legacyFavoriteLineManager.remove(id);
            // A null result from the legacy remove means nothing was removed; that is reported as
            // an error with code 500 and the list is not reposted.
            if (line != null) {
                mutableLiveData.postValue(Resource.success(null));
                legacyFavoriteLines.postValue(legacyFavoriteLineManager.getFavoriteLines());
            } else {
                mutableLiveData.postValue(Resource.error(new ISApiError(500, "", "Cannot DELETE favorite"), null));
            }
        });
        return mutableLiveData;
    }

    /**
     * Copies each legacy favorite line to the remote repository for the account given by id,
     * reporting progress through status as index-tagged resources, and removes each local copy
     * that the remote side accepted or already has.
     */
    public void performMigration(String id, LifecycleOwner owner, MutableLiveData<Resource<Integer>> status) {
        // Reuses the legacy loader, so the first non-loading emission is the stored list;
        // observing stops after it so that later reposts of the shared LiveData don't restart the
        // migration.
        final LiveData<Resource<List<IFavoriteLine>>> legacyLiveData = getLegacyFavoriteLines();
        legacyLiveData.observe(owner, resourceLegacyList -> {
            if (resourceLegacyList == null || resourceLegacyList.status == Status.LOADING) {
                return;
            }

            legacyLiveData.removeObservers(owner);

            if (resourceLegacyList.status == Status.ERROR) {
                // A failed read reports error tagged 0, and an empty store reports success(1)
                // without sending any request.
                status.postValue(Resource.error(resourceLegacyList.error, 0));
            } else {
                if (resourceLegacyList.data == null || resourceLegacyList.data.isEmpty()) {
                    status.postValue(Resource.success(1));
                } else {
                    final int[] completed = {0};
                    for (int i = 0; i < resourceLegacyList.data.size(); i++) {
                        final int finalIndex = i;
                        IFavoriteLine favoriteLine = resourceLegacyList.data.get(i);
                        // Each remote add carries only the favorite's line id.
                        FavoriteLineRequest<Line> favoriteLineRequest = new FavoriteLineRequest<>();
                        favoriteLineRequest.setId(favoriteLine.getId());
                        final LiveData<Resource<IFavoriteLine>> liveData = repository.addFavoriteLine(id, favoriteLineRequest);
                        liveData.observe(owner, addResult -> {
                            if (addResult == null || addResult.status == Status.LOADING) {
                                return;
                            }
                            // Removing the observer after the first final reply means each index
                            // increments completed once.
                            liveData.removeObservers(owner);

                            // Success is reported once every response has arrived, whatever order
                            // the responses arrive in.
                            final int done = ++completed[0];
                            // An error reply posts error(index); otherwise the reply that brings
                            // completed to the list size posts success(index), and earlier ones
                            // post loading(index). For three lines answered in order 2, 0, 1 with
                            // no errors: loading(2), loading(0), success(1).
                            Resource<Integer> postingResource = addResult.status == Status.ERROR ? Resource.error(addResult.error, finalIndex) :
                                    (done == resourceLegacyList.data.size()) ? Resource.success(finalIndex) : Resource.loading(finalIndex);
                            status.postValue(postingResource);
                            boolean deleteFavorite = (addResult.status == Status.SUCCESS);
                            // A line already stored remotely can be dropped locally as well
                            if (addResult.status == Status.ERROR && addResult.error != null) {
                                // Any other error code, or a null code, keeps the local copy.
                                deleteFavorite = addResult.error.code != null && addResult.error.code.equals("ALREADY_EXISTS");
                            }

                            if (deleteFavorite) {
                                // The local entry is removed by its favorite id, not by the line
                                // id sent to the repository.
                                LiveData<Resource<Void>> deleteLiveData = removeLegacyFavoriteLine(favoriteLine.getFavoriteId());
                                // The observer only keeps the delete LiveData active until it
                                // finishes; its result is not reported through status.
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
