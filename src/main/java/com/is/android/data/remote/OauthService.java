/*
 * Declares two form-encoded POSTs to /oauth/token. One sends a caller-built Authorization header
 * with grant and response types, and the other sends only a refresh token; both report an
 * OauthTokenResponse through a callback.
 */
package com.is.android.data.remote;

import com.is.android.data.remote.response.OauthTokenResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface OauthService {

    @POST("/oauth/token")
    @FormUrlEncoded
    void oauthToken(@Header("Authorization") String basicAuth, @Field("grant_type") String grantType,
                    @Field("response_type") String responseType, Callback<OauthTokenResponse> response);

    @POST("/oauth/token")
    @FormUrlEncoded
    void refreshToken(@Field("refresh_token") String refreshToken, Callback<OauthTokenResponse> response);
}
