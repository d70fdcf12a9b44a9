package com.calberio.sdk.tools;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The executors of the app: one thread for disk work, a pool for network calls and the main
 * thread, so that writes to disk are serialised and UI work lands on the main thread.
 */
@Singleton
public class AppExecutors {

    /**
     * At most three network tasks run at once. Further ones queue.
     */
    private static final int NETWORK_THREAD_COUNT = 3;

    private static volatile AppExecutors instance;

    /**
     * One thread, so disk tasks run one at a time in submission order.
     */
    private final Executor diskIO;
    private final Executor networkIO;
    private final Executor mainThread;

    /**
     * Lets code in this package pass other executors, for example ones that run tasks inline.
     */
    AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    @Inject
    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(NETWORK_THREAD_COUNT),
                new MainThreadExecutor());
    }

    /**
     * The shared instance, created on first use.
     */
    public static AppExecutors getInstance() {
        // Double-checked locking: the volatile field makes the built object visible to other
        // threads, and the lock keeps creation to one instance.
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // Always posted, even from the main thread, so the command runs on a later loop turn,
            // never inline.
            mainThreadHandler.post(command);
        }
    }
}
