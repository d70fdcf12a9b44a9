package com.calberio.sdk.di.module;

import android.app.Application;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.calberio.sdk.job.AppJobCreator;
import com.calberio.sdk.job.LocationUpdateJob;

import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

import javax.inject.Singleton;

/**
 * Provides the singleton job manager with the app's job creator registered, and binds
 * LocationUpdateJob into a string-keyed job map.
 */
@dagger.Module
public class JobsModule {


    @Provides
    @Singleton
    public JobManager provideJobManager(Application context, AppJobCreator jobCreator) {
        // create must run before instance(), which returns the manager that create set up with
        // this creator.
        JobManager.create(context).addJobCreator(jobCreator);
        return JobManager.instance();
    }

    @Provides
    @IntoMap
    @StringKey("LocationUpdateJob")
    public Job provideLocationUpdateJob() {
        // Each provision creates a new job under the key "LocationUpdateJob".
        return new LocationUpdateJob();
    }
}
