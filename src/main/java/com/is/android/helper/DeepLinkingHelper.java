/*
 * Finds a deep link in the launching Intent and turns its query parameters into a feature request
 * delivered through OnDeepLinkParsed. The link is either the intent's data or, on networks that
 * use Firebase, a Firebase dynamic link. checkDynamicLink stores the link in deepLinkUri and calls
 * handleDeepLink, which drops links for a different network and otherwise hands them to
 * buildFeatureObject. buildFeatureObject picks a build method from featureName or the path. Trip
 * links resolve from and to separately and report once both sides are done, using tripParameter,
 * fromLoaded and toLoaded shared between callbacks. The network receiver reuses deepLinkUri and
 * onDeepLinkParsed from the last check, so checkDynamicLink must run first.
 */
package com.is.android.helper;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.FacebookSdk;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.ISAddress;
import com.is.android.domain.poi.POI;
import com.is.android.domain.trip.TripParameter;
import com.is.android.domain.trip.results.Journey;
import com.is.android.tools.ISGeocoder;
import com.is.android.tools.Tools;
import com.is.android.tools.date.DateTools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.MainMenuEvent;
import com.is.android.views.guiding.GuidingArgs;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Check to see if the intent received has deep link data, if so parse it
 */

public class DeepLinkingHelper {

  /**
   * Query keys read from the link. The featureName value decides which build method
   * buildFeatureObject runs.
   */
  public static final String FEATURE_NAME_QUERY = "featureName";
  public static final String FAVORITE_JOURNEY_NAME_QUERY = "journeyName";
  public static final String KEY_QUERY = "k";
  /**
   * Compared with the link path rather than featureName; a link with this path opens password
   * reset.
   */
  public static final String PASSWORD_PATH = "/InstantUser/password.html";
  public static final String FAVORITE_JOURNEY_ROADMAP_FEATURE = "favoriteJourneyRoadmap";
  /**
   * The features name
   */
  public static final String JOURNEY_ROADMAP_GUIDANCE_FEATURE = "journeyRoadmapGuidance";
  private static final String SEARCH_RESULT_FEATURE = "searchResults";
  private static final String SEARCH_RESULT_DETAILS_FEATURE = "searchResultDetail";
  private static final String NETWORK_ID_QUERY = "networkId";
  private static final String FROM_QUERY = "from";
  private static final String JOURNEY_ID_QUERY = "journeyId";
  private static final String TO_QUERY = "to";
  /**
   * The single-letter keys t and e carry the reset token and the email.
   */
  private static final String TOKEN_QUERY = "t";
  private static final String EMAIL_QUERY = "e";
  private static final String DEPARTURE_DATE_QUERY = "departureDate";
  private static final String MULTIMODAL = "multimodal";
  private static final String ARRIVAL_DATE_QUERY = "arrivalDate";
  /**
   * Null when the no-argument constructor is used, a case unSubscribeReceiver allows for.
   */
  private MainCalbeRio activity;
  protected OnDeepLinkParsed onDeepLinkParsed;
  protected GoogleApiClient googleApiClient;

