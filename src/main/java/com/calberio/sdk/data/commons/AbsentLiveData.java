package com.calberio.sdk.data.commons;

import androidx.lifecycle.LiveData;

/**
 * A LiveData that holds null as its value, used where a switchMap has nothing to load.
 *
 * @param <T> type of the (absent) value
 */
public class AbsentLiveData<T> extends LiveData<T> {

    private AbsentLiveData() {
        // postValue may run off the main thread. The null value arrives asynchronously, not during
        // construction.
        postValue(null);
    }

    public static <T> LiveData<T> create() {
        return new AbsentLiveData<>();
    }
}
