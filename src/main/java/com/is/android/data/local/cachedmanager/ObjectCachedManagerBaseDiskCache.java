/*
 * Declares what ObjectCachedManager needs from disk storage: saving a whole memory cache
 * synchronously or asynchronously, and loading one back for a given element class.
 */
package com.is.android.data.local.cachedmanager;

public abstract class ObjectCachedManagerBaseDiskCache<T extends ObjectCachable> {
    abstract void saveCacheOnDiskAsync(final ObjectCachedManagerMemCache<T> objectCachedManagerMemCache);


    abstract void saveCacheOnDisk(final ObjectCachedManagerMemCache<T> objectCachedManagerMemCache);


    abstract ObjectCachedManagerMemCache<T> retrieveCacheFromDisk(Class<T> valueType);

}
