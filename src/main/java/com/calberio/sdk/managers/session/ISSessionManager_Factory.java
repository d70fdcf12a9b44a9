/*
 * Supplies ISSessionManager to Dagger from a preferences provider and a user repository provider.
 * get() and provideInstance resolve both providers and call the constructor. create wraps the
 * providers, while newISSessionManager takes values that are already built.
 */
package com.calberio.sdk.managers.session;

import com.calberio.sdk.data.repositories.ISUserRepository;
import com.calberio.sdk.tools.ISSharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ISSessionManager_Factory implements Factory<ISSessionManager> {
  private final Provider<ISSharedPreferences> preferencesProvider;

  private final Provider<ISUserRepository> userRepositoryProvider;

  public ISSessionManager_Factory(Provider<ISSharedPreferences> preferencesProvider,
      Provider<ISUserRepository> userRepositoryProvider) {
    this.preferencesProvider = preferencesProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public ISSessionManager get() {
    return provideInstance(preferencesProvider, userRepositoryProvider);
  }

  public static ISSessionManager provideInstance(
      Provider<ISSharedPreferences> preferencesProvider,
      Provider<ISUserRepository> userRepositoryProvider) {
    // Each call builds a fresh manager and none is cached here. The constructor reloads any token
    // saved in preferences, so every new instance reads preferences again.
    return new ISSessionManager(preferencesProvider.get(), userRepositoryProvider.get());
  }

  public static ISSessionManager_Factory create(
      Provider<ISSharedPreferences> preferencesProvider,
      Provider<ISUserRepository> userRepositoryProvider) {
    return new ISSessionManager_Factory(preferencesProvider, userRepositoryProvider);
  }

  public static ISSessionManager newISSessionManager(ISSharedPreferences sharedPrefs,
      ISUserRepository userRepository) {
    return new ISSessionManager(sharedPrefs, userRepository);
  }
}
