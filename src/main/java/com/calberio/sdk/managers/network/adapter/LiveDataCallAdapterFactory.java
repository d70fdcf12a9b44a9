/*
 * Retrofit calls get once per service method. The factory answers only for LiveData return types
 * and rejects LiveData whose argument is not a parameterized ApiResponse. Each adapter writes a
 * NeedAuthentication flag into the SparseBooleanArray it was given. The key is
 * ISApiTools.identifyRequest of the adapted call's request, so a reader holding the same array can
 * look the flag up for each outgoing request. The returned LiveData wraps the Retrofit Call, and
 * both success and failure reach observers as an ApiResponse.
 */
package com.calberio.sdk.managers.network.adapter;

import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.calberio.sdk.managers.network.ApiResponse;
import com.calberio.sdk.managers.network.ISApiTools;
import com.calberio.sdk.managers.network.annotations.NeedAuthentication;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Claims the service methods returning LiveData&lt;ApiResponse&lt;R&gt;&gt;: the call runs once, when the
 * LiveData first becomes active, and its answer is posted as an {@link ApiResponse}. Whether the
 * request needs authentication ({@link NeedAuthentication}) is recorded in the oauth registrations.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    /**
     * The same instance the caller passed in, not a copy, so entries written by adapt are visible
     * wherever else that array is read.
     */
    private final SparseBooleanArray oauthRegistrations;

    public LiveDataCallAdapterFactory(SparseBooleanArray oauthRegistrations) {
        this.oauthRegistrations = oauthRegistrations;
    }

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        // Returning null lets Retrofit try the next registered factory for any other return type.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // For LiveData<ApiResponse<Foo>>, observableType is ApiResponse<Foo> and bodyType below is
        // Foo, the type Retrofit's converter parses the body into; a LiveData declared without a
        // type argument fails this cast with ClassCastException.
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(observableType) != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        // A raw ApiResponse gives no body type to hand to Retrofit, so it is rejected here.
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
        boolean needAuth = false;
        // These are the service method's annotations; the loop stops at the first
        // NeedAuthentication.
        for (Annotation annotation : annotations) {
            if (annotation.annotationType() == NeedAuthentication.class) {
                needAuth = true;
                break;
            }
        }
        return new LiveDataCallAdapter<>(bodyType, needAuth, oauthRegistrations);
    }

    static class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<ApiResponse<R>>> {
        private final Type responseType;
        private final boolean needAuth;
        private final SparseBooleanArray oauthRegistrations;

        LiveDataCallAdapter(Type responseType, boolean needAuth, SparseBooleanArray oauthRegistrations) {
            this.responseType = responseType;
            this.needAuth = needAuth;
            this.oauthRegistrations = oauthRegistrations;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public LiveData<ApiResponse<R>> adapt(@NonNull final Call<R> call) {
            // Runs on each call of the service method, before anything is enqueued, so the flag is
            // in place before the request is sent; methods that share the same HTTP method and URL
            // apart from the query overwrite one another's entry.
            oauthRegistrations.put(ISApiTools.identifyRequest(call.request()), needAuth);
            return new LiveData<ApiResponse<R>>() {
                // One guard per returned LiveData: if observers leave and come back, onActive runs
                // again but the call is not enqueued a second time, and observers get the last
                // posted value.
                private final AtomicBoolean started = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    super.onActive();
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(new Callback<R>() {
                            @Override
                            public void onResponse(@NonNull Call<R> call, @NonNull Response<R> response) {
                                // postValue can be called from any thread the callback runs on; a
                                // non-2xx response also lands here, and ApiResponse turns it into
                                // an error.
                                postValue(new ApiResponse<>(response));
                            }

                            @Override
                            public void onFailure(@NonNull Call<R> call, @NonNull Throwable throwable) {
                                // A call that fails before any response arrives becomes an
                                // ApiResponse with code 500 and the throwable's message.
                                postValue(new ApiResponse<>(throwable));
                            }
                        });
                    }
                }
            };
        }
    }
}
