/*
 * Dagger factory that builds ISSharedPreferences from a SharedPreferences provider. get and
 * provideInstance both create a new wrapper on every call and read the provider each time, so the
 * factory itself caches nothing. newISSharedPreferences builds a wrapper from an instance passed
 * in directly.
 */
package com.calberio.sdk.tools;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ISSharedPreferences_Factory implements Factory<ISSharedPreferences> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public ISSharedPreferences_Factory(Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  @Override
  public ISSharedPreferences get() {
    return provideInstance(mSharedPreferencesProvider);
  }

  public static ISSharedPreferences provideInstance(
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new ISSharedPreferences(mSharedPreferencesProvider.get());
  }

  public static ISSharedPreferences_Factory create(
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new ISSharedPreferences_Factory(mSharedPreferencesProvider);
  }

  public static ISSharedPreferences newISSharedPreferences(SharedPreferences preferences) {
    return new ISSharedPreferences(preferences);
  }
}
