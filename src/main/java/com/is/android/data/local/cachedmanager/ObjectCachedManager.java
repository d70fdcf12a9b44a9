/*
 * Keeps a keyed collection of objects in memory and mirrors every change to a disk cache. The
 * constructor asks the disk cache for a saved ObjectCachedManagerMemCache of the given class and
 * falls back to an empty one, so the instance is usable straight away. Reads go directly to the
 * memory cache. Each write changes memory first and then schedules an asynchronous save of the
 * whole memory cache.
 */
package com.is.android.data.local.cachedmanager;

import java.util.List;

import timber.log.Timber;

public class ObjectCachedManager<T extends ObjectCachable> implements ObjectCachedManagerCache<T> {

    private static boolean debug = false;


    /**
     * Always an ObjectCachedManagerMemCache, because initCacheWithDisk assigns only that type;
     * saveCacheOnDisk depends on this.
     */
    private ObjectCachedManagerCache<T> objectCache;
    private ObjectCachedManagerBaseDiskCache<T> objectDiskCache;


    public ObjectCachedManager(ObjectCachedManagerBaseDiskCache<T> diskCache, Class<T> clazz) {
        this.objectDiskCache = diskCache;
        initCacheWithDisk(clazz);
    }


    /**
     * Clears the cache and then refills it in list order, so getAll afterwards returns the same
     * order; one disk save follows rather than one per element.
     */
    public void set(List<T> list) {
        objectCache.removeAll();

        for (T object : list) {
            objectCache.put(object);
        }

        saveCacheOnDisk();
    }


    @Override
    public void update(T object) {
        objectCache.update(object);
        saveCacheOnDisk();
    }


    @Override
    public void put(T object) {
        objectCache.put(object);
        saveCacheOnDisk();
    }


    /**
     * Rebuilds the whole cache. getAll hands back a new list, the object goes to index 0, and set
     * clears, refills and saves once.
     */
    public void insertAtFirstPosition(T object) {
        List<T> l = getAll();
        l.add(0, object);
        set(l);
    }


    @Override
    public T get(String _cacheID) {
        return objectCache.get(_cacheID);
    }


    @Override
    public boolean contains(String _cacheID) {
        return objectCache.contains(_cacheID);
    }


    @Override
    public T remove(String _cacheID) {
        T tObject = objectCache.remove(_cacheID);
        // Saves only when an entry was actually removed, so removing an unknown id causes no disk
        // write.
        if (tObject != null) {
            saveCacheOnDisk();
        }

        return tObject;
    }


    @Override
    public List<T> getAll() {
        return objectCache.getAll();
    }


    @Override
    public void removeAll() {
        objectCache.removeAll();

        saveCacheOnDisk();
    }


    @Override
    public int getCount() {
        return objectCache.getCount();
    }


    private void saveCacheOnDisk() {
        if (objectCache instanceof ObjectCachedManagerMemCache) {
            objectDiskCache.saveCacheOnDiskAsync((ObjectCachedManagerMemCache<T>) objectCache);
        } else {
            Timber.e("objectCache isn't an instance of ObjectCachedManagerMemCache");
        }
    }


    private void initCacheWithDisk(Class<T> valueType) {
        ObjectCachedManagerMemCache<T> objectCacheFromDisk = objectDiskCache.retrieveCacheFromDisk(valueType);

        if (debug) {
            Timber.d(objectCacheFromDisk == null
                    ? "We didn't found any cache on disk"
                    : "We found a cache on disk");
        }

        // A missing file and a failed read both arrive here as null.
        this.objectCache = objectCacheFromDisk != null
                ? objectCacheFromDisk
                : new ObjectCachedManagerMemCache<T>();
    }
}
