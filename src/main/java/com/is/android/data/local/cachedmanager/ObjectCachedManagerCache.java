package com.is.android.data.local.cachedmanager;

import java.util.List;

/**
 * A cache of ObjectCachable objects keyed by their cache id.
 */
public interface ObjectCachedManagerCache<T extends ObjectCachable> {

    void update(T object);

    void put(T object);

    /**
     * The id here is the value of ObjectCachable.getCacheId().
     */
    T get(String _cacheID);

    boolean contains(String _cacheID);

    T remove(String _cacheID);

    List<T> getAll();

    void removeAll();

    int getCount();
}
