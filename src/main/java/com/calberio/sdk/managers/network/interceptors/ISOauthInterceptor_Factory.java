/*
 * Builds ISOauthInterceptor instances for Dagger from three providers: the oauth registrations,
 * the session manager and the application. The registrations and application are resolved right
 * away for each new interceptor. The session manager provider is wrapped in DoubleCheck.lazy, so
 * the manager is only created when the interceptor first calls get() on it. The static create and
 * newISOauthInterceptor methods build from providers or from ready values.
 */
package com.calberio.sdk.managers.network.interceptors;

import android.app.Application;
import android.util.SparseBooleanArray;

import com.calberio.sdk.managers.session.ISSessionManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ISOauthInterceptor_Factory implements Factory<ISOauthInterceptor> {
  private final Provider<SparseBooleanArray> oauthRegistrationsProvider;

  private final Provider<ISSessionManager> sessionManagerProvider;

  private final Provider<Application> applicationProvider;

  public ISOauthInterceptor_Factory(Provider<SparseBooleanArray> oauthRegistrationsProvider,
      Provider<ISSessionManager> sessionManagerProvider, Provider<Application> applicationProvider) {
    this.oauthRegistrationsProvider = oauthRegistrationsProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ISOauthInterceptor get() {
    // Each call builds a new ISOauthInterceptor, because this factory keeps no instance of its
    // own.
    return provideInstance(oauthRegistrationsProvider, sessionManagerProvider, applicationProvider);
  }

  public static ISOauthInterceptor provideInstance(
      Provider<SparseBooleanArray> oauthRegistrationsProvider,
      Provider<ISSessionManager> sessionManagerProvider, Provider<Application> applicationProvider) {
    // DoubleCheck.lazy keeps the first result of the provider, so every later get() on this Lazy
    // inside the same interceptor returns the same session manager.
    return new ISOauthInterceptor(oauthRegistrationsProvider.get(), DoubleCheck.lazy(sessionManagerProvider), applicationProvider.get());
  }

  public static ISOauthInterceptor_Factory create(
      Provider<SparseBooleanArray> oauthRegistrationsProvider,
      Provider<ISSessionManager> sessionManagerProvider, Provider<Application> applicationProvider) {
    return new ISOauthInterceptor_Factory(oauthRegistrationsProvider, sessionManagerProvider, applicationProvider);
  }

  /**
   * Skips the providers: the caller passes the Lazy and the other values directly.
   */
  public static ISOauthInterceptor newISOauthInterceptor(SparseBooleanArray oauthRegistrations,
      Lazy<ISSessionManager> sessionManager, Application app) {
    return new ISOauthInterceptor(oauthRegistrations, sessionManager, app);
  }
}
