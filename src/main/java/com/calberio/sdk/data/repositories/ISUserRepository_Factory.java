/*
 * Supplies ISUserRepository instances for Dagger from providers of the user service and the
 * executors.
 */
package com.calberio.sdk.data.repositories;

import com.calberio.sdk.managers.network.endpoints.ISApiUserService;
import com.calberio.sdk.tools.AppExecutors;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ISUserRepository_Factory implements Factory<ISUserRepository> {
  private final Provider<ISApiUserService> apiServiceProvider;

  private final Provider<AppExecutors> executorsProvider;

  public ISUserRepository_Factory(
      Provider<ISApiUserService> apiServiceProvider,
      Provider<AppExecutors> executorsProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.executorsProvider = executorsProvider;
  }

  @Override
  public ISUserRepository get() {
    // Every get() resolves both providers and constructs a new repository. This class keeps no
    // instance, so single-instance behaviour has to be applied by whatever wraps it.
    return provideInstance(apiServiceProvider, executorsProvider);
  }

  public static ISUserRepository provideInstance(
      Provider<ISApiUserService> apiServiceProvider,
      Provider<AppExecutors> executorsProvider) {
    return new ISUserRepository(apiServiceProvider.get(), executorsProvider.get());
  }

  public static ISUserRepository_Factory create(
      Provider<ISApiUserService> apiServiceProvider,
      Provider<AppExecutors> executorsProvider) {
    return new ISUserRepository_Factory(apiServiceProvider, executorsProvider);
  }

  /**
   * Builds a repository directly from ready instances, without going through providers.
   */
  public static ISUserRepository newISUserRepository(
      ISApiUserService apiService, AppExecutors executors) {
    return new ISUserRepository(apiService, executors);
  }
}
