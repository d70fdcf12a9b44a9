/*
 * Builds one shared client for the favorites web service and a local Room database, then exposes
 * favorite places, lines, schedules and journey searches as LiveData resources. Each public method
 * creates an anonymous NetworkBoundResource and fills in four hooks: shouldFetch decides whether
 * to call the server, createCall builds that call, saveCallResult writes the server's answer into
 * Room, and loadFromDb reads the local rows behind the result. getInstance must run first, because
 * it sets the service and database that every hook reads. Apart from those, the repository keeps
 * only the network id between calls. shouldFetch returns true in every list, add, update and
 * delete method, and false in the two read-by-id methods.
 */
package com.is.android.favorites.repository;

import android.app.Application;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Room;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.calberio.sdk.data.commons.AbsentLiveData;
import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.managers.network.ApiResponse;
import com.calberio.sdk.managers.network.adapter.LiveDataCallAdapterFactory;
import com.calberio.sdk.tools.AppExecutors;
import com.is.android.favorites.FavoriteHelper;
import com.is.android.favorites.FavoritesConfigurationProvidingApp;
import com.is.android.favorites.repository.local.db.FavoritesDatabase;
import com.is.android.favorites.repository.local.db.entity.FavoriteLine;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;
import com.is.android.favorites.repository.local.db.entity.FavoriteSchedule;
import com.is.android.favorites.repository.local.db.entity.FavoriteSearch;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.favorites.repository.local.domain.IFavoriteSearch;
import com.is.android.favorites.repository.remote.FavoritesService;
import com.is.android.favorites.repository.remote.NetworkBoundResource;
import com.is.android.favorites.repository.remote.api.request.FavoriteLineRequest;
import com.is.android.favorites.repository.remote.api.request.FavoritePlaceRequest;
import com.is.android.favorites.repository.remote.api.request.FavoriteSearchRequest;
import com.is.android.favorites.repository.remote.api.request.schedule.IFavoriteScheduleRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide singleton. Its fields are set once, partly by the constructor and partly by
 * getInstance, and after that they are only read.
 */
public class FavoritesRepository {

    /**
     * The single shared instance. The first getInstance call creates it, and every later call
     * returns it unchanged, whatever app is passed.
     */
    private static FavoritesRepository instance;
    /**
     * Retrofit proxy for the favorites endpoints. getInstance assigns it right after construction,
     * and every createCall hook goes through it.
     */
    private FavoritesService service;
    /**
     * Network id read once from the configuration at construction. Methods without a networkId or
     * networkKey parameter send this value; methods with one send the parameter instead, which
     * shadows this field inside them.
     */
    private final int networkId;
    /**
     * Room database holding the local copies. It is assigned only when the app passed to
     * getInstance is also an Application, since Room needs a Context to build.
     */
    private FavoritesDatabase database;

    /**
     * Only the network id is taken here. The service and database are attached by getInstance
     * after this constructor returns.
     */
    private FavoritesRepository(FavoritesConfigurationProvidingApp app) {
        networkId = app.provideNetworkId();
    }

