package com.calberio.koin.network

import android.os.Build
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module
import java.util.concurrent.TimeUnit

/**
 * Timeouts in seconds, since they are passed with TimeUnit.SECONDS below: 10 s to connect, 30 s
 * for each read and each write.
 */
private const val CONNECTION_TIMEOUT = 10L
private const val READ_TIMEOUT = 30L
private const val WRITE_TIMEOUT = 30L

/**
 * The OkHttpClient shared by the Retrofit services of the remote data sources, with its
 * interceptors. [NetworkParams] comes from the app's remoteDataSourceModule.
 */
val networkModule = module {

    // Bound as a plain Interceptor, so get<Interceptor>() in the client below resolves to this
    // one.
    single { createHeadersInterceptor(get()) }

    // Level NONE logs nothing. Raise it to see requests and responses.
    single {
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
    }

    // Interceptors run in the order added, so the logging interceptor sees the headers already
    // set.
    single {
        OkHttpClient.Builder()
            .addInterceptor(get<Interceptor>())
            .addInterceptor(get<HttpLoggingInterceptor>())
            .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .build()
    }
}

/**
 * Sends JSON and identifies the app as "Android-<versionCode>-(<maker>-<model>)", like the other
 * clients of the app.
 */
internal fun createHeadersInterceptor(params: NetworkParams): Interceptor = Interceptor { chain ->
    val request = chain.request().newBuilder()
        .header("Content-Type", "application/json")
        .header("User-Agent", "Android-${params.versionCode}-(${Build.MANUFACTURER}-${Build.MODEL})")
        .build()
    // header() replaces any existing value of that name rather than adding a second one.
    chain.proceed(request)
}
