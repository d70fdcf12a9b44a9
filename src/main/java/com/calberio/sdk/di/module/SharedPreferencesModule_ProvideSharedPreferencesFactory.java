/*
 * Supplies a SharedPreferences instance for injection by delegating to
 * SharedPreferencesModule.provideSharedPreferences with the Application taken from the injected
 * provider. get() routes through the static provideInstance, which resolves the provider and
 * passes the Application to proxyProvideSharedPreferences, where Preconditions.checkNotNull turns
 * a null module result into a NullPointerException.
 */
package com.calberio.sdk.di.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;
  private final Provider<Application> contextProvider;

  public SharedPreferencesModule_ProvideSharedPreferencesFactory(SharedPreferencesModule module,
                                                                 Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module, contextProvider);
  }

  public static SharedPreferences provideInstance(SharedPreferencesModule module,
                                               Provider<Application> contextProvider) {
    // contextProvider.get() runs on every provideInstance call, so this class does no caching; any
    // reuse of the preferences depends on the provider and the module.
    return proxyProvideSharedPreferences(module, contextProvider.get());
  }

  public static SharedPreferencesModule_ProvideSharedPreferencesFactory create(
      SharedPreferencesModule module, Provider<Application> contextProvider) {
    return new SharedPreferencesModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences proxyProvideSharedPreferences(SharedPreferencesModule instance,
                                                             Application context) {
    return Preconditions.checkNotNull(instance.provideSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }

}
