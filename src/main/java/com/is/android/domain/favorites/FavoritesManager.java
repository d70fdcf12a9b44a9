/*
 * Serves as the single entry point for reading and changing a user's favorite places, lines,
 * schedules and journey searches. One lazily created instance owns a shared LiveData of the
 * current user plus a repository, and hands both to four per-kind managers that do the real work;
 * the public methods only forward to them. The user value is refreshed from local broadcasts on
 * sign-in and sign-out, and migrate listens to it to feed every kind's migration into one merged
 * result. getInstance must run before any other instance member, since the per-kind managers only
 * exist after it.
 */
package com.is.android.domain.favorites;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calberio.sdk.data.commons.Resource;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.domain.alerting.AlertingCompat;
import com.is.android.domain.favorites.search.FavoriteTripSearch;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.domain.user.User;
import com.is.android.favorites.FavoritesConfigurationProvidingApp;
import com.is.android.favorites.repository.FavoritesRepository;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.favorites.repository.local.domain.IFavoriteSearch;
import com.is.android.favorites.repository.remote.api.request.FavoriteLineRequest;
import com.is.android.favorites.repository.remote.api.request.FavoritePlaceRequest;
import com.is.android.favorites.repository.remote.api.request.FavoriteSearchRequest;

import java.util.List;

public class FavoritesManager {

    static final String FAVORITE_EXIST_CODE = "ALREADY_EXISTS";

    /**
     * Created on the first getInstance call and kept from then on; later calls ignore their
     * argument and return this same object.
     */
    private static FavoritesManager instance;
    /**
     * Stays null when the user favorites feature is off, and the per-kind managers are then
     * constructed with null.
     */
    private FavoritesRepository repository;
    /**
     * Shared by all four per-kind managers and by migrate; null means no signed-in user or the
     * feature is off. Written with postValue, so observers see a change only after the main thread
     * dispatches it, not right after getInstance returns.
     */
    private MutableLiveData<User> currentUser = new MutableLiveData<>();
    private FavoriteLineManager favoriteLineManager;
    private FavoritePlaceManager favoritePlaceManager;
    private FavoriteScheduleManager favoriteScheduleManager;
    private FavoriteSearchManager favoriteSearchManager;

    private FavoritesManager() {
        // Private constructor
    }

    /**
     * The argument is cast to both Application and Context, so it must be an instance of each.
     */
    public static FavoritesManager getInstance(FavoritesConfigurationProvidingApp application) {

        if(instance == null) {
            instance = new FavoritesManager();

            // With the feature on, the user is read now and then kept current by broadcast
            // receivers; with it off, the user is posted as null and no receiver is registered.
            if (Parameters.hasUserFavoritesFeature((Application) application)) {
                instance.repository = FavoritesRepository.getInstance(application);
                instance.currentUser.postValue(Contents.get().getUserManager().getUser());
                registerBroadcastReceivers(application);
            }else {
                instance.currentUser.postValue(null);
            }

            // The managers are built after the branch so they get the repository chosen above;
            // each one holds the same currentUser LiveData object, so a later posted user reaches
            // all of them.
            instance.favoritePlaceManager = new FavoritePlaceManager(instance.currentUser, instance.repository);
            instance.favoriteLineManager = new FavoriteLineManager(instance.currentUser, instance.repository);
            instance.favoriteScheduleManager = new FavoriteScheduleManager((Context) application, instance.currentUser, instance.repository);
            instance.favoriteSearchManager = new FavoriteSearchManager(instance.currentUser, instance.repository);
        }
        return instance;
    }

    /**
     * True when alerting or monitoring is enabled for lines, or on one specific network; it reads
     * no instance state.
     */
    public static boolean isFavoriteLinesEnabled() {
        return AlertingCompat.hasAlertingOrStifMonitoringEnabledForLines() || NetworkIds.isVianavigoLab();
    }

