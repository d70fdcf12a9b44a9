package com.is.android.favorites.repository.remote.api.request;

import com.google.gson.annotations.Expose;

/**
 * Line favorite sent to the server: the line id and its display order; data holds the local line
 * for the offline store and is never serialized.
 */
public class FavoriteLineRequest<T> {

    @Expose
    private String id;
    @Expose
    private int order;
    private T data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
