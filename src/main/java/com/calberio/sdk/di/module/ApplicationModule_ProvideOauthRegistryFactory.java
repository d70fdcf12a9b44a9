/*
 * Supplies the SparseBooleanArray used as the OAuth registry for Dagger by calling the module's
 * provider method.
 */
package com.calberio.sdk.di.module;

import android.util.SparseBooleanArray;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideOauthRegistryFactory
    implements Factory<SparseBooleanArray> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideOauthRegistryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SparseBooleanArray get() {
    return provideInstance(module);
  }

  public static SparseBooleanArray provideInstance(ApplicationModule module) {
    // This class keeps no instance. Each get() calls the module, which creates a new empty array,
    // so the single instance depends on the wrapping scope.
    return proxyProvideOauthRegistry(module);
  }

  public static ApplicationModule_ProvideOauthRegistryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideOauthRegistryFactory(module);
  }

  public static SparseBooleanArray proxyProvideOauthRegistry(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideOauthRegistry(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
