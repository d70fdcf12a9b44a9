/*
 * Provides the app's private SharedPreferences file, named "ISSharedPreferences", as a single
 * instance per component.
 */
package com.calberio.sdk.di.module;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class SharedPreferencesModule {

    @Singleton
    @Provides
    SharedPreferences provideSharedPreferences(Application application) {
        return application.getSharedPreferences("ISSharedPreferences", Context.MODE_PRIVATE);
    }
}
