/*
 * Routes favorite schedule reads, edits and candidate building either to the remote repository,
 * when the current user has an access token, or to the local legacy store, which is reached on the
 * disk executor. Each public entry point switches over the user LiveData, so every new user value
 * picks the source again. Candidate building for signed-in users either returns a result at once
 * or starts a network fetch of destinations or directions, and the fetch posts into one shared
 * LiveData later. Legacy add, remove and update calls re-post the shared legacy list so that its
 * observers see the change. performMigration copies legacy favorites into the repository one at a
 * time and deletes each local copy once the repository accepts it or reports ALREADY_EXISTS.
 */
package com.is.android.domain.favorites;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.Status;
import com.calberio.sdk.managers.network.ISApiError;
import com.calberio.sdk.tools.AppExecutors;
import com.is.android.Contents;
import com.is.android.domain.DestinationsResponse;
import com.is.android.domain.ScheduleDirectionResponse;
import com.is.android.domain.favorites.schedules.datasource.FavoriteNextDeparture;
import com.is.android.domain.favorites.schedules.datasource.LegacyFavoriteSchedulesManager;
import com.is.android.domain.network.location.Destination;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.domain.user.User;
import com.is.android.favorites.domain.ISDestination;
import com.is.android.favorites.domain.ISDirection;
import com.is.android.favorites.domain.schedule.ISSchedule;
import com.is.android.favorites.repository.FavoritesRepository;
import com.is.android.favorites.repository.local.db.entity.FavoriteSchedule;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.views.schedules.favoritesv2.IAddFavoriteNextDeparture;
import com.is.android.sharedextensions.LiveDataKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Holds three LiveData objects that outlive single calls: the user passed in, the legacy favorites
 * list and the signed-in candidates. Results from background threads reach them through postValue.
 */
class FavoriteScheduleManager {

    /**
     * Local store used whenever the user is null or has no access token. It is called from disk
     * and network executor threads.
     */
    LegacyFavoriteSchedulesManager legacyFavoriteSchedulesManager;

    /**
     * Supplied by the caller and shared with it. Each value set on it re-runs the switchMap in the
     * public methods that observe it directly.
     */
    private MutableLiveData<User> currentUser;

    /**
     * The one LiveData that every getLegacyFavoriteSchedules call returns. Legacy add, remove and
     * update re-post into it, so the signed-out list refreshes without another query.
     */
    private MutableLiveData<Resource<List<IFavoriteSchedule>>> legacyFavoriteSchedules;
    private FavoritesRepository repository;

    /**
     * Shared by every signed-in candidate build. Overlapping builds and late network callbacks
     * write into the same object, so the newest post replaces earlier results.
     */
    MutableLiveData<Resource<List<IFavoriteSchedule>>> favoriteSchedulesCandidates;


    FavoriteScheduleManager(Context context, MutableLiveData<User> user, FavoritesRepository repository) {
        currentUser = user;
        legacyFavoriteSchedulesManager = new LegacyFavoriteSchedulesManager(context);
        this.repository = repository;
        legacyFavoriteSchedules = new MutableLiveData<>();
        favoriteSchedulesCandidates = new MutableLiveData<>();

    }