  /**
   * Set by checkDynamicLink and read later by the receiver, which uses whatever link was stored
   * last.
   */
  protected Uri deepLinkUri;
  private TripParameter tripParameter;
  private ProgressDialog dialog;
  /**
   * Shared by the two callbacks in buildTripParams. Whichever side finishes second sees the other
   * side's flag set and reports the trip.
   */
  private boolean fromLoaded = false;
  private boolean toLoaded = false;

  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {

      // Only success for the stored network's id reloads the city data; anything else resets the
      // network.
      if (intent.getBooleanExtra("INTENT_SUCCESS_FETCHING_NETWORK", false)
          && intent.getIntExtra("INTENT_SUCCESS_FETCHING_ID", -1)
          == Parameters.getNetwork(context)) {

        // Fetch the last trip searches for the selected city
        Contents.get().getLastTripSearchManager().fetchTripSearches(FacebookSdk.getApplicationContext());
        // Fetch the recentQueries for the selected city
        Contents.get().getRecentQueriesManager().majRecentQueries(FacebookSdk.getApplicationContext());
        EventBus.getDefault().post(new MainMenuEvent());
        // Trip parameters left from the previous network are cleared before the link is rebuilt.
        Contents.get().clearTripParameters();

        final String networkName = Contents.get().getNetwork().getName();

        String message =
            ISApp.getAppContext().getString(R.string.settings_change_network_welcome_on)
                + " "
                + networkName;
        Tools.toast(ISApp.getAppContext(), message);

        // Continues the pending link now that the matching network has loaded, without going
        // through handleDeepLink's network check.
        buildFeatureObject(intent, deepLinkUri, onDeepLinkParsed);
      } else {
        // On a failure, or a success for a different id, the stored network is reset. No toast is
        // shown once the activity is finishing.
        Parameters.resetNetwork(ISApp.getAppContext());
        if (activity.isFinishing()) {
          return;
        }
        Tools.toast(activity, context.getString(R.string.deeplinking_error_loading_city));
        Timber.d("Network changed error");
      }
    }
  };

  public DeepLinkingHelper() {

  }

  public DeepLinkingHelper(@NonNull MainCalbeRio calbeRio) {
    this.activity = calbeRio;
    // enableAutoManage ties the client's connect and disconnect calls to the activity's lifecycle.
    // The connection-failure listener does nothing.
    googleApiClient = new GoogleApiClient.Builder(calbeRio).enableAutoManage(activity, result -> {

    }).addApi(AppInvite.API)
        .build();
  }

  public void checkDynamicLink(@NonNull final Intent intent, @NonNull OnDeepLinkParsed onDeepLinkParsed) {

    /*
     * Check if the application is opened with a link or a dynamic link
     */

    deepLinkUri = intent.getData();
    // A plain link is handled synchronously and reported at once. Otherwise, and only on networks
    // accepted by NetworkIds.firebaseApps, the dynamic link is fetched asynchronously and
    // hasDeepLinkInfo fires from a listener. On any other network with no intent data,
    // hasDeepLinkInfo is not called at all.
    if (deepLinkUri != null) {
      //The application has been started with a link.
      handleDeepLink(intent, onDeepLinkParsed);
      // Sent after handleDeepLink returns, even when handleDeepLink dropped the link because of a
      // network mismatch.
      onDeepLinkParsed.hasDeepLinkInfo(true);
      return;
    }

    if (NetworkIds.firebaseApps(Parameters.getNetwork(ISApp.getAppContext()))) {
      FirebaseDynamicLinks.getInstance()
          .getDynamicLink(intent)
          .addOnSuccessListener(data -> {
            Uri fireBaseDeepLink = null;
            // A null result and a result without a link both count as no deep link.
            if (data != null) {
              fireBaseDeepLink = data.getLink();
            }

            if (fireBaseDeepLink != null) {
              //Assign value if different of null
              deepLinkUri = fireBaseDeepLink;

              handleDeepLink(intent, onDeepLinkParsed);

              onDeepLinkParsed.hasDeepLinkInfo(true);
            } else {
              onDeepLinkParsed.hasDeepLinkInfo(false);
            }
          })
          .addOnFailureListener(e -> {
            Timber.w(e, "getDynamicLink:onFailure");
            onDeepLinkParsed.hasDeepLinkInfo(false);
          });
    }
  }

  /**
   * Build a uri for deep linking with the given query parameters
   */
  @NonNull
  public static Uri buildDeepLinkUri(@NonNull Map<String, String> queryParameterMap) {

    // The built URI has only a query part, with no scheme, host or path. Entries follow the map's
    // iteration order and Uri.Builder encodes the values, so {featureName=searchResults} gives
    // ?featureName=searchResults.
    Uri.Builder firebaseLinkBuilder = new Uri.Builder();

    for (Map.Entry<String, String> queryParameter : queryParameterMap.entrySet()) {

      firebaseLinkBuilder.appendQueryParameter(queryParameter.getKey(), queryParameter.getValue());
    }

    return firebaseLinkBuilder.build();
  }

  protected void handleDeepLink(Intent intent, OnDeepLinkParsed onDeepLinkParsed) {

    // Check if the networkId is the same as the current network
    String networkId = deepLinkUri.getQueryParameter(NETWORK_ID_QUERY);
    if (networkId != null) {
      int network = Integer.parseInt(networkId);

      if (network != Parameters.getNetwork(ISApp.getAppContext())) {
        if (network == 18) {
          if (!NetworkIds.isVianavigoLab()) {
            return;
          }
        } else {
          return;
        }
      }
    }

    buildFeatureObject(intent, deepLinkUri, onDeepLinkParsed);
  }

  protected void buildFeatureObject(Intent intent, Uri deepLinkUri,
                                    OnDeepLinkParsed onDeepLinkParsed) {

    // Conditions are checked in a fixed order and the first match wins; a link matching none of
    // them does nothing. For example, the password path combined with featureName=searchResults
    // runs the trip branch, not password reset.
    String featureName = deepLinkUri.getQueryParameter(FEATURE_NAME_QUERY);
    String path = deepLinkUri.getPath();

    if (SEARCH_RESULT_FEATURE.equals(featureName)) {
      buildTripParams(deepLinkUri, onDeepLinkParsed);
    } else if (SEARCH_RESULT_DETAILS_FEATURE.equals(featureName)) {
      buildRidesharingJourneyParams(deepLinkUri, onDeepLinkParsed);
    } else if (FAVORITE_JOURNEY_ROADMAP_FEATURE.equals(featureName)) {
      buildFavoriteJourneyRoadmapParams(deepLinkUri, onDeepLinkParsed);
    } else if (path != null && path.equals(PASSWORD_PATH)) {
      buildResetPasswordParams(deepLinkUri, onDeepLinkParsed);
    } else if (JOURNEY_ROADMAP_GUIDANCE_FEATURE.equals(featureName)) {
      buildJourneyParams(intent, onDeepLinkParsed);
    }
  }

  private void buildTripParams(Uri deepLinkUri, final OnDeepLinkParsed onDeepLinkParsed) {
    if (dialog != null) {
      dialog.setMessage(activity.getString(R.string.loading_result_deep_link_message_dialog));
    }
    // Switches the user to passenger, then resets the shared trip state before the link is read.
    Contents.get().setRole(Contents.UserRole.PASSENGER);
    activity.updateRSSwitch();
    // A new parameter object every time, with fromLoaded and toLoaded reset for this link.
    tripParameter = new TripParameter();
    fromLoaded = false;
    toLoaded = false;

    String from = deepLinkUri.getQueryParameter(FROM_QUERY);
    String departure = deepLinkUri.getQueryParameter(DEPARTURE_DATE_QUERY);
    // Departure defaults to the current time when the parameter is absent. A malformed date is
    // logged and leaves departure unset.
    if (!TextUtils.isEmpty(departure)) {
      try {
        tripParameter.setDepartureTime(DateTools.parseISO8601Date(departure));
      } catch (Exception e) {
        Timber.wtf(e);
      }
    } else {
      tripParameter.setDepartureTime(Calendar.getInstance().getTime());
    }
    String arrival = deepLinkUri.getQueryParameter(ARRIVAL_DATE_QUERY);
    // Arrival is optional and stays unset when it is absent or cannot be parsed.
    if (!TextUtils.isEmpty(arrival)) {
      try {
        tripParameter.setArrivalTime(DateTools.parseISO8601Date(arrival));
      } catch (Exception e) {
        Timber.wtf(e);
      }
    }

    // Defaults to false when the parameter is missing.
    boolean isActive = deepLinkUri.getBooleanQueryParameter(MULTIMODAL, false);
    Timber.d("multimodal : " + isActive);
    tripParameter.setMultimodalActive(isActive);
    // Without from, the trip starts at the current position and that side counts as loaded at
    // once, so only the to callback reports.
    if (from == null) {
      tripParameter.setFromCurrentPosition();
      fromLoaded = true;
    } else {

      // buildPoi calls back synchronously, so the from side finishes before to is read and the
      // report comes from the to callback.
      buildPoi(from, new ISGeocoder.ISGeocoderCallback() {
        @Override
        public void onSuccess(List<? extends Address> addresses) {
          if (addresses != null && !addresses.isEmpty()) {
            Address address = addresses.get(0);
            // An address with no first line is labelled with the my_from string.
            if (address.getAddressLine(0) == null) {
              address.setAddressLine(0, activity.getString(R.string.my_from));
            }
            POI fromPoi = Tools.getPlaceFromAddress(address);
            tripParameter.setFrom(fromPoi);
            fromLoaded = true;
            if (toLoaded) {
              onDeepLinkParsed.onTripCreated(dialog, tripParameter);
            }
          }
        }

        @Override
        public void onFailure(RetrofitError e) {
          // Only conversion errors are logged. A failure still marks this side as done, and
          // reports a null trip if the other side is already done.
          if (e.getKind() == RetrofitError.Kind.CONVERSION) {
            Timber.e(e);
          }
          fromLoaded = true;
          if (toLoaded) {
            onDeepLinkParsed.onTripCreated(dialog, null);
          }
        }


      });
    }

    String to = deepLinkUri.getQueryParameter(TO_QUERY);
    buildPoi(to, new ISGeocoder.ISGeocoderCallback() {
      @Override
      public void onSuccess(List<? extends Address> addresses) {
        if (addresses != null && !addresses.isEmpty()) {
          Address address = addresses.get(0);
          if (address.getAddressLine(0) == null) {
            address.setAddressLine(0, activity.getString(R.string.my_to));
          }
          POI toPoi = Tools.getPlaceFromAddress(address);
          tripParameter.setTo(toPoi);
          toLoaded = true;
          if (fromLoaded) {
            onDeepLinkParsed.onTripCreated(dialog, tripParameter);
          }
        }
      }

      @Override
      public void onFailure(RetrofitError e) {
        if (e.getKind() == RetrofitError.Kind.CONVERSION) {
          Timber.e(e);
        }
        toLoaded = true;
        if (fromLoaded) {
          onDeepLinkParsed.onTripCreated(dialog, null);
        }
      }
    });
  }

  private void buildPoi(String from, final ISGeocoder.ISGeocoderCallback fromGeocoderCallback) {
    // Parses a lat,lon pair into an ISAddress and passes it on as a one-element list, so
    // 48.85,2.35 gives latitude 48.85 and longitude 2.35. An empty or null string calls neither
    // callback method. A string with no comma or with non-numeric parts throws.
    if (!TextUtils.isEmpty(from)) {
      String[] coordinates = from.split(",");
      final double latitude = Double.parseDouble(coordinates[0]);
      final double longitude = Double.parseDouble(coordinates[1]);
      ISAddress isAddress = new ISAddress();
      isAddress.setLat(latitude);
      isAddress.setLon(longitude);
      fromGeocoderCallback.onSuccess(Collections.singletonList(isAddress.toAddress()));
    }
  }

  private void buildRidesharingJourneyParams(Uri deepLinkUri, final OnDeepLinkParsed onDeepLinkParsed) {

    // Fetches the journey by id for the current network. Success switches the role to passenger
    // before reporting; failure reports null.
    String journeyId = deepLinkUri.getQueryParameter(JOURNEY_ID_QUERY);
    Callback<Journey> callback = new Callback<Journey>() {
      @Override
      public void success(Journey journey, Response response) {
        Contents.get().setRole(Contents.UserRole.PASSENGER);
        onDeepLinkParsed.onJourneyCreated(journey);
      }

      @Override
      public void failure(RetrofitError error) {
        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
          Timber.e(error);
        }
        onDeepLinkParsed.onJourneyCreated(null);
      }
    };
    Contents.get()
        .getInstantServicev3()
        .getJourneys(journeyId, Contents.get().getNetwork().getId(), callback);
  }

  private void buildJourneyParams(Intent intent, OnDeepLinkParsed onDeepLinkParsed) {

    // GuidingArgs comes from the intent extras rather than from the link, and is null when the
    // extra is absent.
    GuidingArgs guidingArgs = intent.getParcelableExtra("deepLinkJourneyArgs");
    onDeepLinkParsed.onGuidingArgsCreated(guidingArgs);
  }

  private void buildFavoriteJourneyRoadmapParams(Uri deepLinkUri,
                                                 OnDeepLinkParsed onDeepLinkParsed) {

    // The name is taken straight from the link and may be null.
    String favoriteJourneyName = deepLinkUri.getQueryParameter(FAVORITE_JOURNEY_NAME_QUERY);

    onDeepLinkParsed.onDisplayFavoriteJourney(favoriteJourneyName);
  }

  private void buildResetPasswordParams(Uri deepLinkUri, OnDeepLinkParsed onDeepLinkParsed) {

    // The email comes from e and the token from t; either one is null when missing from the link.
    String email = deepLinkUri.getQueryParameter(EMAIL_QUERY);
    String token = deepLinkUri.getQueryParameter(TOKEN_QUERY);
    onDeepLinkParsed.onResetPasswordRequested(email, token);
  }

  protected void unSubscribeReceiver() {
    // Unregistering a receiver that was never registered throws IllegalArgumentException, which is
    // only logged here.
    try {
      if (activity != null) {
        activity.unregisterReceiver(networkReceiver);
      }
    } catch (IllegalArgumentException e) {
      Timber.d(e);
    }
  }

  public void release() {
    unSubscribeReceiver();
  }

  /**
   * Each feature has its own callback method. Most parameters may be null when data is missing or
   * loading failed.
   */
  public interface OnDeepLinkParsed {

    void onTripCreated(@Nullable ProgressDialog dialog, @Nullable TripParameter tripParameter);

    void onGuidingArgsCreated(@Nullable GuidingArgs guidingArgs);

    void onJourneyCreated(@Nullable Journey journey);

    void onDisplayFavoriteJourney(@Nullable String favoriteJourneyName);

    void hasDeepLinkInfo(boolean hasDeepLinkInfo);

    void onResetPasswordRequested(@Nullable String email, @Nullable String token);
  }
}
