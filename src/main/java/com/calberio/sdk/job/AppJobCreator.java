package com.calberio.sdk.job;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Creates the evernote jobs from the map of job providers bound by tag (e.g.
 * {@link LocationUpdateJob#JOB_TAG}); an unknown tag gives no job.
 */
@Singleton
public class AppJobCreator implements JobCreator {

    @Inject
    Map<String, Provider<Job>> jobs;

    @Inject
    public AppJobCreator() {
    }

    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        // Field-injected after construction. Until then jobs is null and every tag gives null.
        Provider<Job> jobProvider = jobs != null ? jobs.get(tag) : null;
        // Each call gets a new job from the provider, or null for an unknown tag.
        return jobProvider != null ? jobProvider.get() : null;
    }
}
