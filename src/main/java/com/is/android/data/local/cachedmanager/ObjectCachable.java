package com.is.android.data.local.cachedmanager;

/**
 * An object an ObjectCachedManager can hold: it names the key it is cached under.
 */
public interface ObjectCachable {

    /**
     * Key under which the cache stores and finds this object.
     */
    String getCacheId();
}
