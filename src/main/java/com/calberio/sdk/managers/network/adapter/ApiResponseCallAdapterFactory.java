/*
 * Retrofit CallAdapter.Factory for service methods returning ApiResponse.ApiCall<ApiResponse<T>>.
 * get returns null for any other raw return type so Retrofit moves on to other factories, throws
 * for ApiCall types that do not wrap a parameterized ApiResponse, and otherwise builds an
 * ApiResponseCallAdapter for T. Each adapter receives the shared oauthRegistrations array, the
 * networkIO executor and a flag saying whether the method carries @NeedAuthentication.
 */
package com.calberio.sdk.managers.network.adapter;

import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import com.calberio.sdk.managers.network.ApiResponse;
import com.calberio.sdk.managers.network.annotations.NeedAuthentication;
import com.calberio.sdk.tools.AppExecutors;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class ApiResponseCallAdapterFactory extends CallAdapter.Factory {
    private final SparseBooleanArray oauthRegistrations;
    private final AppExecutors executors;


    public ApiResponseCallAdapterFactory(SparseBooleanArray oauthRegistrations, AppExecutors executors) {
        this.oauthRegistrations = oauthRegistrations;
        this.executors = executors;
    }

    @Override
    public CallAdapter<?, ?> get(@NonNull final Type type, @NonNull final Annotation[] annotations, @NonNull final Retrofit retrofit) {
        final Class<?> rawCallType = getRawType(type);
        if (rawCallType != ApiResponse.ApiCall.class) {
            return null;
        }
        // ApiCall must be declared with a type argument, since the cast to ParameterizedType fails
        // on a raw return type.
        final Type callType = getParameterUpperBound(0, (ParameterizedType) type);
        final Type responseType;
        final Class<?> rawResponseType = getRawType(callType);
        // Example: ApiCall<ApiResponse<User>> yields responseType User, which Retrofit uses to
        // pick the body converter; ApiCall<String> fails with "type must be a resource", and a raw
        // ApiCall<ApiResponse> with "resource must be parameterized".
        if (rawResponseType == ApiResponse.class) {
            if (callType instanceof ParameterizedType) {
                responseType = getParameterUpperBound(0, (ParameterizedType) callType);
            } else {
                throw new IllegalArgumentException("resource must be parameterized");
            }
        } else {
            throw new IllegalArgumentException("type must be a resource");
        }
        return new ApiResponseCallAdapter<>(responseType, needAuthentication(annotations), oauthRegistrations, executors.networkIO());
    }

    private boolean needAuthentication(@NonNull Annotation[] annotations) {
        boolean needAuthentication = false;
        for (Annotation annotation : annotations) {
            final Class<? extends Annotation> annotationClazz = annotation.annotationType();
            if (NeedAuthentication.class == annotationClazz) {
                needAuthentication = true;
                break;
            }
        }
        return needAuthentication;
    }

}