    /**
     * A user with a non-null access token reads from the repository, keyed by the current network
     * id and the user's email. A null user, or one without a token, falls back to the local list.
     */
    public LiveData<Resource<List<IFavoriteSchedule>>> getFavoriteSchedules() {
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.getFavoriteSchedules(Contents.get().getNetwork().getId(), user.getEmail());
            } else {
                return getLegacyFavoriteSchedules();
            }
        });
    }

    private LiveData<Resource<List<IFavoriteSchedule>>> getLegacyFavoriteSchedules() {
        // setValue runs on the calling thread, which the LiveData rules require to be the main
        // thread, so observers see the loading state at once. The real list follows through
        // postValue from the disk thread.
        legacyFavoriteSchedules.setValue(Resource.loading(null));

        AppExecutors.getInstance().diskIO().execute(() -> {
            legacyFavoriteSchedules.postValue(legacyFavoriteSchedulesManager.getFavoritesSchedules());
        });

        return legacyFavoriteSchedules;
    }

    /**
     * Uses the same token test as getFavoriteSchedules. Signed-in users get the shared candidates
     * LiveData; everyone else gets a fresh legacy LiveData for each user value.
     */
    public LiveData<Resource<List<IFavoriteSchedule>>> buildFavoriteSchedules(Line line, StopArea fromArea, StopArea toArea, StopPoint point, ScheduleDirection direction) {
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                return buildIFavoriteSchedules(line, fromArea, toArea, point, direction);
            } else {
                return buildLegacyFavoriteSchedules(line, fromArea, toArea, point, direction);
            }
        });
    }

    private LiveData<Resource<List<IFavoriteSchedule>>> buildIFavoriteSchedules(Line line, StopArea fromArea, StopArea toArea, StopPoint stopPoint, ScheduleDirection direction) {
        // The loading state is set first. When the candidate list comes back empty because a
        // network load was started, this loading value stays in place until the callback posts its
        // result.
        favoriteSchedulesCandidates.setValue(Resource.loading(null));

        List<IFavoriteSchedule> favoriteSchedules = new ArrayList<>();
        List<IFavoriteSchedule> candidates = buildFavoriteSchedulesCandidates(line, fromArea, toArea, stopPoint, direction);

        if (candidates != null) {
            favoriteSchedules.addAll(candidates);
        }

        // An empty list is not published as success. It means loadDestinations or loadDirections
        // now owns the next value.
        if (!favoriteSchedules.isEmpty()) {
            favoriteSchedulesCandidates.setValue(Resource.success(favoriteSchedules));
        }

        return favoriteSchedulesCandidates;
    }

    /**
     * Uses the line's own destinations when it has any and builds synchronously from them.
     * Otherwise it asks the v2 service for the destinations of this line at this stop area on the
     * network executor.
     */
    private void loadDestinationsForFavoriteCandidates(Line line, StopArea stopArea) {

        if (line.getDestinations() == null || line.getDestinations().isEmpty()) {
            AppExecutors.getInstance().networkIO().execute(() -> {
                Contents.get().getInstantServicev2().destinationsByStopAndLineId(line.getId(), stopArea.getId(), new Callback<DestinationsResponse>() {
                    @Override
                    public void success(DestinationsResponse directionsResponse, Response response) {
                        if (directionsResponse != null) {
                            List<Destination> directions = directionsResponse.getDestinations();
                            // A null or empty destination list posts nothing, so the candidates
                            // LiveData stays in its loading state.
                            if (directions == null || directions.isEmpty()) {
                                return;
                            }
                            favoriteSchedulesCandidates.postValue(Resource.success(buildFavoriteSchedulesLineDisplay(line, stopArea, directionsResponse.getDestinations())));
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Errors without an HTTP response, such as network failures, post an error
                        // with status 0.
                        if (retrofitError != null && retrofitError.getResponse() != null) {
                            // Conversion failures are logged before the error is posted; other
                            // kinds are posted without logging.
                            if (retrofitError.getKind() == RetrofitError.Kind.CONVERSION)
                                Timber.e(retrofitError);
                            favoriteSchedulesCandidates.postValue(Resource.error(new ISApiError(retrofitError.getResponse().getStatus(), retrofitError.getResponse().getReason(), retrofitError.getMessage()), null));
                        } else if (retrofitError != null) {
                            favoriteSchedulesCandidates.postValue(Resource.error(new ISApiError(0, "", retrofitError.getMessage()), null));
                        }
                    }
                });

            });
        } else {
            // setValue is used here, so this branch must run on the main thread, as it does when
            // reached from the switchMap.
            favoriteSchedulesCandidates.setValue(Resource.success(buildFavoriteSchedulesLineDisplay(line, stopArea, line.getDestinations())));
        }
    }

    /**
     * Always fetches from the v3 service, keyed by network id, line id and stop area id. A null
     * directions list posts nothing, but an empty list posts success with an empty candidate list,
     * unlike the destinations path.
     */
    private void loadDirectionsForFavoriteCandidates(Line line, StopArea stopArea) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            Contents.get().getInstantServicev3().getDirections(Contents.get().getNetwork().getId(), line.getId(), stopArea.getId(), new Callback<ScheduleDirectionResponse>() {
                @Override
                public void success(ScheduleDirectionResponse directionsResponse, Response response) {
                    if (directionsResponse != null) {
                        List<ScheduleDirection> directions = directionsResponse.getDirections();
                        if (directions == null) {
                            return;
                        }
                        favoriteSchedulesCandidates.postValue(Resource.success(buildFavoriteSchedulesLineDirection(line, stopArea, directionsResponse.getDirections())));

                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // As with destinations, errors without an HTTP response post an error with status 0.
                    if (retrofitError != null && retrofitError.getResponse() != null) {
                        // Conversion failures are logged at error level and all other failures
                        // that carry a response are logged at debug level.
                        if (retrofitError.getKind() == RetrofitError.Kind.CONVERSION) {
                            Timber.e(retrofitError);
                        } else {
                            Timber.d(retrofitError);
                        }
                        favoriteSchedulesCandidates.postValue(Resource.error(new ISApiError(retrofitError.getResponse().getStatus(), retrofitError.getResponse().getReason(), retrofitError.getMessage()), null));
                    } else if (retrofitError != null) {
                        favoriteSchedulesCandidates.postValue(Resource.error(new ISApiError(0, "", retrofitError.getMessage()), null));
                    }
                }
            });
        });

    }

    /**
     * @param directions destinations, of which only destination.getDisplay() is used
     */
    final List<IFavoriteSchedule> buildFavoriteSchedulesLineDisplay(Line line, StopArea stopArea, List<Destination> directions) {
        // Builds one favorite for each destination, taking its type from the line's first favorite
        // mode and using the stop area as both stop area and from-stop-area. Each favorite gets
        // the destination's display text as its name.
        List<IFavoriteSchedule> iFavoriteSchedules = new ArrayList<>();

        if (directions != null) {
            for (Destination destination : directions) {
                IFavoriteSchedule<ISSchedule> favoriteSchedule = new FavoriteSchedule();

                favoriteSchedule.setFavoriteType(line.getFirstFavoriteModeAsFavoriteType());
                favoriteSchedule.setData(new ISSchedule());
                favoriteSchedule.setLine(FavoritesFactory.getISLine(line));
                favoriteSchedule.setStopArea(FavoritesFactory.getISStopArea(stopArea));
                favoriteSchedule.setFromStopArea(favoriteSchedule.getStopArea());

                // The type comes from the line, so it is the same on every pass. When it is
                // LINE_STOPAREA the first pass breaks before adding anything. For example, three
                // destinations with that type give an empty list.
                if (favoriteSchedule.getFavoriteType() == FavoriteType.LINE_STOPAREA) {
                    break;
                }

                favoriteSchedule.setDestinationName(destination.getDisplay());

                iFavoriteSchedules.add(favoriteSchedule);
            }
        }
        return iFavoriteSchedules;
    }


    /**
     * Builds one favorite per schedule direction.
     */
    final List<IFavoriteSchedule> buildFavoriteSchedulesLineDirection(Line line, StopArea stopArea, List<ScheduleDirection> directions) {
        // Unlike the display variant, it sets a parsed direction and no from-stop-area, and it
        // does not stop early on LINE_STOPAREA. Two directions always give two favorites.
        List<IFavoriteSchedule> iFavoriteSchedules = new ArrayList<>();

        if (directions != null) {
            for (ScheduleDirection scheduleDirection : directions) {
                IFavoriteSchedule<ISSchedule> favoriteSchedule = new FavoriteSchedule();

                favoriteSchedule.setFavoriteType(line.getFirstFavoriteModeAsFavoriteType());
                favoriteSchedule.setData(new ISSchedule());
                favoriteSchedule.setLine(FavoritesFactory.getISLine(line));
                favoriteSchedule.setStopArea(FavoritesFactory.getISStopArea(stopArea));
                // Enum.valueOf needs the direction string to match a constant name exactly. It
                // throws IllegalArgumentException on any other text and NullPointerException on
                // null.
                favoriteSchedule.setDirection(new ISDirection(ISDestination.Direction.valueOf(scheduleDirection.getDirection()), scheduleDirection.getDisplay()));
                favoriteSchedule.setDestinationName(scheduleDirection.getDisplay());

                iFavoriteSchedules.add(favoriteSchedule);
            }
        }
        return iFavoriteSchedules;
    }

    /**
     * Switches on the line's favorite type. The synchronous types return a list holding one
     * favorite filled for that type. The display and direction types start a network load and
     * return an empty list, which buildIFavoriteSchedules reads as "result pending".
     */
    private List<IFavoriteSchedule> buildFavoriteSchedulesCandidates(@NonNull Line line, @NonNull StopArea fromArea, @Nullable StopArea toArea, @Nullable StopPoint stopPoint, @Nullable ScheduleDirection scheduleDirection) {

        List<IFavoriteSchedule> iFavoriteSchedules = new ArrayList<>();

        IFavoriteSchedule<ISSchedule> favoriteSchedule = new FavoriteSchedule();

        favoriteSchedule.setFavoriteType(line.getFavoriteType());
        favoriteSchedule.setData(new ISSchedule());
        favoriteSchedule.setLine(FavoritesFactory.getISLine(line));

        switch (line.getFavoriteType()) {
            // default sits first in the source but is only taken for types not listed below. It
            // yields a favorite that carries just the type, data and line.
            default:
                break;
            case LINE_STOPAREA:
                favoriteSchedule.setStopArea(FavoritesFactory.getISStopArea(fromArea));
                break;
            case LINE_STOPAREA_DISPLAY:
                loadDestinationsForFavoriteCandidates(line, fromArea);
                // Destinations are loaded asynchronously into favoriteSchedulesCandidates, so no
                // candidate is returned here.
                return Collections.emptyList();
            case LINE_STOPAREA_DIRECTION:
                loadDirectionsForFavoriteCandidates(line, fromArea);
                return Collections.emptyList();
            case LINE_STOPAREA_TO_STOPAREA:
                favoriteSchedule.setFromStopArea(FavoritesFactory.getISStopArea(fromArea));
                // toArea is nullable by annotation and is passed to the factory as it is.
                favoriteSchedule.setToStopArea(FavoritesFactory.getISStopArea(toArea));
                break;
            case LINE_STOPPOINT_DIRECTION:

                favoriteSchedule.setStopPoint(FavoritesFactory.getISStopPoint(stopPoint));

                // Without a chosen direction the favorite defaults to OUTWARD with an empty
                // display name.
                String direction = scheduleDirection != null ? scheduleDirection.getDirection() : "OUTWARD";
                String display = scheduleDirection != null ? scheduleDirection.getDisplay() : "";
                favoriteSchedule.setDirection(new ISDirection(ISDestination.Direction.valueOf(direction), display));
                break;
        }
        iFavoriteSchedules.add(favoriteSchedule);

        return iFavoriteSchedules;
    }

    /**
     * Unlike the signed-in path, each call gets its own LiveData, so concurrent legacy builds do
     * not overwrite each other. The legacy manager's immediate result is posted first, and the
     * callbacks below may post a replacement later.
     */
    private LiveData<Resource<List<IFavoriteSchedule>>> buildLegacyFavoriteSchedules(Line line, StopArea fromArea, StopArea toArea, StopPoint point, ScheduleDirection direction) {

        MutableLiveData<Resource<List<IFavoriteSchedule>>> legacyFavoriteSchedulesCandidates = new MutableLiveData<>();
        legacyFavoriteSchedulesCandidates.setValue(Resource.loading(null));
        AppExecutors.getInstance().diskIO().execute(() -> {
            // The legacy manager calls these hooks when it needs directions or destinations before
            // it can build. Their results go into this same LiveData.
            legacyFavoriteSchedulesCandidates.postValue(legacyFavoriteSchedulesManager.buildFavoriteSchedules(line, fromArea, toArea, point, direction, new IAddFavoriteNextDeparture() {
                @Override
                public void onDirectionsRequired(Line line, StopArea stopArea) {
                    AppExecutors.getInstance().networkIO().execute(() -> {
                        Contents.get().getInstantServicev3().getDirections(Contents.get().getNetwork().getId(), line.getId(), stopArea.getId(), new Callback<ScheduleDirectionResponse>() {
                            @Override
                            public void success(ScheduleDirectionResponse directionsResponse, Response response) {
                                if (directionsResponse != null) {
                                    List<ScheduleDirection> directions = directionsResponse.getDirections();
                                    if (directions == null) {
                                        return;
                                    }
                                    // Without a stop point, it builds one favorite per fetched
                                    // direction. With a point, it ignores the fetched directions
                                    // and builds one favorite from the first favorite mode, the
                                    // selected point and the direction passed in.
                                    if (point == null) {
                                        legacyFavoriteSchedulesCandidates.postValue(Resource.success(legacyFavoriteSchedulesManager.buildFavoriteSchedulesLineDirection(line, stopArea.getId(), stopArea.getName(), directionsResponse.getDirections())));
                                    } else {
                                        //fall back on point selected

                                        legacyFavoriteSchedulesCandidates.postValue(Resource.success(legacyFavoriteSchedulesManager.buildFavoriteSchedulesWithType(line, stopArea.getId(), stopArea.getName(), line.getFavoriteModes().get(0), point.getId(), point.getName(), direction)));
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                if (retrofitError != null && retrofitError.getResponse() != null) {
                                    legacyFavoriteSchedulesCandidates.postValue(Resource.error(new ISApiError(retrofitError.getResponse().getStatus(), retrofitError.getResponse().getReason(), retrofitError.getMessage()), null));

                                } else if (retrofitError != null) {
                                    legacyFavoriteSchedulesCandidates.postValue(Resource.error(new ISApiError(0, "", retrofitError.getMessage()), null));
                                }
                            }
                        });
                    });

                }

                @Override
                public void onDestinationsRequired(Line line, StopArea stopArea) {
                    // Uses the line's own destinations when it has any. It then builds them with
                    // this class's display builder, not the legacy manager's.
                    if (line.getDestinations() == null || line.getDestinations().isEmpty()) {
                        AppExecutors.getInstance().networkIO().execute(() -> {
                            Contents.get().getInstantServicev2().destinationsByStopAndLineId(line.getId(), stopArea.getId(), new Callback<DestinationsResponse>() {
                                @Override
                                public void success(DestinationsResponse directionsResponse, Response response) {

                                    legacyFavoriteSchedulesCandidates.postValue(Resource.success(legacyFavoriteSchedulesManager.buildFavoriteSchedulesLineDisplay(line, stopArea.getId(), stopArea.getName(), directionsResponse.getDestinations())));

                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    if (retrofitError != null && retrofitError.getResponse() != null) {
                                        legacyFavoriteSchedulesCandidates.postValue(Resource.error(new ISApiError(retrofitError.getResponse().getStatus(), retrofitError.getResponse().getReason(), retrofitError.getMessage()), null));
                                    } else if (retrofitError != null) {
                                        legacyFavoriteSchedulesCandidates.postValue(Resource.error(new ISApiError(0, "", retrofitError.getMessage()), null));
                                    }
                                }
                            });

                        });
                    } else {
                        legacyFavoriteSchedulesCandidates.postValue(Resource.success(buildFavoriteSchedulesLineDisplay(line, stopArea, line.getDestinations())));
                    }
                }
            }));
        });

        return legacyFavoriteSchedulesCandidates;
    }


    public LiveData<Resource<IFavoriteSchedule>> addFavoriteSchedule(IFavoriteSchedule iFavoriteSchedule) {
        // Unlike the other public methods, this switches over LiveDataKt.firstValue(currentUser)
        // rather than currentUser itself.
        return Transformations.switchMap(LiveDataKt.firstValue(currentUser), user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.addFavoriteSchedule(user.getEmail(), iFavoriteSchedule);
            } else {
                return addLegacyFavoriteSchedule(iFavoriteSchedule);
            }
        });
    }

    /**
     * The item's data must be a FavoriteNextDeparture, or the cast throws ClassCastException. The
     * row id returned by the insert is turned into a String to read the stored favorite back.
     */
    private LiveData<Resource<IFavoriteSchedule>> addLegacyFavoriteSchedule(IFavoriteSchedule iFavoriteSchedule) {
        MutableLiveData<Resource<IFavoriteSchedule>> legacyFavoriteSchedule = new MutableLiveData<>();
        // postValue is used, so the loading state arrives on the main thread later rather than at
        // once.
        legacyFavoriteSchedule.postValue(Resource.loading(null));

        AppExecutors.getInstance().diskIO().execute(() -> {
            long id = legacyFavoriteSchedulesManager.addFavoriteNextDeparture((FavoriteNextDeparture) iFavoriteSchedule.getData());
            legacyFavoriteSchedule.postValue(legacyFavoriteSchedulesManager.getFavoriteNextDeparture(String.valueOf(id)));
        });


        // Runs as a separate disk task that reloads the shared legacy list, so observers of
        // getFavoriteSchedules pick up the new favorite.
        AppExecutors.getInstance().diskIO().execute(() -> {
            legacyFavoriteSchedules.postValue(legacyFavoriteSchedulesManager.getFavoritesSchedules());
        });

        return legacyFavoriteSchedule;
    }

    /**
     * Takes the favorite's id string. Signed-in users delete it by network id, email and that id.
     */
    public LiveData<Resource<Void>> removeFavoriteSchedule(String iFavoriteSchedule) {
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.deleteFavoriteSchedule(Contents.get().getNetwork().getId(), user.getEmail(), iFavoriteSchedule);
            } else {
                return removeLegacyFavoriteSchedule(iFavoriteSchedule);
            }
        });
    }

    private LiveData<Resource<Void>> removeLegacyFavoriteSchedule(String iFavoriteSchedule) {
        MutableLiveData<Resource<Void>> legacyFavoriteSchedule = new MutableLiveData<>();
        legacyFavoriteSchedule.postValue(Resource.loading(null));

        AppExecutors.getInstance().diskIO().execute(() -> {
            // The shared list is refreshed only when the store reports a removal. A false result
            // becomes an error with code 500 and the message "Cannot DELETE favorite".
            if (legacyFavoriteSchedulesManager.removeFavoriteNextDepartures(iFavoriteSchedule)) {
                legacyFavoriteSchedules.postValue(legacyFavoriteSchedulesManager.getFavoritesSchedules());
                legacyFavoriteSchedule.postValue(Resource.success(null));
            } else {
                legacyFavoriteSchedule.postValue(Resource.error(new ISApiError(500, "", "Cannot DELETE favorite"), null));
            }
        });
        return legacyFavoriteSchedule;
    }


    /**
     * Signed-in updates go to the repository with the network id and email; other users update the
     * local store.
     */
    public LiveData<Resource<IFavoriteSchedule>> updateFavoriteSchedule(IFavoriteSchedule iFavoriteSchedule) {
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                return repository.updateFavoriteSchedule(Contents.get().getNetwork().getId(), user.getEmail(), iFavoriteSchedule);
            } else {
                return updateLegacyFavoriteSchedule(iFavoriteSchedule);
            }
        });
    }

    private LiveData<Resource<IFavoriteSchedule>> updateLegacyFavoriteSchedule(IFavoriteSchedule iFavoriteSchedule) {
        MutableLiveData<Resource<IFavoriteSchedule>> legacyFavoriteSchedule = new MutableLiveData<>();
        legacyFavoriteSchedule.postValue(Resource.loading(null));


        AppExecutors.getInstance().diskIO().execute(() -> {
            // The data must be a FavoriteNextDeparture. After the update, the favorite is read
            // back by getId and the shared list is reloaded, both in the same disk task.
            legacyFavoriteSchedulesManager.updateFavorite((FavoriteNextDeparture) iFavoriteSchedule.getData());
            legacyFavoriteSchedule.postValue(legacyFavoriteSchedulesManager.getFavoriteNextDeparture(iFavoriteSchedule.getId()));
            legacyFavoriteSchedules.postValue(legacyFavoriteSchedulesManager.getFavoritesSchedules());
        });

        return legacyFavoriteSchedule;
    }

    /**
     * Must be called on the main thread, because getLegacyFavoriteSchedules uses setValue.
     * migrationStatus carries the position of the last reported favorite, or 0 when the read fails
     * or there is nothing to migrate.
     */
    public void performMigration(String email, LifecycleOwner lifecycleOwner, MutableLiveData<Resource<Integer>> migrationStatus) {
        LiveData<Resource<List<IFavoriteSchedule>>> sourceLegacyFavoriteSchedules = getLegacyFavoriteSchedules();
        // The observer skips null and loading values and detaches after the first final value, so
        // the migration starts once.
        sourceLegacyFavoriteSchedules.observe(lifecycleOwner, favoriteScheduleList -> {
            if (favoriteScheduleList == null || favoriteScheduleList.status == Status.LOADING) {
                return;
            }
            sourceLegacyFavoriteSchedules.removeObservers(lifecycleOwner);
            if (favoriteScheduleList.status == Status.ERROR) {
                migrationStatus.postValue(Resource.error(favoriteScheduleList.error, 0));
                return;
            }

            if (favoriteScheduleList.data == null || favoriteScheduleList.data.isEmpty()) {
                migrationStatus.postValue(Resource.success(0));
                return;
            }

            // Every add is started in this loop without waiting for the one before, so repository
            // calls for all favorites run at the same time.
            for (int i = 0; i < favoriteScheduleList.data.size(); i++) {
                IFavoriteSchedule favoriteSchedule = favoriteScheduleList.data.get(i);
                LiveData<Resource<IFavoriteSchedule>> result = repository.addFavoriteSchedule(email, favoriteSchedule);
                // A copy of the loop index is needed because the lambda can only capture
                // effectively final locals.
                int position = i;
                result.observe(lifecycleOwner, addResult -> {
                    if (addResult == null || addResult.status == Status.LOADING) {
                        return;
                    }
                    Resource<Integer> postingResource;
                    // Success is tied to the last index, not to every add having finished. With
                    // three favorites, index 2 posts success(2) and indexes 0 and 1 post
                    // loading(0) and loading(1), in whatever order their results come in.
                    if (addResult.status == Status.ERROR) {
                        postingResource = Resource.error(addResult.error, position);
                    } else if (position == favoriteScheduleList.data.size() - 1) {
                        postingResource = Resource.success(position);
                    } else {
                        postingResource = Resource.loading(position);
                    }
                    migrationStatus.postValue(postingResource);
                    result.removeObservers(lifecycleOwner);
                    // The local copy is deleted when the add succeeded, or when it failed with
                    // error code ALREADY_EXISTS because the repository already holds it. Other
                    // errors keep the local favorite.
                    boolean deleteOldValue = addResult.status == Status.SUCCESS;
                    if (!deleteOldValue && addResult.status == Status.ERROR) {
                        if (addResult.error != null) {
                            deleteOldValue = addResult.error.code != null && addResult.error.code.equals("ALREADY_EXISTS");
                        }
                    }
                    if (deleteOldValue) {
                        // Deletes by getFavoriteId rather than getId. The observer only waits for
                        // a final value and then detaches; the removal itself runs whether or not
                        // it is observed.
                        LiveData<Resource<Void>> deleteResult = removeLegacyFavoriteSchedule(favoriteSchedule.getFavoriteId());
                        deleteResult.observe(lifecycleOwner, voidResource -> {
                            if (voidResource == null || voidResource.status == Status.LOADING) {
                                return;
                            }
                            deleteResult.removeObservers(lifecycleOwner);
                        });
                    }
                });
            }
        });
    }
}
