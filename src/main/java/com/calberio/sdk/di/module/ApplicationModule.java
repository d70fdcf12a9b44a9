/*
 * Dagger module that builds the network stack for the user API, plus a few shared values.
 * provideUserService assembles a Retrofit service from three parts: a Gson instance with a custom
 * Date deserializer, an OkHttp client that adds fixed headers and then OAuth handling, and two
 * call adapter factories fed with the OAuth interceptor's registrations. It also provides a
 * single-scoped SparseBooleanArray and the journey key read from shared preferences.
 */
package com.calberio.sdk.di.module;

import android.app.Application;
import android.os.Build;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calberio.sdk.di.qualifiers.CurrentUserJourneyKey;
import com.calberio.sdk.managers.network.ISDateDeserializer;
import com.calberio.sdk.managers.network.adapter.ApiResponseCallAdapterFactory;
import com.calberio.sdk.managers.network.adapter.LiveDataCallAdapterFactory;
import com.calberio.sdk.managers.network.endpoints.ISApiUserService;
import com.calberio.sdk.managers.network.interceptors.ISOauthInterceptor;
import com.calberio.sdk.tools.AppExecutors;
import com.calberio.sdk.tools.ISSharedPreferences;

import dagger.Provides;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module(includes = SharedPreferencesModule.class)
public class ApplicationModule {

    /**
     * Patterns handed to ISDateDeserializer: a timestamp with milliseconds and a numeric zone
     * offset, and a plain day-month-year date.
     */
    private static final String[] DATE_FORMATS = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "dd-MM-yyyy"
    };

    @Singleton
    @Provides
    ISApiUserService provideUserService(ConfigurationProvidingApplication application,
                                        ISOauthInterceptor oauthInterceptor,
                                        AppExecutors executors) {
        return getRetrofitConfiguration(application, oauthInterceptor, executors).create(ISApiUserService.class);
    }

    /**
     * Timeouts are in seconds: 10 to connect, and 30 for each read and each write.
     */
    private static final int CONNECTION_TIMEOUT = 10;
    private static final int READ_TIMEOUT = 30;
    private static final int WRITE_TIMEOUT = 30;

    @NonNull
    protected Retrofit getRetrofitConfiguration(ConfigurationProvidingApplication application, ISOauthInterceptor oauthInterceptor, AppExecutors executors) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new ISDateDeserializer(DATE_FORMATS, (Application) application))
                .create();

        Interceptor headersInterceptor = (Interceptor.Chain chain) -> {
            Request.Builder requestBuilder = chain.request().newBuilder();
            // header replaces any Content-Type already set. addHeader appends a User-Agent of the
            // form Android-1-(MANUFACTURER-MODEL) taken from the device's Build fields.
            requestBuilder.header("Content-Type", "application/json");
            requestBuilder.addHeader("User-Agent", "Android-1-(" + Build.MANUFACTURER + "-" + Build.MODEL + ")");
            return chain.proceed(requestBuilder.build());
        };

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they were added, so the OAuth
        // interceptor sees requests that already carry these headers.
        builder.addInterceptor(headersInterceptor)
                .addInterceptor(oauthInterceptor)
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);

        OkHttpClient client = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(application.provideUserServiceBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(new LiveDataCallAdapterFactory(oauthInterceptor.getOauthRegistrations()))
                .addCallAdapterFactory(new ApiResponseCallAdapterFactory(oauthInterceptor.getOauthRegistrations(), executors))
                .client(client);
        return retrofitBuilder.build();
    }

    @Singleton
    @Provides
    SparseBooleanArray provideOauthRegistry() {
        return new SparseBooleanArray();
    }

    @Provides
    @CurrentUserJourneyKey
    String provideCurrentUserJourneyKey(ISSharedPreferences sp) {
        // If this returns null, the factory's null check makes injection of the journey key throw.
        return sp.getString("LOCATION_UPDATE_PAYLOAD_JOURNEY_ID");
    }
}
