/*
 * Declares the Retrofit API for user accounts and their data: login and registration, profile and
 * image updates, email and phone code checks, wallet, loyalty points and transactions,
 * communities, and the current user's vehicles. Most calls are asynchronous and report through a
 * Callback or ResponseCallback. The two methods that return a value directly, me() and
 * getLoyaltyPoints(String), run the request on the calling thread. Many endpoints put the user's
 * email straight into the URL path.
 */
package com.is.android.data.remote;

import com.is.android.data.remote.request.CheckCommunityCodeRequest;
import com.is.android.data.remote.request.RegisterUserRequest;
import com.is.android.data.remote.request.SendCommunityCodeRequest;
import com.is.android.data.remote.request.UserLoginRequest;
import com.is.android.data.remote.request.UserUpdateRequest;
import com.is.android.data.remote.response.CheckCommunityCodeResponse;
import com.is.android.data.remote.response.RegisterUserResponse;
import com.is.android.domain.CreateExternalUserRequest;
import com.is.android.domain.UploadsResponse;
import com.is.android.domain.payment.wallet.Transaction;
import com.is.android.domain.payment.wallet.Transfer;
import com.is.android.domain.payment.wallet.TransferFundBankAccountRequest;
import com.is.android.domain.payment.wallet.Wallet;
import com.is.android.domain.payment.wallet.WalletTransfer;
import com.is.android.domain.user.UpdateUserPreferences;
import com.is.android.domain.user.User;
import com.is.android.domain.user.UserLoyalty;
import com.is.android.domain.user.Vehicle;
import com.is.android.views.communities.Community;

