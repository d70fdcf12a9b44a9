/*
 * Sends itinerary requests to the routing API over OkHttp and turns the JSON replies into
 * Itinerary objects for an ItineraryClientCallback. Each public method builds its URL from
 * m_urlBuilder.base(), builds a request from RequestBuilders.common(), and queues it through
 * Firebase Performance's OkHttp wrapper. It then returns the Call at once. loadItineraries POSTs
 * the serialised request and hands back the whole parsed list. loadItineraryDetails GETs one id
 * and hands back only the first parsed element. In both methods, a non-2xx status or a body read
 * error reaches the callback as a RuntimeException whose text is "code : message".
 */
package fr.nornetor.core.itinerary.webservices;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.reflect.TypeToken;

import fr.nornetor.core.common.webservices.adapters.GsonBuilders;
import fr.nornetor.core.itinerary.Itinerary;
import fr.nornetor.core.itinerary.ItineraryRequest;
import fr.nornetor.core.utils.Strings;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @brief Load itineraries from the API using OKHTTP.
 */
public class ItineraryClientOkHttp implements ItineraryClient {

    //------------------------------------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------------------------------------

    /**
     * Creates an object of 'ItineraryClientOkHttp' class.
     */
    public ItineraryClientOkHttp() {
        // Delegates with a fresh OkHttpClient, so this instance does not share a connection pool
        // or dispatcher with any other client.
        this(new OkHttpClient());
    }

    public ItineraryClientOkHttp(final OkHttpClient client) {
        // Defaults to a new NornetorApiUrlBuilder, whose base() is where both requests start their
        // URL.
        this(client, new NornetorApiUrlBuilder());
    }

    /**
     * Both collaborators are kept for the life of the object and are used by every call, so one
     * instance can issue any number of requests.
     */
    public ItineraryClientOkHttp(final OkHttpClient client, final NornetorApiUrlBuilder urlBuilder) {
        m_client = client;
        m_urlBuilder = urlBuilder;
    }



    //------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------

    @Override
    public Call loadItineraries(final ItineraryRequest itineraryRequest, final ItineraryClientCallback<List<Itinerary>> callback) {
        // A null request is reported to the callback as an IllegalArgumentException with a null
        // response.
        if (itineraryRequest == null && callback != null) {
            callback.failure(null, new IllegalArgumentException("Parameter 'itineraryRequest' can not be null."));
        }

        // Content type of the POST body built below.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // The whole request object goes out as the JSON body, serialised by the shared Gson
        // instance. Some of its fields are also repeated as query flags below.
        String json = GsonBuilders.getInstance().toJson(itineraryRequest);
        // `+ ""` turns each field into its string form, so true is sent as "true". single_result
        // is the inverse of alternatives: alternatives = true sends single_result=false.
        HttpUrl httpUrl = m_urlBuilder.base()
                .addQueryParameter("geometry", itineraryRequest.geometry + "")
                .addQueryParameter("instructions", itineraryRequest.instructions + "")
                .addQueryParameter("elevations", itineraryRequest.elevations + "")
                .addQueryParameter("single_result", !itineraryRequest.alternatives + "")
                .addQueryParameter("energy", itineraryRequest.energy + "")
                .build();

        Request request = RequestBuilders.common()
                                 .url(httpUrl)
                                 .post(RequestBody.create(JSON, json))
                                 .build();

        // The Call is created here and returned at the end, so the caller holds a handle on the
        // in-flight request and can cancel it.
        Call call = m_client.newCall(request);
        // The wrapper queues the call as OkHttp's enqueue does and also records it for Firebase
        // Performance. Both callbacks below run later on OkHttp's dispatcher thread, not on the
        // caller's thread.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failure such as a timeout or refused connection: no Response exists,
                // so null is passed together with the IOException.
                callback.failure(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful is true only for status codes 200 to 299.
                if (response.isSuccessful()) {
                    try {
                        // string() reads the entire body into memory and closes it, so the body
                        // can be consumed only once.
                        String content = response.body().string();
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<Itinerary> at runtime. Without it, erasure would leave Gson
                        // unable to tell what the list elements are.
                        Type listType = new TypeToken<ArrayList<Itinerary>>(){}.getType();
                        ArrayList<Itinerary> itineraries = GsonBuilders.getInstance().fromJson(content, listType);
                        if (callback != null) {
                            callback.success(itineraries);
                        }
                    }
                    catch (IOException e) {
                        if (callback != null) {
                            // The body could not be read even though the status was 2xx. The code
                            // and message are kept, for example "200 : OK", with the IOException
                            // as the cause.
                            callback.failure(response, new RuntimeException(response.code() + " : " + response.message(), e));
                        }
                    }
                } else {
                    if (callback != null) {
                        // Non-2xx status: for example, a 404 produces a RuntimeException with the
                        // message "404 : Not Found". The Response is passed so the callback can
                        // inspect it.
                        callback.failure(response, new RuntimeException(response.code() + " : " + response.message()));
                    }
                }
            }
        });

        // Returns before any response arrives; the result reaches the caller only through the
        // callback.
        return call;
    }

    @Override
    public Call loadItineraryDetails(final String placeId, final ItineraryClientCallback<Itinerary> callback) {
        // An empty id is rejected the same way as a null one.
        if (Strings.isNullOrEmpty(placeId) && callback != null) {
            callback.failure(null, new IllegalArgumentException("Parameter 'id' can not be null."));
        }

        // placeId becomes one extra path segment after base(), and HttpUrl percent-encodes it.
        // Unlike loadItineraries, all four detail flags are fixed to "true" and no body is sent.
        HttpUrl httpUrl = m_urlBuilder.base()
                .addPathSegment(placeId)
                .addQueryParameter("geometry", "true")
                .addQueryParameter("instructions", "true")
                .addQueryParameter("elevations", "true")
                .addQueryParameter("energy", "true")
                .build();

        Request request = RequestBuilders.common()
                                 .url(httpUrl)
                                 .get()
                                 .build();
        Call call = m_client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.failure(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String content = response.body().string();
                        // The detail endpoint is parsed as a list, just like the search endpoint;
                        // only its first element is used below.
                        Type listType = new TypeToken<ArrayList<Itinerary>>() {
                        }.getType();
                        ArrayList<Itinerary> itineraries = GsonBuilders.getInstance().fromJson(content, listType);

                        // With an empty list the callback receives success(null) rather than a
                        // failure. With a list of three, only index 0 is delivered.
                        Itinerary itinerary = null;
                        if (itineraries.size() > 0) {
                            itinerary = itineraries.get(0);
                        }

                        if (callback != null) {
                            callback.success(itinerary);
                        }
                    }
                    catch (IOException e) {
                        if (callback != null) {
                            callback.failure(response, new RuntimeException(response.code() + " : " + response.message(), e));
                        }
                    }
                }
                else {
                    if (callback != null) {
                        callback.failure(response, new RuntimeException(response.code() + " : " + response.message()));
                    }
                }
            }
        });

        // The caller gets the Call right away; the result comes only through the callback.
        return call;
    }



    //------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------

    /**
     * OKHttp client to call API.
     */
    private OkHttpClient m_client;

    /**
     * URL builder for API.
     */
    private NornetorApiUrlBuilder m_urlBuilder;
}
