/*
 * Supplies the LocationUpdateJob for the string-keyed job map by calling the JobsModule provider
 * method.
 */
package com.calberio.sdk.di.module;

import com.evernote.android.job.Job;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JobsModule_ProvideLocationUpdateJobFactory implements Factory<Job> {
  private final JobsModule module;

  public JobsModule_ProvideLocationUpdateJobFactory(JobsModule module) {
    this.module = module;
  }

  @Override
  public Job get() {
    // Nothing is cached, so each get() yields a new job instance.
    return provideInstance(module);
  }

  public static Job provideInstance(JobsModule module) {
    return proxyProvideLocationUpdateJob(module);
  }

  public static JobsModule_ProvideLocationUpdateJobFactory create(JobsModule module) {
    return new JobsModule_ProvideLocationUpdateJobFactory(module);
  }

  public static Job proxyProvideLocationUpdateJob(JobsModule instance) {
    // Rejects a null job with a NullPointerException and this message.
    return Preconditions.checkNotNull(
        instance.provideLocationUpdateJob(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
