/*
 * Holds cached objects in a LinkedHashMap keyed by each object's getCacheId, so iteration keeps
 * first-insertion order. Field-level JSON detection lets Jackson read and write the private map
 * directly, which is how the disk cache stores this object.
 */
package com.is.android.data.local.cachedmanager;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ObjectCachedManagerMemCache<T extends ObjectCachable> implements ObjectCachedManagerCache<T> {

    private LinkedHashMap<String, T> map = new LinkedHashMap<>();


    @Override
    public void update(T object) {
        // Update is a plain put: an entry with the same id gets the new value but keeps its
        // position.
        put(object);
    }


    @Override
    public void put(T object) {
        this.map.put(object.getCacheId(), object);
    }


    @Override
    public T get(String _cacheID) {
        return this.map.get(_cacheID);
    }


    @Override
    public boolean contains(String _cacheID) {
        return this.map.get(_cacheID) != null;
    }


    @Override
    public T remove(String _cacheID) {
        return this.map.remove(_cacheID);
    }


    @Override
    public List<T> getAll() {
        // Returns a copy, so callers can change the list without affecting the map.
        return new ArrayList<T>(map.values());
    }


    @Override
    public void removeAll() {
        map.clear();
    }


    @Override
    public int getCount() {
        return map.size();
    }


    @Override
    public String toString() {
        return "TMemCache size: " + getCount();
    }
}