import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public interface UserService {

    @Headers("Content-Type: application/json")
    @POST("/login")
    void login(@Body UserLoginRequest loginRequest, Callback<RegisterUserResponse> callback);

    @Headers("Content-Type: application/json")
    @POST("/socialLogins/{provider}/users/{login}")
    void socialLogin(@Path("provider") String provider,
                     @Path("login") String login,
                     @Body UserLoginRequest socialLoginRequest,
                     Callback<User> callback);

    @Headers("Content-Type: application/json")
    @POST("/users")
    void register(@Body RegisterUserRequest registerUserRequest, Callback<RegisterUserResponse> callback);

    /**
     * The email is sent twice, once as the {email} path segment and once inside the raw map body.
     */
    @Headers("Content-Type: application/json")
    @POST("/emails/{email}/revalidate")
    void resendToken(@Body HashMap emailMap, @Path("email") String email, Callback<RegisterUserResponse> callback);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/users/{email}/image")
    void saveUserImage(@Path("email") String email, @Body TypedOutput image, Callback<User> callback);

    @Headers("Content-Type: application/png")
    @POST("/uploads")
    void uploads(@Body TypedInput image, Callback<UploadsResponse> callback);

    /**
     * The path segment is named id but is filled from the email argument.
     */
    @GET("/users/{id}")
    @Headers("Content-Type: application/json")
    void user(@Path("id") String email,
              Callback<User> callback);

    /**
     * This blocking variant returns the User directly; Retrofit reports a failure by throwing
     * RetrofitError instead of calling back.
     */
    @GET("/users/me")
    @Headers("Content-Type: application/json")
    User me();

    @GET("/users/me")
    @Headers("Content-Type: application/json")
    void me(Callback<User> callback);


    /**
     * The two update overloads differ only in target: without an id this one changes /users/me,
     * while the one below changes the user named in the path.
     */
    @Headers("Content-Type: application/json")
    @POST("/users/me")
    void update(@Body UserUpdateRequest updateRequest,
                ResponseCallback callback);

    @Headers("Content-Type: application/json")
    @POST("/users/{id}")
    void update(@Path("id") String email, @Body UserUpdateRequest updateRequest,
                ResponseCallback callback);

    /**
     * Posts to the same /users/me endpoint as update, only with a preferences body.
     */
    @Headers("Content-Type: application/json")
    @POST("/users/me")
    void updatePreferences(@Body UpdateUserPreferences userPreferences, ResponseCallback callback);

    /**
     * The verification code goes in the query string, the email in the path, and a raw String as
     * the body.
     */
    @POST("/emails/{email}/validate")
    void validateEmailCode(@Body String jsonString, @Path("email") String email, @Query("code") String code, ResponseCallback callback);

    @PUT("/emails/{email}")
    void sendEmailCodeVerification(@Body String emailMap, @Path("email") String email, ResponseCallback callback);

    @POST("/users/{email}/password_reset")
    void resetPassword(@Path("email") String email, @Body TypedOutput input, ResponseCallback callback);

    /**
     * Mirrors validateEmailCode: the number is the path segment and the code a query parameter.
     */
    @POST("/phones/{phonenumber}/validate")
    void validatePhoneCode(@Body String formattedPhone, @Path("phonenumber") String phoneNumber, @Query("code") String code, ResponseCallback callback);

    @PUT("/phones/{phonenumber}")
    void sendPhoneCodeVerification(@Body String formattedPhone, @Path("phonenumber") String phoneNumber, ResponseCallback callback);

    /**
     * The PUT here, creditWallet's POST and getWallet's GET all use the same
     * /users/{email}/wallets path; the HTTP verb selects the operation.
     */
    @PUT("/users/{email}/wallets")
    void createWallet(@Path("email") String email, @Body TypedOutput input, Callback<Wallet> walletCallback);

    @GET("/users/{email}/wallets")
    void getWallet(@Path("email") String email, Callback<Wallet> walletCallback);

    /**
     * This blocking overload shares its endpoint with the callback version below and returns
     * UserLoyalty on the calling thread.
     */
    @GET("/users/{email}/points")
    UserLoyalty getLoyaltyPoints(@Path("email") String email);

    @GET("/users/{email}/points")
    void getLoyaltyPoints(@Path("email") String email, Callback<UserLoyalty> userLoyaltyCallback);

    @GET("/users/{email}/transactions")
    void getTransactions(@Path("email") String email, Callback<List<Transaction>> callback);

    @POST("/users/{email}/wallets")
    void creditWallet(@Path("email") String email, @Body Transfer transfer, Callback<WalletTransfer> callback);

    /**
     * Callback<Response> hands back the raw HTTP response instead of a parsed body.
     */
    @POST("/users/{email}/wallets/transfer")
    void transferFund(@Path("email") String email, @Body TransferFundBankAccountRequest input, Callback<Response> callback);

    @POST("/communities/{communityId}/check_code")
    void validateCommunityCode(@Path("communityId") String communityId, @Body CheckCommunityCodeRequest communityCode, Callback<CheckCommunityCodeResponse> callback);

    @POST("/communities/{communityId}/send_code")
    void sendCommunityCodeVerification(@Body SendCommunityCodeRequest send, @Path("communityId") String communityId, ResponseCallback callback);

    @PUT("/users/{email}/externals")
    void createExternalUser(@Path("email") String email, @Body CreateExternalUserRequest request, ResponseCallback callback);

    /**
     * The trailing slash is part of the path, as it is in getCommunity and the vehicle endpoints.
     */
    @GET("/communities/")
    void getCommunities(Callback<List<Community>> callback);

    @GET("/communities/{communityId}/")
    void getCommunity(@Path("communityId") String communityId, Callback<Community> callback);

    /**
     * Joining and leaving use the same path; PUT joins and DELETE, in leaveCommunity, leaves.
     */
    @PUT("/users/{username}/community/{communityId}")
    void joinOpenCommunity(@Path("username") String username, @Path("communityId") String communityId, @Body CheckCommunityCodeRequest communityCode, ResponseCallback callback);

    @DELETE("/users/{username}/community/{communityId}")
    void leaveCommunity(@Path("username") String username, @Path("communityId") String communityId, Callback<Response> callback);

    /**
     * key is a boxed Integer, and Retrofit leaves out a query parameter whose value is null.
     */
    @PUT("/users/me/vehicles/")
    void addNewVehicle(@Query("key") Integer order, @Body Vehicle vehicle, Callback<Response> callback);

    /**
     * The vehicle is addressed by its int id in the path, and key is passed as in addNewVehicle.
     */
    @POST("/users/me/vehicles/{vehicleId}/")
    void updateVehicle(@Path("vehicleId") int vehicleId,
                       @Query("key") Integer order,
                       @Body Vehicle vehicle,
                       Callback<Response> callback);

    @DELETE("/users/me/vehicles/{vehicleId}/")
    void deleteVehicle(@Path("vehicleId") int vehicleId,
                       @Query("key") Integer order,
                       Callback<Response> callback);

    /**
     * The password fields travel as a string map that the configured converter serializes into the
     * body.
     */
    @POST("/users/me/password")
    void changePassword(@Body HashMap<String, String> map, ResponseCallback callback);
}
