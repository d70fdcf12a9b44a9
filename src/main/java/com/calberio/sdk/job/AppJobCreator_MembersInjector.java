/*
 * Writes the jobs map into an existing AppJobCreator; injectMembers pulls the map from its
 * provider, while the static injectJobs lets AppJobCreator_Factory set the field right after
 * construction.
 */
package com.calberio.sdk.job;

import com.evernote.android.job.Job;

import dagger.MembersInjector;

import java.util.Map;

import javax.inject.Provider;

public final class AppJobCreator_MembersInjector implements MembersInjector<AppJobCreator> {
  private final Provider<Map<String, Provider<Job>>> jobsProvider;

  public AppJobCreator_MembersInjector(Provider<Map<String, Provider<Job>>> jobsProvider) {
    this.jobsProvider = jobsProvider;
  }

  public static MembersInjector<AppJobCreator> create(
      Provider<Map<String, Provider<Job>>> jobsProvider) {
    return new AppJobCreator_MembersInjector(jobsProvider);
  }

  @Override
  public void injectMembers(AppJobCreator instance) {
    injectJobs(instance, jobsProvider.get());
  }

  public static void injectJobs(AppJobCreator instance,
      Map<String, Provider<Job>> jobs) {
    // Plain field assignment with no null check, so a null map is stored as given.
    instance.jobs = jobs;
  }
}
