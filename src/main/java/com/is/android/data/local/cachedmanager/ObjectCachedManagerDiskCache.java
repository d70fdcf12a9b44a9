/*
 * Persists a memory cache with a Jackson ObjectMapper as a single JSON file, named by filename, in
 * the app's external files directory. Saving serialises the whole ObjectCachedManagerMemCache,
 * either on the calling thread or from an AsyncTask. Loading rebuilds it with the element class as
 * its type parameter. Exceptions in either path are logged and swallowed, and a missing file or a
 * failed read yields null.
 */
package com.is.android.data.local.cachedmanager;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.is.android.ISApp;

import java.io.File;

import timber.log.Timber;

public class ObjectCachedManagerDiskCache<T extends ObjectCachable> extends ObjectCachedManagerBaseDiskCache<T> {


    private ObjectMapper objectMapper;


    private String filename;


    public ObjectCachedManagerDiskCache(String filename) {
        this.filename = filename;
        this.objectMapper = getDefaultObjectMapper();
    }


    public ObjectCachedManagerDiskCache(String filename, ObjectMapper objectMapper) {
        this.filename = filename;
        this.objectMapper = objectMapper;
    }


    /**
     * Writes leave out null fields and accept beans that have no properties. Reads ignore unknown
     * and ignored properties, so a file that holds extra fields still loads.
     */
    private ObjectMapper getDefaultObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        return objectMapper;
    }


    /**
     * Each call starts a new task that serialises the live memory cache later, so the file
     * reflects the cache as it is when the task runs.
     */
    void saveCacheOnDiskAsync(final ObjectCachedManagerMemCache<T> objectCachedManagerMemCache) {
        // Save cache async
        AsyncTask saveDiskCacheTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                saveCacheOnDisk(objectCachedManagerMemCache);
                return null;
            }
        };
        saveDiskCacheTask.execute();
    }


    /**
     * Synchronized on this instance, so overlapping background saves write the file one at a time.
     */
    synchronized void saveCacheOnDisk(ObjectCachedManagerMemCache<T> objectCachedManagerMemCache) {
        Context context = ISApp.getAppContext();
        try {
            File f = new File(getRootDirectory(context), filename);

            if (!f.exists()) {
                boolean result = f.createNewFile();
                // Thrown only to reach the catch below, which logs it; the save is then skipped.
                if (!result) {
                    throw new IllegalStateException("Failed to create disk cache");
                }
            }

            objectMapper.writeValue(f, objectCachedManagerMemCache);
        } catch (Exception e) {
            Timber.e(e);
        }
    }


    ObjectCachedManagerMemCache<T> retrieveCacheFromDisk(Class<T> valueType) {
        Context context = ISApp.getAppContext();
        try {
            File f = new File(getRootDirectory(context), filename);

            if (!f.exists()) {
                return null;
            }

            // Generic types are erased at runtime, so the type is built explicitly:
            // ObjectCachedManagerMemCache with valueType as T. This lets map values deserialise as
            // T rather than as plain maps.
            JavaType type = objectMapper.getTypeFactory().constructParametricType(ObjectCachedManagerMemCache.class, valueType);
            return objectMapper.readValue(f, type);
        } catch (Exception e) {
            Timber.e(e);
        }

        return null;
    }


    private File getRootDirectory(Context context) {
        return context.getExternalFilesDir(null);
    }

}
