/*
 * Declares the Retrofit endpoints of the user accounts service. Every method wraps its answer in
 * an ApiResponse inside a LiveData, except registerFCMToken, which returns an ApiResponse.ApiCall.
 * The methods marked NeedAuthentication are the ones whose requests must carry the oauth token.
 * validateConfirmationCode and loginUser are the two calls that answer with an ISOauthToken.
 */
package com.calberio.sdk.managers.network.endpoints;

import androidx.lifecycle.LiveData;

import com.calberio.sdk.managers.network.ApiResponse;
import com.calberio.sdk.managers.network.annotations.NeedAuthentication;
import com.calberio.sdk.models.ISOauthToken;
import com.calberio.sdk.models.RegisterFCMTokenRequest;
import com.calberio.sdk.models.user.ISUser;
import com.calberio.sdk.models.user.ISUserRequest;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service of the user accounts (InstantUser); "me" as username names the logged-in
 * user.
 */
public interface ISApiUserService {

    /**
     * Not marked NeedAuthentication, so it is sent without a token, and a success carries no body.
     */
    @POST("users")
    LiveData<ApiResponse<Void>> createUser(@Body ISUserRequest user);

    @NeedAuthentication
    @POST("users/{username}")
    LiveData<ApiResponse<ISUser>> updateUser(@Path("username") String username, @Body ISUserRequest user);

    @PUT("phones/{phone}")
    LiveData<ApiResponse<Void>> resendValidationCode(@Path("phone") String phone);

    /**
     * The code goes as a query parameter on a POST, for example phones/{phone}/validate?code=1234.
     */
    @POST("phones/{phone}/validate")
    LiveData<ApiResponse<ISOauthToken>> validateConfirmationCode(@Path("phone") String phone, @Query("code") String code);

    /**
     * Each map entry becomes one form field of the request body.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    LiveData<ApiResponse<ISOauthToken>> loginUser(@FieldMap Map<String, String> loginParams);

    @NeedAuthentication
    @GET("users/{username}")
    LiveData<ApiResponse<ISUser>> getUser(@Path("username") String username);

    @POST("users/{username}/password_reset")
    LiveData<ApiResponse<Void>> resetPassword(@Path("username") String username);

    /**
     * The image travels as base64 text in a form field, which makes it about a third larger than
     * the raw bytes.
     */
    @NeedAuthentication
    @FormUrlEncoded
    @POST("users/{username}/image")
    LiveData<ApiResponse<ISUser>> uploadUserImage(@Path("username") String username, @Field("image") String base64Image);

    /**
     * This is the only call here that returns an ApiCall instead of a LiveData.
     */
    @NeedAuthentication
    @POST("gcm/")
    ApiResponse.ApiCall<ApiResponse<Void>> registerFCMToken(@Body RegisterFCMTokenRequest request);
}