    public static FavoritesRepository getInstance(FavoritesConfigurationProvidingApp app) {

        // Lazy creation: all setup below runs only on the first call. The interceptors keep a
        // reference to that first app and call its providers on every request; apps passed to
        // later calls are never read.
        if (instance == null) {
            instance = new FavoritesRepository(app);

            // The logging interceptor is built at level NONE, so it sits in the chain but writes
            // nothing. Because it is added last, raising the level would log each request after
            // the host rewrite and the extra headers.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            // Runs for each request and asks the app for the language, user agent and token each
            // time. A change in any of them therefore applies to the next request without
            // rebuilding the client.
            Interceptor headerInterceptor = chain -> {
                Request origin = chain.request();
                Request.Builder builder = origin.newBuilder()
                        .addHeader("Accept-Language", Locale.getDefault().getLanguage())
                        .addHeader("User-Agent", app.provideUserAgent());
                // The Authorization header is added only when the provider returns a non-null
                // token. Its value is sent exactly as returned; no scheme prefix is added here.
                if (app.provideAccessToken() != null) {
                    builder.addHeader("Authorization", app.provideAccessToken());
                }

                return chain.proceed(builder.build());
            };

            // Rewrites only the host of each outgoing URL, using the host of the base URL read at
            // request time; scheme, port, path and query stay as Retrofit built them. If
            // HttpUrl.parse cannot parse the provided string it returns null, and the request then
            // goes out with its original URL.
            Interceptor baseUrlInterceptor = chain -> {
                Request origin = chain.request();
                Request.Builder builder = origin.newBuilder();
                HttpUrl newUrl = HttpUrl.parse(app.provideFavoritesBaseUrl());
                if (newUrl != null) {
                    HttpUrl url = origin.url().newBuilder().host(newUrl.host()).build();
                    builder.url(url);
                }
                return chain.proceed(builder.build());
            };

            // Application interceptors run in the order they are added: the host is rewritten
            // first, the headers are added next, and logging sees the final request. Both the
            // connect and read timeouts are 30 seconds.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(baseUrlInterceptor)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .build();

            // The base URL is read once here to resolve the service's relative paths; later
            // changes to it reach requests only through the host rewrite above. The call adapter
            // lets FavoritesService methods return LiveData of ApiResponse, which the createCall
            // hooks hand on unchanged.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(app.provideFavoritesBaseUrl())
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory(new SparseBooleanArray()))
                    .addConverterFactory(buildJsonConverterFactory())
                    .client(okHttpClient)
                    .build();

            instance.service = retrofit.create(FavoritesService.class);

            if (app instanceof Application) {
                // The database file name fixes where Room stores the data. Building with another
                // name would open a different, empty store.
                instance.database = Room.databaseBuilder(((Application) app), FavoritesDatabase.class, "favorites_local.db").build();
            }

        }
        return instance;
    }

    /**
     * Gson settings shared by request bodies and response parsing for every endpoint.
     */
    private static GsonConverterFactory buildJsonConverterFactory() {

        // The Date adapter comes from a separate Gson using the same pattern and is wrapped with
        // nullSafe. A JSON null date therefore reads as null, and a null Date field writes as
        // null, without ever reaching the formatter. In the pattern, 'T' is a literal letter, S is
        // milliseconds and Z is an RFC 822 zone such as +0100.
        TypeAdapter<Date> adapter = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SZ").create().getAdapter(Date.class).nullSafe();

        // Only fields carrying Gson's Expose annotation are read or written. setVersion(1.0) also
        // drops fields whose Since version is above 1.0 or whose Until version is 1.0 or lower.
        // Map keys that are not primitives are written as arrays of key and value pairs, and
        // pretty printing only adds whitespace to request bodies.
        return GsonConverterFactory.create(new GsonBuilder()
                .registerTypeAdapter(Date.class, adapter)
                .enableComplexMapKeySerialization()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SZ")
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .setVersion(1.0)
                .create());
    }


    /**
     * Ajoute d'un nouveau favori
     *
     * @param username       le nom de l'utilisateur
     * @param favoritePlaces l'objet de type favori
     * @return l'objet de type Resource du favori
     */
    public LiveData<Resource<IFavoritePlace>> addFavoritePlace(String username, FavoritePlaceRequest favoritePlaces) {
        // Adds a place on the server, sending the field networkId rather than a parameter. The
        // returned FavoritePlace is stamped with the username and inserted, and the result watches
        // the local row whose id matches the request's id.
        return new NetworkBoundResource<IFavoritePlace, FavoritePlace>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull FavoritePlace item) {
                // The username is set before the insert so the row matches the user filter that
                // getFavoritePlaces applies when it reads back.
                item.setUsername(username);
                database.favoritePlaceDao().insert(item);
            }

            @NonNull
            @Override
            protected LiveData<IFavoritePlace> loadFromDb() {
                MediatorLiveData<IFavoritePlace> data = new MediatorLiveData<>();
                // Looks up by the id on the request, not on the response. setValue hands each row
                // emission on at once, whereas the list loaders use postValue, which defers
                // delivery to a later main-thread pass.
                data.addSource(database.favoritePlaceDao().fetchById(favoritePlaces.getId()), data::setValue);
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FavoritePlace>> createCall() {
                return service.addFavoritePlace(networkId, username, favoritePlaces);
            }

            @Override
            protected boolean shouldFetch(@Nullable IFavoritePlace data) {
                return true;
            }
        }.asLiveData();
    }

    /**
     * Récupération de la liste des favoris d'un utilisateur
     *
     * @param networkId l'identifiant du réseau
     * @param username  le nom de l'utilisateur
     * @return la liste des favoris
     */
    public LiveData<Resource<List<IFavoritePlace>>> getFavoritePlaces(int networkId, String username) {
        // Refreshes the user's places from the server and stores them locally. The networkId
        // parameter shadows the field, so the caller's network is the one queried.
        return new NetworkBoundResource<List<IFavoritePlace>, List<FavoritePlace>>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull List<FavoritePlace> item) {
                // Each row is stamped with the username first so it matches the fetchAllForUser
                // filter in loadFromDb.
                for (FavoritePlace p : item) {
                    p.setUsername(username);
                }
                // deleteAll runs before insertAll, so the stored places are replaced by the
                // server's list rather than merged with it. An empty response inserts nothing
                // after the deletion.
                database.favoritePlaceDao().deleteAll();
                database.favoritePlaceDao().insertAll(item);
            }

            @NonNull
            @Override
            protected LiveData<List<IFavoritePlace>> loadFromDb() {
                MediatorLiveData<List<IFavoritePlace>> data = new MediatorLiveData<>();

                // Null emissions are skipped, so the result keeps its previous value. Each list is
                // copied into a new ArrayList because, in Java generics, a List of FavoritePlace
                // is not a List of IFavoritePlace; the copy widens the element type.
                data.addSource(
                        database.favoritePlaceDao().fetchAllForUser(username),
                        favoritePlaces -> {
                            if (favoritePlaces != null) {
                                data.postValue(new ArrayList<>(favoritePlaces));
                            }
                        });
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<List<FavoritePlace>>> createCall() {
                return service.getFavoritePlaces(networkId, username);
            }

            @Override
            protected boolean shouldFetch(@Nullable List<IFavoritePlace> data) {return true;}
        }.asLiveData();
    }

    /**
     * Récupération d'un favori à partir de son identification
     *
     * @param id l'identification du favori
     * @return l'objet de type Resource du favori
     */
    public LiveData<Resource<IFavoritePlace>> getFavoritePlace(String id) {

        // Read-only local lookup. shouldFetch returns false, createCall only returns an
        // AbsentLiveData placeholder, and saveCallResult is empty, so the result comes from the
        // Room row with this id.
        return new NetworkBoundResource<IFavoritePlace, FavoritePlace>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull FavoritePlace item) {
                //not used
            }

            @NonNull
            @Override
            protected LiveData<IFavoritePlace> loadFromDb() {
                MediatorLiveData<IFavoritePlace> data = new MediatorLiveData<>();
                // Every emission of the row query is posted, null included. The list loaders, by
                // contrast, skip nulls.
                data.addSource(database.favoritePlaceDao().fetchById(id), data::postValue);
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FavoritePlace>> createCall() {
                return AbsentLiveData.create();
            }

            @Override
            protected boolean shouldFetch(@Nullable IFavoritePlace data) {return false;}

        }.asLiveData();
    }

    /**
     * Mis à jour d'un favori
     *
     * @param networkId      l'identifiant du réseau
     * @param username       le nom de l'utilisateur
     * @param favoritePlaces l'objet de type favori
     * @param favoriteId     l'identification du favori
     * @return l'objet de type Resource du favori
     */
    public LiveData<Resource<IFavoritePlace>> updateFavoritePlace(int networkId, String username, FavoritePlaceRequest favoritePlaces, String favoriteId) {
        // Sends the caller's networkId, the id in the path and the request body. It then writes
        // the server's copy and shifts the neighbouring rows when the position changed.
        return new NetworkBoundResource<IFavoritePlace, FavoritePlace>(AppExecutors.getInstance()) {
            // Starts as the order in the request. loadFromDb overwrites it with the stored row's
            // order whenever the row emits, so saveCallResult compares against the stored
            // position.
            private int oldOrder = favoritePlaces.getOrder();

            @Override
            protected void saveCallResult(@NonNull FavoritePlace item) {
                item.setUsername(username);
                // The server's copy is written first and the neighbours are shifted after, both on
                // the thread that runs saveCallResult.
                database.favoritePlaceDao().update(item);
                // Example: stored order 5 and server order 2 gives 2 < 5, so
                // updateOrder(favoriteId, 5, 2) runs. Stored 2 and returned 5 runs
                // updateReverseOrder(favoriteId, 2, 5). Equal orders shift nothing. If the row
                // never emitted, oldOrder still holds the requested order, so a server order equal
                // to the request shifts nothing.
                if (oldOrder != item.getOrder()) {
                    if (item.getOrder() < oldOrder) {
                        database.favoritePlaceDao().updateOrder(favoriteId, oldOrder, item.getOrder());
                    } else {
                        database.favoritePlaceDao().updateReverseOrder(favoriteId, oldOrder, item.getOrder());
                    }
                }
            }

            @NonNull
            @Override
            protected LiveData<IFavoritePlace> loadFromDb() {
                MediatorLiveData<IFavoritePlace> data = new MediatorLiveData<>();
                data.addSource(
                        database.favoritePlaceDao().fetchById(favoriteId),
                        favoritePlaces -> {
                            if (favoritePlaces != null) {
                                // Keeps oldOrder in step with the stored row. This lambda and
                                // saveCallResult share that one field of the anonymous class.
                                oldOrder = favoritePlaces.getOrder();
                                data.postValue(favoritePlaces);
                            }
                        }
                );
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FavoritePlace>> createCall() {
                return service.updateFavoritePlace(networkId, username, favoriteId, favoritePlaces);
            }

            @Override
            protected boolean shouldFetch(@Nullable IFavoritePlace data) {
                return true;
            }
        }.asLiveData();
    }

    /**
     * Supprime un favori à partir de son identification
     *
     * @param networkKey l'identifiant du réseau
     * @param username   Le nom de dutilisateur
     * @param favoriteId l'identification du favori
     * @return l'objet de type Resource
     */
    public LiveData<Resource<Void>> deleteFavoritePlace(int networkKey,
                                                        String username,
                                                        String favoriteId) {
        // Deletes on the server using the caller's networkKey. The local row is removed only in
        // saveCallResult, the hook that handles the server's answer, not before the call is made.
        return new NetworkBoundResource<Void, Void>(AppExecutors.getInstance()) {

            @Override
            protected void saveCallResult(@NonNull Void item) {
                database.favoritePlaceDao().deleteById(favoriteId);
            }

            @NonNull
            @Override
            protected LiveData<Void> loadFromDb() {
                // A delete has nothing to read back, so the loader posts a single null value.
                // postValue delivers it on a later main-thread pass.
                MediatorLiveData<Void> data = new MediatorLiveData<>();
                data.postValue(null);
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<Void>> createCall() {
                return service.deleteFavoritePlace(networkKey, username, favoriteId);
            }

            @Override
            protected boolean shouldFetch(@Nullable Void data) {
                return true;
            }
        }.asLiveData();
    }

    /**
     * Récupère des favoris de lignes
     *
     * @param networkId l'identifiant du réseau
     * @param username  Le nom d'utilisateur
     * @return l'objet de type Resource de la liste de favori
     */
    public LiveData<Resource<List<IFavoriteLine>>> getFavoriteLines(int networkId, String username) {
        // Same replace-all refresh as getFavoritePlaces, but through the line DAO and the line
        // endpoint, with the caller's networkId.
        return new NetworkBoundResource<List<IFavoriteLine>, List<FavoriteLine>>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull List<FavoriteLine> item) {
                for (FavoriteLine p : item) {
                    p.setUsername(username);
                }
                database.favoriteLineDao().deleteAll();
                database.favoriteLineDao().insertAll(item);
            }

            @NonNull
            @Override
            protected LiveData<List<IFavoriteLine>> loadFromDb() {
                MediatorLiveData<List<IFavoriteLine>> data = new MediatorLiveData<>();

                // As with places, null lists are skipped. The copy widens FavoriteLine elements to
                // IFavoriteLine.
                data.addSource(
                        database.favoriteLineDao().fetchAllForUser(username),
                        favoriteLine -> {
                            if (favoriteLine != null) {
                                data.postValue(new ArrayList<>(favoriteLine));
                            }
                        });
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<List<FavoriteLine>>> createCall() {
                return service.getFavoriteLines(networkId, username);
            }

            @Override
            protected boolean shouldFetch(@Nullable List<IFavoriteLine> data) {
                return true;
            }
        }.asLiveData();
    }

    /**
     * Ajoute une nouvelle ligne de favori
     *
     * @param username     le nom de l'utilisateur
     * @param favoriteLine l'objet de type FavoriteLineRequest
     * @return l'objet de type Resource d'une ligne de favori
     */
    public LiveData<Resource<IFavoriteLine>> addFavoriteLine(String username, FavoriteLineRequest favoriteLine) {

        // Works like addFavoritePlace, for lines: add on the server with the field networkId,
        // stamp the username, insert, then watch the request's id with synchronous setValue.
        return new NetworkBoundResource<IFavoriteLine, FavoriteLine>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull FavoriteLine item) {
                item.setUsername(username);
                database.favoriteLineDao().insert(item);
            }

            @NonNull
            @Override
            protected LiveData<IFavoriteLine> loadFromDb() {
                MediatorLiveData<IFavoriteLine> data = new MediatorLiveData<>();

                data.addSource(database.favoriteLineDao().fetchById(favoriteLine.getId()), data::setValue);

                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FavoriteLine>> createCall() {
                return service.addFavoriteLine(networkId, username, favoriteLine);
            }

            @Override
            protected boolean shouldFetch(@Nullable IFavoriteLine data) {
                return true;
            }
        }.asLiveData();
    }

    /**
     * Mise à jour d'une ligne dans la liste des favoris
     *
     * @param networkId    l'identifiant du réseau
     * @param username     le nom de l'utilisateur
     * @param favoriteLine l'objet de type FavoriteLineRequest
     * @param favoriteId   l'identification de la ligne dans la liste des favoris
     * @return l'objet de type Ressource d'une ligne de la liste des favoris
     */
    public LiveData<Resource<IFavoriteLine>> updateFavoriteLine(int networkId, String username, FavoriteLineRequest favoriteLine, String favoriteId) {
        // Uses the same order bookkeeping as updateFavoritePlace, on the line DAO, with oldOrder
        // seeded from the request and refreshed from the stored row.
        return new NetworkBoundResource<IFavoriteLine, FavoriteLine>(AppExecutors.getInstance()) {
            private int oldOrder = favoriteLine.getOrder();

            @Override
            protected void saveCallResult(@NonNull FavoriteLine item) {
                item.setUsername(username);
                database.favoriteLineDao().update(item);
                if (oldOrder != item.getOrder()) {
                    // Example: stored 3 and returned 1 calls updateOrder(favoriteId, 3, 1); stored
                    // 1 and returned 3 calls updateReverseOrder(favoriteId, 1, 3).
                    if (item.getOrder() < oldOrder) {
                        database.favoriteLineDao().updateOrder(favoriteId, oldOrder, item.getOrder());
                    } else {
                        database.favoriteLineDao().updateReverseOrder(favoriteId, oldOrder, item.getOrder());
                    }
                }
            }

            @NonNull
            @Override
            protected LiveData<IFavoriteLine> loadFromDb() {
                MediatorLiveData<IFavoriteLine> data = new MediatorLiveData<>();
                data.addSource(
                        database.favoriteLineDao().fetchById(favoriteId),
                        favoritePlaces -> {
                            if (favoritePlaces != null) {
                                oldOrder = favoritePlaces.getOrder();
                                data.postValue(favoritePlaces);
                            }
                        }
                );
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FavoriteLine>> createCall() {
                return service.updateFavoriteLine(networkId, username, favoriteId, favoriteLine);
            }

            @Override
            protected boolean shouldFetch(@Nullable IFavoriteLine data) {
                return true;
            }
        }.asLiveData();
    }

    /**
     * Supprimer une ligne dans la liste des favori à partir de son identification
     *
     * @param networkKey l'identifiant du réseau
     * @param username   le nom de l'utilisateur
     * @param favoriteId l'identification du favori
     * @return l'objet de type Ressource
     */
    public LiveData<Resource<Void>> deleteFavoriteLine(int networkKey, String username, String favoriteId) {
        // Line deletion follows deleteFavoritePlace: server delete with networkKey, then local
        // deleteById in saveCallResult, and a loader that only posts null.
        return new NetworkBoundResource<Void, Void>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull Void item) {
                database.favoriteLineDao().deleteById(favoriteId);
            }

            @NonNull
            @Override
            protected LiveData<Void> loadFromDb() {
                MediatorLiveData<Void> data = new MediatorLiveData<>();
                data.postValue(null);
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<Void>> createCall() {
                return service.deleteFavoriteLine(networkKey, username, favoriteId);
            }

            @Override
            protected boolean shouldFetch(@Nullable Void data) {
                return true;
            }
        }.asLiveData();
    }

    /**
     * Récupère les schédule associés à un utilisateur à partir du réseau et de son nom
     *
     * @param networkId l'identifiant du réseau
     * @param username  le nom de l'utilisateur
     * @return l'objet de type ressource de la liste des schédules
     */
    public LiveData<Resource<List<IFavoriteSchedule>>> getFavoriteSchedules(int networkId, String username) {
        // Schedule refresh in the same replace-all form: stamp the username, deleteAll, insertAll,
        // then read back per user with nulls skipped.
        return new NetworkBoundResource<List<IFavoriteSchedule>, List<FavoriteSchedule>>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull List<FavoriteSchedule> item) {
                for (FavoriteSchedule p : item) {
                    p.setUsername(username);
                }
                database.favoriteScheduleDao().deleteAll();
                database.favoriteScheduleDao().insertAll(item);
            }

            @NonNull
            @Override
            protected LiveData<List<IFavoriteSchedule>> loadFromDb() {
                MediatorLiveData<List<IFavoriteSchedule>> data = new MediatorLiveData<>();

                data.addSource(
                        database.favoriteScheduleDao().fetchAllForUser(username),
                        favoriteSchedule -> {
                            if (favoriteSchedule != null) {
                                data.postValue(new ArrayList<>(favoriteSchedule));
                            }
                        });
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<List<FavoriteSchedule>>> createCall() {
                return service.getFavoriteSchedules(networkId, username);
            }

            @Override
            protected boolean shouldFetch(@Nullable List<IFavoriteSchedule> data) {
                return true;
            }
        }.asLiveData();
    }

    /**
     * Ajoute un nouvelle schédule d'un utilisateur à partir de son nom et
     * de l'objet de type IFavoriteSchedule
     *
     * @param username        le nom de l'utilisateur
     * @param favoriteRequest l'objet de type IFavoriteSchedule
     * @return l'objet de type Ressource de la schédule
     */
    public LiveData<Resource<IFavoriteSchedule>> addFavoriteSchedule(String username, IFavoriteSchedule favoriteRequest) {
        // The request is the domain interface itself. Its favorite id keys the local lookup, and
        // its favorite type picks the endpoint.
        return new NetworkBoundResource<IFavoriteSchedule, FavoriteSchedule>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull FavoriteSchedule item) {
                item.setUsername(username);
                database.favoriteScheduleDao().insert(item);
            }

            @NonNull
            @Override
            protected LiveData<IFavoriteSchedule> loadFromDb() {
                // switchMap wraps each row emission, null included, in a new MutableLiveData that
                // is set immediately. switchMap calls its function on the main thread, so setValue
                // is allowed here.
                return Transformations.switchMap(database.favoriteScheduleDao().fetchById(favoriteRequest.getFavoriteId()), favoriteSchedule -> {
                    MutableLiveData<IFavoriteSchedule> data = new MutableLiveData<>();
                    data.setValue(favoriteSchedule);
                    return data;
                });
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FavoriteSchedule>> createCall() {
                // Each favorite type has its own endpoint; LINE_STOPPOINT_DIRECTION and any type
                // not listed both go to the stop-point-with-direction endpoint. Every branch
                // builds a fresh IFavoriteScheduleRequest from the domain object. A null type
                // throws NullPointerException from the enum switch.
                switch (favoriteRequest.getFavoriteType()) {
                    case LINE_STOPAREA_TO_STOPAREA:
                        return service.addFavoriteScheduleStopAreaToStopArea(networkId, username, new IFavoriteScheduleRequest(favoriteRequest));
                    case LINE_STOPAREA_DIRECTION:
                        return service.addFavoriteScheduleStopAreaWithDirection(networkId, username, new IFavoriteScheduleRequest(favoriteRequest));
                    case LINE_STOPAREA_DISPLAY:
                        return service.addFavoriteScheduleStopAreaWithDisplay(networkId, username, new IFavoriteScheduleRequest(favoriteRequest));
                    case LINE_STOPPOINT_DIRECTION:
                        return service.addFavoriteScheduleStopPointWithDirection(networkId, username, new IFavoriteScheduleRequest(favoriteRequest));
                    default:
                        return service.addFavoriteScheduleStopPointWithDirection(networkId, username, new IFavoriteScheduleRequest(favoriteRequest));
                }
            }

            @Override
            protected boolean shouldFetch(@Nullable IFavoriteSchedule data) {
                return true;
            }

        }.asLiveData();
    }

    /**
     * Supprimer une schédule à partir du réseau, du nom de l'utilisateur et du favoriId
     * dans la liste des schédules
     *
     * @param networkKey l'identifiant du réseau
     * @param username   le nom de l'utilisateur
     * @param favoriteId l'identification de la schedule
     * @return l'objet de type Ressource
     */
    public LiveData<Resource<Void>> deleteFavoriteSchedule(int networkKey, String username, String favoriteId) {
        // Schedule deletion follows the same pattern as place and line deletion: server delete
        // with networkKey, then local deleteById, and a null-only loader.
        return new NetworkBoundResource<Void, Void>(AppExecutors.getInstance()) {

            @Override
            protected void saveCallResult(@NonNull Void item) {
                database.favoriteScheduleDao().deleteById(favoriteId);
            }

            @NonNull
            @Override
            protected LiveData<Void> loadFromDb() {
                MediatorLiveData<Void> data = new MediatorLiveData<>();
                data.postValue(null);
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<Void>> createCall() {
                return service.deleteFavoriteSchedule(networkKey, username, favoriteId);
            }

            @Override
            protected boolean shouldFetch(@Nullable Void data) {
                return true;
            }
        }.asLiveData();
    }

    /**
     * Mise à jour de la schedule d'un utilisateur
     *
     * @param networkId        l'identifiant du réseau
     * @param username         le nom de l'utilisateur
     * @param favoriteSchedule l'objet de type IFavoriteSchedule
     * @return l'objet de type Ressource de la schedule
     */
    public LiveData<Resource<IFavoriteSchedule>> updateFavoriteSchedule(int networkId, String username, IFavoriteSchedule favoriteSchedule) {
        // Unlike the place and line updates, the schedule's own favorite id is used both for the
        // lookup and for shifting neighbours, and only the order is sent to the server.
        return new NetworkBoundResource<IFavoriteSchedule, FavoriteSchedule>(AppExecutors.getInstance()) {
            private int oldOrder = favoriteSchedule.getOrder();

            @Override
            protected void saveCallResult(@NonNull FavoriteSchedule item) {
                item.setUsername(username);
                database.favoriteScheduleDao().update(item);
                // Example: stored 6 and returned 2 calls updateOrder(id, 6, 2); stored 2 and
                // returned 6 calls updateReverseOrder(id, 2, 6); equal values shift nothing.
                if (oldOrder != item.getOrder()) {
                    if (item.getOrder() < oldOrder) {
                        database.favoriteScheduleDao().updateOrder(favoriteSchedule.getFavoriteId(), oldOrder, item.getOrder());
                    } else {
                        database.favoriteScheduleDao().updateReverseOrder(favoriteSchedule.getFavoriteId(), oldOrder, item.getOrder());
                    }
                }
            }

            @NonNull
            @Override
            protected LiveData<IFavoriteSchedule> loadFromDb() {
                MediatorLiveData<IFavoriteSchedule> data = new MediatorLiveData<>();
                data.addSource(
                        database.favoriteScheduleDao().fetchById(favoriteSchedule.getFavoriteId()),
                        favoritePlaces -> {
                            if (favoritePlaces != null) {
                                oldOrder = favoritePlaces.getOrder();
                                data.postValue(favoritePlaces);
                            }
                        }
                );
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FavoriteSchedule>> createCall() {
                // Only the order is sent, as a one-entry map under the key order; an order of 4
                // gives a map holding order mapped to 4. No other field of favoriteSchedule is
                // part of this request.
                Map<String, Integer> params = new HashMap<>();
                params.put("order", favoriteSchedule.getOrder());
                return service.updateFavoriteSchedule(networkId, username, favoriteSchedule.getFavoriteId(), params);
            }

            @Override
            protected boolean shouldFetch(@Nullable IFavoriteSchedule data) {
                return true;
            }
        }.asLiveData();
    }

    /**
     * Récupères les demandes de trajets des favoris d'un utilisateur
     *
     * @param email l'identification de l'utilisateur
     * @return l'objet de type Ressource d'une liste de demande de trajets favoris
     */
    public LiveData<Resource<List<IFavoriteSearch>>> getFavoriteSearches(String email) {

        // The email serves as the username for stamping rows and for the local per-user read. The
        // server call carries only the field networkId.
        return new NetworkBoundResource<List<IFavoriteSearch>, List<FavoriteSearch>>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull List<FavoriteSearch> item) {
                for (FavoriteSearch p : item) {
                    p.setUsername(email);
                    // Each row gets a local id computed by FavoriteHelper.getCacheId from its
                    // from, to and via values. getFavoriteJourney looks rows up by this id.
                    p.setLocalId(FavoriteHelper.getCacheId(p.getFrom(), p.getTo(), p.getVia()));
                }
                // Replace-all write as for places, through the journey DAO: deleteAll first, then
                // insertAll of the stamped rows.
                database.favoriteJourneyDao().deleteAll();
                database.favoriteJourneyDao().insertAll(item);
            }

            @NonNull
            @Override
            protected LiveData<List<IFavoriteSearch>> loadFromDb() {
                MediatorLiveData<List<IFavoriteSearch>> data = new MediatorLiveData<>();

                data.addSource(
                        database.favoriteJourneyDao().fetchAllForUser(email),
                        favoriteJourneys -> {
                            if (favoriteJourneys != null) {
                                data.postValue(new ArrayList<>(favoriteJourneys));
                            }
                        });
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<List<FavoriteSearch>>> createCall() {
                return service.getFavoriteJourneys(networkId);
            }

            @Override
            protected boolean shouldFetch(@Nullable List<IFavoriteSearch> data) {
                return true;
            }
        }.asLiveData();
    }

    /**
     * Ajout d'un nouveau favori de demande de trajets
     *
     * @param email           l'identification de l'utilisateur
     * @param favoriteRequest l'objet de type FavoriteSearchRequest
     * @return l'objet de type Ressource d'une demande de trajet
     */
    public LiveData<Resource<IFavoriteSearch>> addFavoriteSearch(String email, FavoriteSearchRequest favoriteRequest) {
        LiveData<Resource<IFavoriteSearch>> source;
        // generateId is called before the resource is built, so the getId call in loadFromDb sees
        // the generated id. It is called on the caller's own request object.
        favoriteRequest.generateId();

        source = new NetworkBoundResource<IFavoriteSearch, FavoriteSearch>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull FavoriteSearch item) {
                item.setUsername(email);
                // The local id is recomputed from the server's from, to and via values, so
                // getFavoriteJourney can find this row by them.
                item.setLocalId(FavoriteHelper.getCacheId(item.getFrom(), item.getTo(), item.getVia()));
                database.favoriteJourneyDao().insert(item);
            }

            @NonNull
            @Override
            protected LiveData<IFavoriteSearch> loadFromDb() {
                MediatorLiveData<IFavoriteSearch> data = new MediatorLiveData<>();

                // Watches the row with the request's id and delivers it with synchronous setValue.
                data.addSource(database.favoriteJourneyDao().fetchById(favoriteRequest.getId()), data::setValue);

                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FavoriteSearch>> createCall() {
                // Only the field networkId and the request body go to the server; the email is
                // used locally.
                return service.addFavoriteJourney(networkId, favoriteRequest);
            }

            @Override
            protected boolean shouldFetch(@Nullable IFavoriteSearch data) {
                return true;
            }
        }.asLiveData();

        return source;
    }

    /**
     * Récupère un résultat dans la liste des demandes de trajet
     *
     * @param id l'identification de la demande de trajet locale dans la liste des demandes de trajet favoris
     * @return l'objet de type Ressource de la demande de trajet
     */
    public LiveData<Resource<IFavoriteSearch>> getFavoriteJourney(String id) {
        LiveData<Resource<IFavoriteSearch>> source;

        // Local-only lookup by the id built from from, to and via, not by the server id.
        // shouldFetch is false, so no call is made and saveCallResult is empty.
        source = new NetworkBoundResource<IFavoriteSearch, FavoriteSearch>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull FavoriteSearch item) {

            }

            @NonNull
            @Override
            protected LiveData<IFavoriteSearch> loadFromDb() {
                MediatorLiveData<IFavoriteSearch> data = new MediatorLiveData<>();
                // Each emission, null included, is posted to the result on a later main-thread
                // pass.
                data.addSource(database.favoriteJourneyDao().fetchLocalId(id), data::postValue);
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FavoriteSearch>> createCall() {
                return AbsentLiveData.create();
            }

            @Override
            protected boolean shouldFetch(@Nullable IFavoriteSearch data) {return false;}

        }.asLiveData();


        return source;
    }

    /**
     * Mise à jour d'un favori de demande de trajets
     *
     * @param email           l'identification de l'utilisateur
     * @param favoriteRequest l'objet de type FavoriteSearchRequest
     * @param favoriteId      l'identification de la demande favoris
     * @return l'objet de type Ressource de la demande de trajet
     */
    public LiveData<Resource<IFavoriteSearch>> swap(String email, FavoriteSearchRequest favoriteRequest, String favoriteId) {
        LiveData<Resource<IFavoriteSearch>> source;

        // Sends an update for favoriteId with the field networkId, then stores the server's copy
        // through insert, with the username and a recomputed local id. loadFromDb returns an
        // AbsentLiveData placeholder, so no local row backs the result.
        source = new NetworkBoundResource<IFavoriteSearch, FavoriteSearch>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull FavoriteSearch item) {
                item.setUsername(email);
                item.setLocalId(FavoriteHelper.getCacheId(item.getFrom(), item.getTo(), item.getVia()));
                database.favoriteJourneyDao().insert(item);
            }

            @NonNull
            @Override
            protected LiveData<IFavoriteSearch> loadFromDb() {
                return AbsentLiveData.create();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FavoriteSearch>> createCall() {
                return service.updateFavoriteJourney(networkId, favoriteId, favoriteRequest);
            }

            @Override
            protected boolean shouldFetch(@Nullable IFavoriteSearch data) {
                return true;
            }
        }.asLiveData();

        return source;
    }

    /**
     * Supprimes une demande de trajets à partir de son identification
     *
     * @param username   le nom de l'utilisateur
     * @param favoriteId l'identification du favoris
     * @return l'objet de type Ressource
     */
    public LiveData<Resource<Void>> deleteFavoriteSearch(String username, String favoriteId) {
        LiveData<Resource<Void>> source;

        // Deletes on the server using the field networkId and favoriteId, and removes the local
        // row in saveCallResult. loadFromDb returns an AbsentLiveData placeholder since nothing is
        // read back.
        source = new NetworkBoundResource<Void, Void>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull Void item) {
                database.favoriteJourneyDao().deleteById(favoriteId);
            }

            @NonNull
            @Override
            protected LiveData<Void> loadFromDb() {
                return AbsentLiveData.create();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<Void>> createCall() {
                return service.deleteFavoriteSearch(networkId, favoriteId);
            }

            @Override
            protected boolean shouldFetch(@Nullable Void data) {
                return true;
            }
        }.asLiveData();
        return source;
    }
}
