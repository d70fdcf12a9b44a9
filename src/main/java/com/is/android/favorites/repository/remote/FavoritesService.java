/*
 * Declares the Retrofit HTTP endpoints that read, create, update and delete a user's favorite
 * journeys, lines, places and schedules on a given network, plus one call that fetches all
 * favorites of a user. Each call returns a LiveData of ApiResponse, so Retrofit must be configured
 * with a call adapter that builds that type. Callers receive the response by observing the
 * LiveData rather than through a blocking call. Path values are substituted into the URL
 * templates, and the int network id is written in decimal.
 */
package com.is.android.favorites.repository.remote;

import androidx.lifecycle.LiveData;

import com.calberio.sdk.managers.network.ApiResponse;
import com.is.android.favorites.repository.local.db.entity.FavoriteLine;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;
import com.is.android.favorites.repository.local.db.entity.FavoriteSchedule;
import com.is.android.favorites.repository.local.db.entity.FavoriteSearch;
import com.is.android.favorites.repository.local.db.entity.Favorites;
import com.is.android.favorites.repository.remote.api.request.FavoriteLineRequest;
import com.is.android.favorites.repository.remote.api.request.FavoritePlaceRequest;
import com.is.android.favorites.repository.remote.api.request.FavoriteSearchRequest;
import com.is.android.favorites.repository.remote.api.request.schedule.IFavoriteScheduleRequest;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Every method except getFavorites is scoped by networkId, which fills the path segment after
 * networks.
 */
public interface FavoritesService {

    /**
     * Journey endpoints address the current user through the fixed segment me instead of a
     * username parameter. They exchange FavoriteSearch entities and FavoriteSearchRequest bodies.
     */
    @POST("networks/{networkId}/users/me/favorites/journeys")
    LiveData<ApiResponse<FavoriteSearch>> addFavoriteJourney(@Path("networkId") int networkId, @Body FavoriteSearchRequest favoriteSearchRequest);

    /**
     * Deletes return an ApiResponse of Void, so only the response status carries information and
     * there is no body to read.
     */
    @DELETE("networks/{networkId}/users/me/favorites/journeys/{favoriteId}")
    LiveData<ApiResponse<Void>> deleteFavoriteSearch(@Path("networkId") int networkId, @Path("favoriteId") String favoriteId);

    /**
     * Updates use POST to the item's own path rather than PUT; the same pattern holds for lines,
     * places and schedules.
     */
    @POST("networks/{networkId}/users/me/favorites/journeys/{favoriteId}")
    LiveData<ApiResponse<FavoriteSearch>> updateFavoriteJourney(@Path("networkId") int networkId, @Path("favoriteId") String favoriteId, @Body FavoriteSearchRequest favoriteSearchRequest);

    @GET("networks/{networkId}/users/me/favorites/journeys")
    LiveData<ApiResponse<List<FavoriteSearch>>> getFavoriteJourneys(@Path("networkId") int networkId);

    /**
     * Line, place and schedule endpoints take the username as a path segment, and Retrofit
     * URL-encodes it by default, so a name with reserved characters still yields a single segment.
     */
    @GET("networks/{networkId}/users/{username}/favorites/lines")
    LiveData<ApiResponse<List<FavoriteLine>>> getFavoriteLines(@Path("networkId") int networkId, @Path("username") String username);

    @POST("networks/{networkId}/users/{username}/favorites/lines")
    LiveData<ApiResponse<FavoriteLine>> addFavoriteLine(@Path("networkId") int networkId, @Path("username") String username, @Body FavoriteLineRequest favoriteLineRequest);

    @POST("networks/{networkId}/users/{username}/favorites/lines/{favoriteId}")
    LiveData<ApiResponse<FavoriteLine>> updateFavoriteLine(@Path("networkId") int networkId, @Path("username") String username, @Path("favoriteId") String favoriteId, @Body FavoriteLineRequest favoriteLineRequest);

    @DELETE("networks/{networkId}/users/{username}/favorites/lines/{favoriteId}")
    LiveData<ApiResponse<Void>> deleteFavoriteLine(@Path("networkId") int networkId, @Path("username") String username, @Path("favoriteId") String favoriteId);

