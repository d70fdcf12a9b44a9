package com.calberio.sdk.tools;

import androidx.annotation.Nullable;

/**
 * Result of an asynchronous task: its value, or the exception that stopped it (null when it was
 * cancelled or had no cause).
 *
 * @param <T> type of the value
 */
public interface ISCallback<T> {
    void onSuccess(T result);

    /**
     * Gets null for a cancellation or for a failure that has no cause.
     */
    void onFailure(@Nullable Exception exception);
}
