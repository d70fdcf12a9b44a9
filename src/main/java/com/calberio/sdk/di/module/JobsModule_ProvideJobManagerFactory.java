/*
 * Supplies JobManager for Dagger by resolving the Application and AppJobCreator providers and
 * handing them to JobsModule.provideJobManager.
 */
package com.calberio.sdk.di.module;

import android.app.Application;

import com.evernote.android.job.JobManager;
import com.calberio.sdk.job.AppJobCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JobsModule_ProvideJobManagerFactory implements Factory<JobManager> {
  private final JobsModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<AppJobCreator> jobCreatorProvider;

  public JobsModule_ProvideJobManagerFactory(
      JobsModule module,
      Provider<Application> applicationProvider,
      Provider<AppJobCreator> jobCreatorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.jobCreatorProvider = jobCreatorProvider;
  }

  @Override
  public JobManager get() {
    // Each get() calls the module again, which creates the manager and registers the creator
    // again. Keeping this to a single registration depends on the wrapping scope.
    return provideInstance(module, applicationProvider, jobCreatorProvider);
  }

  public static JobManager provideInstance(
      JobsModule module,
      Provider<Application> applicationProvider,
      Provider<AppJobCreator> jobCreatorProvider) {
    // The Application provider is resolved before the job creator provider.
    return proxyProvideJobManager(module, applicationProvider.get(), jobCreatorProvider.get());
  }

  public static JobsModule_ProvideJobManagerFactory create(
      JobsModule module,
      Provider<Application> applicationProvider,
      Provider<AppJobCreator> jobCreatorProvider) {
    return new JobsModule_ProvideJobManagerFactory(module, applicationProvider, jobCreatorProvider);
  }

  public static JobManager proxyProvideJobManager(
      JobsModule instance, Application context, AppJobCreator jobCreator) {
    // A null manager from the module is rejected here with a NullPointerException and this
    // message.
    return Preconditions.checkNotNull(
        instance.provideJobManager(context, jobCreator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