    @GET("networks/{networkId}/users/{username}/favorites/places")
    LiveData<ApiResponse<List<FavoritePlace>>> getFavoritePlaces(@Path("networkId") int networkId, @Path("username") String username);

    @POST("networks/{networkId}/users/{username}/favorites/places")
    LiveData<ApiResponse<FavoritePlace>> addFavoritePlace(@Path("networkId") int networkId, @Path("username") String username, @Body FavoritePlaceRequest favoritePlaceRequest);

    @POST("networks/{networkId}/users/{username}/favorites/places/{favoriteId}")
    LiveData<ApiResponse<FavoritePlace>> updateFavoritePlace(@Path("networkId") int networkId, @Path("username") String username, @Path("favoriteId") String favoriteId, @Body FavoritePlaceRequest favoritePlaceRequest);

    @DELETE("networks/{networkId}/users/{username}/favorites/places/{favoriteId}")
    LiveData<ApiResponse<Void>> deleteFavoritePlace(@Path("networkId") int networkId, @Path("username") String username, @Path("favoriteId") String favoriteId);

    @GET("networks/{networkId}/users/{username}/favorites/schedules")
    LiveData<ApiResponse<List<FavoriteSchedule>>> getFavoriteSchedules(@Path("networkId") int networkId, @Path("username") String username);

    /**
     * Schedules are created with PUT, using one endpoint per schedule kind chosen by the final
     * path segment. All five endpoints take the same IFavoriteScheduleRequest body type, so the
     * caller must pick the endpoint that fits the request it built.
     */
    @PUT("networks/{networkId}/users/{username}/favorites/schedules/stopArea")
    LiveData<ApiResponse<FavoriteSchedule>> addFavoriteScheduleStopArea(@Path("networkId") int networkId, @Path("username") String username, @Body IFavoriteScheduleRequest favoriteScheduleRequest);

    @PUT("networks/{networkId}/users/{username}/favorites/schedules/stopAreaWithDirection")
    LiveData<ApiResponse<FavoriteSchedule>> addFavoriteScheduleStopAreaWithDirection(@Path("networkId") int networkId, @Path("username") String username, @Body IFavoriteScheduleRequest favoriteScheduleRequest);

    @PUT("networks/{networkId}/users/{username}/favorites/schedules/stopPointWithDirection")
    LiveData<ApiResponse<FavoriteSchedule>> addFavoriteScheduleStopPointWithDirection(@Path("networkId") int networkId, @Path("username") String username, @Body IFavoriteScheduleRequest favoriteScheduleRequest);

    @PUT("networks/{networkId}/users/{username}/favorites/schedules/stopAreaWithDisplay")
    LiveData<ApiResponse<FavoriteSchedule>> addFavoriteScheduleStopAreaWithDisplay(@Path("networkId") int networkId, @Path("username") String username, @Body IFavoriteScheduleRequest favoriteScheduleRequest);

    @PUT("networks/{networkId}/users/{username}/favorites/schedules/stopAreaToStopArea")
    LiveData<ApiResponse<FavoriteSchedule>> addFavoriteScheduleStopAreaToStopArea(@Path("networkId") int networkId, @Path("username") String username, @Body IFavoriteScheduleRequest favoriteScheduleRequest);

    /**
     * Unlike the other updates, this body is a plain map of string keys to integers, serialized by
     * the configured converter, rather than a request class.
     */
    @POST("networks/{networkId}/users/{username}/favorites/schedules/{favoriteId}")
    LiveData<ApiResponse<FavoriteSchedule>> updateFavoriteSchedule(@Path("networkId") int networkId, @Path("username") String username, @Path("favoriteId") String favoriteId, @Body Map<String, Integer> favoriteScheduleOrderRequest);

    @DELETE("networks/{networkId}/users/{username}/favorites/schedules/{favoriteId}")
    LiveData<ApiResponse<Void>> deleteFavoriteSchedule(@Path("networkId") int networkId, @Path("username") String username, @Path("favoriteId") String favoriteId);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL. No network id is sent with this call.
     */
    @GET("/v1/users/{username}/favorites")
    LiveData<ApiResponse<Favorites>> getFavorites(@Path("username") String username);
}
