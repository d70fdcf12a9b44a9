/*
 * Builds AppJobCreator instances for injection: each get() creates a new creator and sets its jobs
 * map, from string key to Job provider, through AppJobCreator_MembersInjector.injectJobs.
 * newAppJobCreator returns a bare instance with the jobs field left unset.
 */
package com.calberio.sdk.job;

import com.evernote.android.job.Job;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class AppJobCreator_Factory implements Factory<AppJobCreator> {
  private final Provider<Map<String, Provider<Job>>> jobsProvider;

  public AppJobCreator_Factory(Provider<Map<String, Provider<Job>>> jobsProvider) {
    this.jobsProvider = jobsProvider;
  }

  @Override
  public AppJobCreator get() {
    return provideInstance(jobsProvider);
  }

  public static AppJobCreator provideInstance(
      Provider<Map<String, Provider<Job>>> jobsProvider) {
    AppJobCreator instance = new AppJobCreator();
    // The map is fetched from jobsProvider on each call, so every creator receives whatever map
    // that provider returns at that moment.
    AppJobCreator_MembersInjector.injectJobs(instance, jobsProvider.get());
    return instance;
  }

  public static AppJobCreator_Factory create(Provider<Map<String, Provider<Job>>> jobsProvider) {
    return new AppJobCreator_Factory(jobsProvider);
  }

  public static AppJobCreator newAppJobCreator() {
    return new AppJobCreator();
  }
}
