/*
 * Exposes one network request as LiveData of Resource states, and building it starts the request
 * at once. Work runs in a fixed order: preProcessResource on the disk executor, then wsCall and
 * its observation on the main thread, then one success or error value. Subclasses supply wsCall
 * and may override preProcessResource, processResponse and onFetchFailed, and all of these feed
 * the single result that asLiveData hands out.
 */
package com.calberio.sdk.data.commons;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.calberio.sdk.managers.network.ApiResponse;
import com.calberio.sdk.managers.network.ISApiError;
import com.calberio.sdk.tools.AppExecutors;

import java.util.Objects;

/**
 * A generic class that can provide a resource backed by the network.
 *
 * @param <T> Type for the Resource data.
 */
public abstract class NetworkBoundResource<T> {

    private final MediatorLiveData<Resource<T>> result = new MediatorLiveData<>();
    private final AppExecutors appExecutors;

    @MainThread
    public NetworkBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        // Set synchronously, so the LiveData already holds loading(null) when asLiveData returns,
        // before any background work.
        result.setValue(Resource.loading(null));
        fetchFromNetwork();
    }

    @MainThread
    private void setValue(Resource<T> newValue) {
        // Skips values equal to the current one, so observers are not notified again with an equal
        // resource.
        if (!Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    private void fetchFromNetwork() {
        appExecutors.diskIO().execute(() -> {
            NetworkBoundResource.this.preProcessResource(result);
            // Hops back to the main thread because MediatorLiveData.addSource must be called
            // there. Running after preProcessResource lets wsCall use whatever that step prepared.
            appExecutors.mainThread().execute(() -> {
                final LiveData<ApiResponse<T>> wsCall = NetworkBoundResource.this.wsCall();
                result.addSource(wsCall, response -> {
                    // Removing the source first means only the first emission of wsCall is
                    // handled.
                    result.removeSource(wsCall);
                    if (response != null) {
                        T value = NetworkBoundResource.this.processResponse(response);
                        if (response.isSuccessful()) {
                            appExecutors.mainThread().execute(() -> NetworkBoundResource.this.setValue(Resource.success(value)));
                        } else {
                            onFetchFailed();
                            NetworkBoundResource.this.setValue(Resource.error(response.error, value));
                        }
                    } else {
                        // No response at all: report a generic server error
                        onFetchFailed();
                        // A null response becomes an error with status 500 and no data.
                        NetworkBoundResource.this.setValue(Resource.error(new ISApiError(500, "server_error", "Server error"), null));
                    }
                });
            });
        });
    }

    public LiveData<Resource<T>> asLiveData() {
        return result;
    }

    @WorkerThread
    protected T processResponse(ApiResponse<T> response) {
        return response.body;
    }

    /**
     * Called when the fetch fails.
     */
    protected void onFetchFailed() {
    }

    @MainThread
    @NonNull
    protected abstract LiveData<ApiResponse<T>> wsCall();

    @WorkerThread
    protected void preProcessResource(LiveData<Resource<T>> result) {
    }
}
