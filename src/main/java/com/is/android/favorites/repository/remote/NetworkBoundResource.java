package com.is.android.favorites.repository.remote;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.managers.network.ApiResponse;
import com.calberio.sdk.tools.AppExecutors;

/**
 * This class defines the bound resource to handle the server response and update the local storage
 * It is based on a load from local database, a decision about the response from a server
 * If necessary, then a request to the server and recording the response in the database
 *
 * @param <L> : The type for local database
 * @param <R> : The type for remote data from server
 */
public abstract class NetworkBoundResource<L, R> {
    private final AppExecutors appExecutors;
    private final MediatorLiveData<Resource<L>> result = new MediatorLiveData<>();

    /**
     * Abstract method to determine the type of request to launch
     *
     * @return a {@link LiveData} type that contains the request result (ApiResponse)
     */
    @MainThread
    @NonNull
    protected abstract LiveData<ApiResponse<R>> createCall();

    /**
     * Abstract function to test if the request should be launched or not
     *
     * @param data: exists content for query  in local database
     * @return boolean true to load data from the server
     */
    @MainThread
    protected abstract boolean shouldFetch(@Nullable L data);

    /**
     * Abstract method to load local database content
     *
     * @return a {@link LiveData} type with item from the query
     */
    @MainThread
    @NonNull
    protected abstract LiveData<L> loadFromDb();

    /**
     * Abstract method to save the request result in the local database
     *
     * @param item: to save at the local base
     */
    @WorkerThread
    protected abstract void saveCallResult(@NonNull R item);

    /**
     * Set on value related to the receipt result of the request
     *
     * @param newValue: new calculated value
     */
    @MainThread
    private void setValue(Resource<L> newValue) {
        // Skipping equal values avoids sending the same resource to observers twice; null is never
        // published.
        if (newValue != null && !newValue.equals(result.getValue())) {
            result.setValue(newValue);
        }
    }

    /**
     * Constructor of the resource class
     *
     * @param appExecutors: the application threading system
     */
    @MainThread
    protected NetworkBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        // Observers see loading before any database read completes.
        result.setValue(Resource.loading(null));
        // Attach data source and start exec
        final LiveData<L> dbSource = loadFromDb();
        result.addSource(dbSource, data -> {
            // Only the first database emission is used to decide whether to fetch; the source is
            // then attached again with the handler that fits the chosen path.
            result.removeSource(dbSource);
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                result.addSource(dbSource, newData -> setValue(Resource.success(newData)));
            }
        });
    }

    /**
     * Fetch the result of the request
     *
     * @param dbSource: the source of the local data
     */
    private void fetchFromNetwork(final LiveData<L> dbSource) {
        // Set the new value of the source data
        final LiveData<ApiResponse<R>> apiResponse = createCall();
        // While the request is pending, database changes are republished as loading, together with
        // their data.
        result.addSource(dbSource, newData -> setValue(Resource.loading(newData)));
        // perform the "apiResponse" request
        result.addSource(
                apiResponse, response -> {
                    // Both sources are removed before the result is handled so stale database
                    // updates cannot override the outcome.
                    result.removeSource(apiResponse);
                    result.removeSource(dbSource);
                    if (response.isSuccessful()) {
                        // Saving runs on the disk executor. A fresh loadFromDb is then observed on
                        // the main thread so the success value reflects the newly saved rows.
                        appExecutors.diskIO().execute(() -> {
                            // processResponse returns the raw body, which may be null even on
                            // success while saveCallResult expects it non-null.
                            saveCallResult(processResponse(response));
                            appExecutors.mainThread().execute(() ->
                                    //set data side "Database" when it is updated
                                    result.addSource(loadFromDb(), newData -> setValue(Resource.success(newData)))
                            );
                        });
                    } else {
                        onFetchFailed();
                        // On failure, one more database value is sent as error data along with the
                        // response error, and the source is then removed.
                        result.addSource(dbSource,
                                newData -> {
                                    result.removeSource(dbSource);
                                    setValue(Resource.error(response.error, newData));
                                });
                    }
                });
    }

    /**
     * Method invokes when there was an error in fetching data from the server
     */
    private void onFetchFailed() {
    }

    /**
     * This method gives access to the output result of the bound resource as LiveData
     *
     * @return the bound resource as LiveData
     */
    public LiveData<Resource<L>> asLiveData() {
        return result;
    }

    /**
     * This is the point where the response body can be adapted before it is saved.
     */
    @WorkerThread
    private R processResponse(ApiResponse<R> response) {
        return response.body;
    }
}
