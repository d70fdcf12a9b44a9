/*
 * Supplies ISApiUserService for Dagger. get() resolves three providers (the configuring
 * application, the OAuth interceptor and the executors) and passes them to
 * ApplicationModule.provideUserService, which builds the Retrofit service.
 */
package com.calberio.sdk.di.module;

import com.calberio.sdk.managers.network.endpoints.ISApiUserService;
import com.calberio.sdk.managers.network.interceptors.ISOauthInterceptor;
import com.calberio.sdk.tools.AppExecutors;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUserServiceFactory
    implements Factory<ISApiUserService> {
  private final ApplicationModule module;

  private final Provider<ConfigurationProvidingApplication> appProvider;

  private final Provider<ISOauthInterceptor> oauthInterceptorProvider;

  private final Provider<AppExecutors> executorsProvider;

  public ApplicationModule_ProvideUserServiceFactory(
      ApplicationModule module,
      Provider<ConfigurationProvidingApplication> appProvider,
      Provider<ISOauthInterceptor> oauthInterceptorProvider,
      Provider<AppExecutors> executorsProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.oauthInterceptorProvider = oauthInterceptorProvider;
    this.executorsProvider = executorsProvider;
  }

  @Override
  public ISApiUserService get() {
    // This class caches nothing: every get() resolves each provider again and makes the module
    // build a new Retrofit client and service. Any one-per-component behaviour therefore comes
    // from whatever wraps this factory.
    return provideInstance(module, appProvider, oauthInterceptorProvider, executorsProvider);
  }

  public static ISApiUserService provideInstance(
      ApplicationModule module,
      Provider<ConfigurationProvidingApplication> appProvider,
      Provider<ISOauthInterceptor> oauthInterceptorProvider,
      Provider<AppExecutors> executorsProvider) {
    // Providers are resolved in argument order: application, then interceptor, then executors.
    return proxyProvideUserService(
        module, appProvider.get(), oauthInterceptorProvider.get(), executorsProvider.get());
  }

  public static ApplicationModule_ProvideUserServiceFactory create(
      ApplicationModule module,
      Provider<ConfigurationProvidingApplication> appProvider,
      Provider<ISOauthInterceptor> oauthInterceptorProvider,
      Provider<AppExecutors> executorsProvider) {
    return new ApplicationModule_ProvideUserServiceFactory(
        module, appProvider, oauthInterceptorProvider, executorsProvider);
  }

  public static ISApiUserService proxyProvideUserService(
      ApplicationModule instance,
      ConfigurationProvidingApplication application,
      ISOauthInterceptor oauthInterceptor,
      AppExecutors executors) {
    // A null service from the module is rejected here with a NullPointerException and this
    // message, so callers never receive null.
    return Preconditions.checkNotNull(
        instance.provideUserService(application, oauthInterceptor, executors),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
