/*
 * Supplies the current user journey key string for Dagger by reading it through an
 * ISSharedPreferences provider and the ApplicationModule.
 */
package com.calberio.sdk.di.module;

import com.calberio.sdk.tools.ISSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideCurrentUserJourneyKeyFactory
    implements Factory<String> {
  private final ApplicationModule module;

  private final Provider<ISSharedPreferences> spProvider;

  public ApplicationModule_ProvideCurrentUserJourneyKeyFactory(
      ApplicationModule module, Provider<ISSharedPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }

  @Override
  public String get() {
    return provideInstance(module, spProvider);
  }

  public static String provideInstance(
      ApplicationModule module, Provider<ISSharedPreferences> spProvider) {
    // Resolves the preferences provider on every call, so each injection reads the stored key
    // again rather than reusing an earlier value.
    return proxyProvideCurrentUserJourneyKey(module, spProvider.get());
  }

  public static ApplicationModule_ProvideCurrentUserJourneyKeyFactory create(
      ApplicationModule module, Provider<ISSharedPreferences> spProvider) {
    return new ApplicationModule_ProvideCurrentUserJourneyKeyFactory(module, spProvider);
  }

  public static String proxyProvideCurrentUserJourneyKey(
      ApplicationModule instance, ISSharedPreferences sp) {
    // A null key from preferences fails here with a NullPointerException carrying this message,
    // instead of reaching the injected field.
    return Preconditions.checkNotNull(
        instance.provideCurrentUserJourneyKey(sp),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
