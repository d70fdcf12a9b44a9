package com.calberio.sdk.data.commons;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.sdk.managers.network.ISApiError;

import java.util.Objects;

/**
 * A value with its loading state: the data (possibly partial while loading) and, on failure, the
 * API error.
 *
 * @param <T> type of the data
 */
public class Resource<T> {

    @NonNull
    public final Status status;

    @Nullable
    public final T data;

    @Nullable
    public final ISApiError error;

    /**
     * Only the error() factory sets error. The other factories pass null.
     */
    public Resource(@NonNull Status status, @Nullable T data, @Nullable ISApiError error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * Takes the error first. It may keep data already loaded, so that data can still be shown.
     */
    public static <T> Resource<T> error(@Nullable ISApiError error, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, error);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    /** The error's human readable message, or null when there is none. */
    @Nullable
    public String getMessage() {
        return error != null ? error.message : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Resource<?> resource = (Resource<?>) o;
        // Equal only when status, data and error all match. Data and error compare by their own
        // equals.
        return status == resource.status
                && Objects.equals(data, resource.data)
                && Objects.equals(error, resource.error);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal resources hash alike.
        return Objects.hash(status, data, error);
    }

    @Override
    public String toString() {
        return "Resource{status=" + status + ", data=" + data + ", error=" + error + "}";
    }
}