    private static void registerBroadcastReceivers(FavoritesConfigurationProvidingApp application) {
        // Receivers are added only when the argument really is an Application; no reference to
        // them is kept here.
        if (application instanceof Application) {

            //Refresh user once connection occurred
            LocalBroadcastManager.getInstance((Application) application).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // getInstance returns the already built instance here; the user is re-read
                    // from the user manager rather than taken from the intent.
                    getInstance(application).currentUser.postValue(Contents.get().getUserManager().getUser());
                }
            }, new IntentFilter("INTENT_USER_CONNECTED"));

            //Refresh user once disconnection occurred
            LocalBroadcastManager.getInstance((Application) application).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Same refresh as on sign-in: after sign-out the user manager's current answer
                    // is posted, which the managers and migrate then see.
                    getInstance(application).currentUser.postValue(Contents.get().getUserManager().getUser());
                }
            }, new IntentFilter("INTENT_USER_DISCONNECTED"));
        }
    }

    /**
     * Place methods forward to the place manager and return its LiveData unchanged.
     */
    public LiveData<Resource<List<IFavoritePlace>>> getFavoritePlaces() {
        return favoritePlaceManager.getFavoritePlaces();
    }

    public LiveData<Resource<IFavoritePlace>> addFavoritePlace(FavoritePlaceRequest favoritePlace) {
        return favoritePlaceManager.addFavoritePlace(favoritePlace);
    }

    public LiveData<Resource<IFavoritePlace>> getFavoritePlace(String favoriteId) {
        return favoritePlaceManager.getFavoritePlace(favoriteId);
    }

    public LiveData<Resource<IFavoritePlace>> updateFavoritePlace(FavoritePlaceRequest favoriteRequest, String favoriteId) {
        return favoritePlaceManager.updateFavoritePlace(favoriteRequest, favoriteId);
    }

    public LiveData<Resource<Void>> removeFavoritePlace(String id) {
        return favoritePlaceManager.removeFavoritePlace(id);
    }

    /**
     * Line methods forward to the line manager; isFavoriteLinesEnabled is not checked on this
     * path.
     */
    public LiveData<Resource<List<IFavoriteLine>>> getFavoriteLines() {
        return favoriteLineManager.getFavoriteLines();
    }

    public LiveData<Resource<IFavoriteLine>> updateFavoriteLine(FavoriteLineRequest favoriteLineRequest, String favoriteId) {
        return favoriteLineManager.updateFavoriteLine(favoriteLineRequest, favoriteId);
    }


    public LiveData<Resource<IFavoriteLine>> addFavoriteLine(FavoriteLineRequest<Line> favoriteLine) {
        return favoriteLineManager.addFavoriteLine(favoriteLine);
    }

    public LiveData<Resource<Void>> removeFavoriteLine(String id) {
        return favoriteLineManager.removeFavoriteLine(id);
    }

    public LiveData<Resource<List<IFavoriteSchedule>>> getFavoriteSchedules() {
        return favoriteScheduleManager.getFavoriteSchedules();
    }

    /**
     * Builds schedule favorites from a line, its start and end stop areas, a stop point and a
     * direction; all the work is done by the schedule manager.
     */
    public LiveData<Resource<List<IFavoriteSchedule>>> buildFavoriteSchedules(Line line, StopArea startStopArea, StopArea endStopArea, StopPoint stopPoint, ScheduleDirection direction) {
        return favoriteScheduleManager.buildFavoriteSchedules(line, startStopArea, endStopArea, stopPoint, direction);
    }

    public @NonNull
    LiveData<Resource<IFavoriteSchedule>> addFavoriteSchedule(@NonNull IFavoriteSchedule schedule) {
        return favoriteScheduleManager.addFavoriteSchedule(schedule);
    }

    public @NonNull LiveData<Resource<IFavoriteSchedule>> updateFavoriteSchedule(@NonNull IFavoriteSchedule schedule) {
        return favoriteScheduleManager.updateFavoriteSchedule(schedule);
    }

    public @NonNull LiveData<Resource<Void>> removeFavoriteSchedule(@NonNull String favoriteId) {
        return favoriteScheduleManager.removeFavoriteSchedule(favoriteId);
    }

    /* Favorite Journeys */
    @NonNull
    public LiveData<Resource<IFavoriteSearch>> addFavoriteJourney(@NonNull FavoriteSearchRequest<FavoriteTripSearch> request) {
        // Journey favorites are kept as searches: the public names say journey, but the search
        // manager's add and list do the work.
        return favoriteSearchManager.add(request);
    }

    @NonNull
    public LiveData<Resource<List<IFavoriteSearch>>> getFavoriteJourneys() {
        return favoriteSearchManager.list();
    }

    @NonNull
    public LiveData<Resource<Void>> removeFavoriteSearch(@NonNull String favoriteId) {
        return favoriteSearchManager.removeFavoriteSearch(favoriteId);
    }

    @NonNull
    public LiveData<Resource<IFavoriteSearch>> swapFavoriteSearch(@NonNull IFavoriteSearch oldFavoriteSearch,
                                                                  @NonNull IFavoriteSearch newFavoriteSearch) {
        // Both the old and the new search go to the search manager's swap, which yields a single
        // search.
        return favoriteSearchManager.swap(oldFavoriteSearch, newFavoriteSearch);
    }

    @NonNull
    public LiveData<Resource<IFavoriteSearch>> getFavoriteJourney(@NonNull String id) {
        return favoriteSearchManager.getFavoriteJourney(id);
    }

    /**
     * Returns a LiveData that, once observed, follows currentUser: for each posted user with an
     * access token it starts a fresh migration keyed by the user's email and switches to that
     * migration's result.
     */
    public LiveData<Resource<Integer>> migrate(LifecycleOwner lifecycleOwner) {
        return Transformations.switchMap(currentUser, user -> {
            if (user != null && user.getAccessToken() != null) {
                // One mediator collects all four migrations, so the caller sees their reports
                // through a single stream; each new user value yields a new mediator.
                MediatorLiveData<Resource<Integer>> migration = new MediatorLiveData<>();

                favoriteLineManager.performMigration(user.getEmail(), lifecycleOwner, migration);
                favoritePlaceManager.performMigration(user.getEmail(), lifecycleOwner, migration);
                favoriteSearchManager.performMigration(user.getEmail(), lifecycleOwner, migration);
                favoriteScheduleManager.performMigration(user.getEmail(), lifecycleOwner, migration);

                return migration;
            }
            // Returning null makes switchMap drop the previous migration source, so nothing more
            // is emitted until a user with an access token is posted.
            return null;
        });
    }

}
