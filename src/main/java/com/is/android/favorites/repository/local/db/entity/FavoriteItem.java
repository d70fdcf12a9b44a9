package com.is.android.favorites.repository.local.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;

/**
 * Columns every favorite table shares (Room reads them through inheritSuperIndices): the server's
 * favorite id as key, a local id, the owner's username, the label, the display order, and the
 * payload of type T, stored as JSON by each entity's type converter.
 */
@Entity(indices = @Index(value = "username"))
public abstract class FavoriteItem<T> {

    /**
     * Starts empty rather than null, as Room's primary key column is non-null; the server's
     * favorite id is set before a row is written.
     */
    @PrimaryKey
    @NonNull
    @Expose
    private String favoriteId = "";
    @NonNull
    private String localId = "";
    private String username;
    @Expose
    private String label;
    @Expose
    @ColumnInfo(name = "order")
    private int order;
    private T data;

    @NonNull
    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(@NonNull String favoriteId) {
        this.favoriteId = favoriteId;
    }

    @NonNull
    public String getLocalId() {
        return localId;
    }

    public void setLocalId(@NonNull String localId) {
        this.localId = localId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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
