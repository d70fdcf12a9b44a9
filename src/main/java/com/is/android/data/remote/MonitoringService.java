/*
 * Declares asynchronous Retrofit calls for a network's monitoring API. They cover registering and
 * updating a subscriber, then creating, listing, changing, activating and deleting that
 * subscriber's monitorings. Each call fills the {networkId} path segment from chateauId and
 * delivers its typed result to a MonitoringCallback. Every call except addSubscriber names the
 * subscriber through the subscriberExtCode query parameter, mostly from an argument called email.
 * Apart from addSubscriber, every operation is a GET whose data travels only in the query string.
 */
package com.is.android.data.remote;

import com.is.android.domain.monitoring.AddMonitoringResponse;
import com.is.android.domain.monitoring.AddSubscriberRequest;
import com.is.android.domain.monitoring.AddSubscriberResponse;
import com.is.android.domain.monitoring.AllMonitoringsResponse;
import com.is.android.domain.monitoring.BaseMonitoringResponse;
import com.is.android.domain.monitoring.MonitoringCallback;
import com.is.android.domain.monitoring.UpdateSubscriberResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MonitoringService {

    /**
     * Days and the daily start and end times are plain strings that the caller formats. check is
     * sent as the text true or false.
     */
    @GET("/networks/{networkId}/monitoring/addMonitoring")
    void addMonitoring(@Path("networkId") int chateauId,
                       @Query("subscriberExtCode") String email,
                       @Query("tcoExtCode") String code,
                       @Query("monitoringDays") String days,
                       @Query("dailyStartTime") String start,
                       @Query("dailyEndTime") String end,
                       @Query("check") boolean check,
                       MonitoringCallback<AddMonitoringResponse> response);

    /**
     * This is the only call here with a request body; the subscriber details travel as an
     * AddSubscriberRequest instead of query values.
     */
    @POST("/networks/{networkId}/monitoring/addSubscriber")
    void addSubscriber(@Path("networkId") int chateauId,
                       @Body AddSubscriberRequest subscriberRequest,
                       MonitoringCallback<AddSubscriberResponse> callback);

    /**
     * Only the subscriber code is sent, so the response covers every monitoring of that subscriber
     * on the network.
     */
    @GET("/networks/{networkId}/monitoring/allMonitorings")
    void allMonitorings(@Path("networkId") int chateauId,
                        @Query("subscriberExtCode") String subscriberCode,
                        MonitoringCallback<AllMonitoringsResponse> response);

    /**
     * monitoringIds is a single string, so several ids must already be joined by the caller in
     * whatever form the server accepts.
     */
    @GET("/networks/{networkId}/monitoring/deleteMonitoring")
    void deleteMonitoring(@Path("networkId") int chateauId,
                          @Query("subscriberExtCode") String email,
                          @Query("monitoringIds") String monitoringIds,
                          MonitoringCallback<BaseMonitoringResponse> response);

    /**
     * Uses the same id string as deleteMonitoring, plus an integer activation value sent as a
     * query parameter.
     */
    @GET("/networks/{networkId}/monitoring/manageMonitoring")
    void manageMonitoring(@Path("networkId") int chateauId,
                          @Query("subscriberExtCode") String email,
                          @Query("monitoringIds") String monitoringIds,
                          @Query("activation") int activation,
                          MonitoringCallback<BaseMonitoringResponse> response);

    /**
     * monitoringId, taken from uid, selects the monitoring to change; the other query values carry
     * its new settings.
     */
    @GET("/networks/{networkId}/monitoring/updateMonitoring")
    void updateMonitoring(@Path("networkId") int chateauId,
                          @Query("subscriberExtCode") String email,
                          @Query("tcoExtCode") String submodeExtCode,
                          @Query("monitoringDays") String days,
                          @Query("dailyStartTime") String start,
                          @Query("dailyEndTime") String end,
                          @Query("monitoringId") String uid,
                          MonitoringCallback<BaseMonitoringResponse> response);

    @GET("/networks/{networkId}/monitoring/updateSubscriber?deviceType=Android")
    void updateSubscriber(@Path("networkId") int chateauId,
                          @Query("subscriberExtCode") String email,
                          @Query("deviceToken") String deviceToken,
                          MonitoringCallback<UpdateSubscriberResponse> response);
}
