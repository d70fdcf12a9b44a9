/*
 * Wraps each user-account call of ISApiUserService in a NetworkBoundResource and returns its
 * LiveData, so callers observe loading and then success or error. Building the resource starts the
 * request, and its constructor sets LiveData values directly, so these methods belong on the main
 * thread. Requests for the user "me" are also fed into loggedInUser, which is shared by every
 * caller of this single-scoped repository. sendTokenToServer is outside this pattern: it enqueues
 * a registration and only logs the response code.
 */
package com.calberio.sdk.data.repositories;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.google.firebase.iid.FirebaseInstanceId;
import com.calberio.sdk.data.commons.NetworkBoundResource;
import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.managers.network.ApiResponse;
import com.calberio.sdk.managers.network.endpoints.ISApiUserService;
import com.calberio.sdk.models.ISOauthToken;
import com.calberio.sdk.models.RegisterFCMTokenRequest;
import com.calberio.sdk.models.user.ISUser;
import com.calberio.sdk.models.user.ISUserRequest;
import com.calberio.sdk.tools.AppExecutors;
import com.calberio.sdk.tools.image.ISImageTools;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class ISUserRepository {

    private final ISApiUserService apiService;

    private final AppExecutors executors;

    /**
     * Mirrors each Resource emitted by a "me" request from getUser, updateUser or the Bitmap
     * uploadImage. Each such call adds a new source, so the value is the latest emission from any
     * of them.
     */
    private final MediatorLiveData<Resource<ISUser>> loggedInUser = new MediatorLiveData<>();

    @Inject
    public ISUserRepository(ISApiUserService apiService, AppExecutors executors) {
        this.apiService = apiService;
        this.executors = executors;
    }

    public LiveData<Resource<Void>> createUser(final ISUserRequest registrationUser) {

        return new NetworkBoundResource<Void>(executors) {
            @Override
            protected @NonNull
            LiveData<ApiResponse<Void>> wsCall() {
                return apiService.createUser(registrationUser);
            }
        }.asLiveData();
    }

    public LiveData<Resource<ISUser>> updateUser(final String username, final ISUserRequest userToUpdate) {
        final LiveData<Resource<ISUser>> data = new NetworkBoundResource<ISUser>(executors) {
            @Override
            protected @NonNull
            LiveData<ApiResponse<ISUser>> wsCall() {
                return apiService.updateUser(username, userToUpdate);
            }
        }.asLiveData();

        // username must be non-null because equals is called on it. For "me" the caller gets the
        // shared loggedInUser instead of data, so it also sees updates from later "me" calls.
        if (username.equals("me")) {
            loggedInUser.addSource(data, loggedInUser -> {
                this.loggedInUser.setValue(loggedInUser);
            });
            return loggedInUser;
        }
        return data;
    }

    public LiveData<Resource<Void>> resendValidationCode(final String phone) {

        return new NetworkBoundResource<Void>(executors) {
            @Override
            protected @NonNull
            LiveData<ApiResponse<Void>> wsCall() {
                return apiService.resendValidationCode(phone);
            }
        }.asLiveData();
    }

    public LiveData<Resource<ISOauthToken>> validateConfirmationCode(final String phone, final String confirmationCode) {

        return new NetworkBoundResource<ISOauthToken>(executors) {
            @Override
            protected @NonNull
            LiveData<ApiResponse<ISOauthToken>> wsCall() {
                return apiService.validateConfirmationCode(phone, confirmationCode);
            }
        }.asLiveData();
    }

    public LiveData<Resource<ISOauthToken>> loginUser(String username, String password) {

        return new NetworkBoundResource<ISOauthToken>(executors) {
            @Override
            protected @NonNull
            LiveData<ApiResponse<ISOauthToken>> wsCall() {

                Map<String, String> oauthLoginParams = new HashMap<>();
                // Null credentials are sent as empty strings, so the map always holds both keys.
                oauthLoginParams.put("username", username == null ? "" : username);
                oauthLoginParams.put("password", password == null ? "" : password);

                return apiService.loginUser(oauthLoginParams);
            }
        }.asLiveData();
    }

    public LiveData<Resource<ISUser>> getUser(final String username) {

        final LiveData<Resource<ISUser>> data = new NetworkBoundResource<ISUser>(executors) {
            @Override
            protected @NonNull
            LiveData<ApiResponse<ISUser>> wsCall() {
                return apiService.getUser(username);
            }
        }.asLiveData();

        if (username.equals("me")) {
            loggedInUser.addSource(data, loggedInUser -> {
                this.loggedInUser.setValue(loggedInUser);
            });
            return loggedInUser;
        }

        return data;
    }

    public LiveData<Resource<ISUser>> getLoggedInUser() {
        return loggedInUser;
    }

    public LiveData<Resource<Void>> resetPassword(final String username) {

        return new NetworkBoundResource<Void>(executors) {
            @Override
            protected @NonNull
            LiveData<ApiResponse<Void>> wsCall() {
                return apiService.resetPassword(username);
            }
        }.asLiveData();
    }

    public LiveData<Resource<ISUser>> uploadImage(final String username, final Bitmap image) {

        final LiveData<Resource<ISUser>> data = new NetworkBoundResource<ISUser>(executors) {

            private String base64Image;

            @Override
            protected void preProcessResource(LiveData<Resource<ISUser>> result) {
                // Runs on the disk executor before wsCall, so the Bitmap is encoded off the main
                // thread and base64Image is set by the time wsCall reads it.
                base64Image = ISImageTools.convertImageAsBase64(image);
            }

            @Override
            protected @NonNull
            LiveData<ApiResponse<ISUser>> wsCall() {
                return apiService.uploadUserImage(username, base64Image);
            }
        }.asLiveData();

        if (username.equals("me")) {
            loggedInUser.addSource(data, loggedInUser::setValue);
            return loggedInUser;
        }

        return data;
    }

    public LiveData<Resource<ISUser>> uploadImage(final Context context, final String username, final Uri imageUri) {

        return new NetworkBoundResource<ISUser>(executors) {

            @Override
            protected @NonNull
            LiveData<ApiResponse<ISUser>> wsCall() {
                // Here the Uri is read and encoded inside wsCall on the main thread. The resource
                // is returned as is even for "me", so loggedInUser is not updated.
                return apiService.uploadUserImage(username, ISImageTools.convertImageUriAsBase64(context, imageUri));
            }

        }.asLiveData();
    }

    /**
     * Registers the FCM token on the server. An empty token means the current
     * Firebase instance ID token is fetched first.
     *
     * @param token The new token.
     */
    public void sendTokenToServer(String token) {
        // token must be non-null because isEmpty is called on it. The request is built before the
        // branch and is completed on either path.
        RegisterFCMTokenRequest fcmTokenRequest = new RegisterFCMTokenRequest();
        fcmTokenRequest.setClient("ANDROID");

        // Get new Instance ID token
        if (token.isEmpty()) {
            // An empty token starts an asynchronous Firebase instance ID lookup, and registration
            // happens in its listener. A failed lookup returns without sending anything.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (!task.isSuccessful())
                    return;
                String newToken = task.getResult().getToken();
                fcmTokenRequest.setToken(newToken);
                apiService.registerFCMToken(fcmTokenRequest).enqueue(response -> {
                    Timber.i("registerFCMToken : %s - %s", response.code, newToken);
                });
            });
        } else {
            fcmTokenRequest.setToken(token);
            // Only the response code and token are logged; the caller gets no result from either
            // path.
            apiService.registerFCMToken(fcmTokenRequest).enqueue(response -> {
                Timber.i("registerFCMToken : %s - %s", response.code, token);
            });
        }
    }
}
