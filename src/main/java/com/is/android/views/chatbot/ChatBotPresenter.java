/*
 * Turns a parsed natural-language response into transport backend requests and hands each outcome
 * to an attached chat view. callIsApi picks a branch from the intent name. Disruption intents
 * first match a line in the locally held line list and then fetch sorted disruptions. The
 * itinerary intent looks up the spoken place, keeps the first match and requests a journey from
 * the current position to it. One processing flag is raised when a request starts and lowered in
 * every terminal callback. attachView must run before callIsApi, because setProcessing calls the
 * view without a null check.
 */
package com.is.android.views.chatbot;

import ai.api.model.AIResponse;
import ai.api.model.Result;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.domain.EnhancedPlacesResponse;
import com.is.android.domain.JourneysReponse;
import com.is.android.domain.LinesDisruptionsResponse;
import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.domain.network.location.enhancedplaces.EnhancedPlace;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.poi.POI;
import com.is.android.domain.trip.TripParameter;
import com.is.android.domain.trip.tripparameteroption.TripParameterOptionAccessibilityDisplay;
import com.is.android.domain.trip.tripparameteroption.TripParameterOptionBikeSpeed;
import com.is.android.domain.trip.tripparameteroption.TripParameterOptionTransportModes;
import com.is.android.domain.trip.tripparameteroption.TripParameterOptionWalkSpeed;
import com.is.android.domain.trip.tripparameteroption.TripParameterOptionWheelchairBoarding;
import com.is.android.tools.Tools;
import com.is.android.views.base.BasePresenter;
import com.is.android.views.chatbot.tools.ChatBotIntentsHelper;
import com.is.android.views.trip.resultsv2.ApiJourneyHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Presenter for the chat screen; the view is the only collaborator it talks back to, and every
 * result or error reaches it through a ChatBotMVP.View method.
 */
public class ChatBotPresenter implements BasePresenter<ChatBotMVP.View> {

    /**
     * Set by attachView and never cleared here, so isViewAttached stays true once a view has been
     * attached.
     */
    private ChatBotMVP.View chatBotView;

    @Override
    public void attachView(ChatBotMVP.View baseView) {
        this.chatBotView = baseView;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    /* internal stuff */

    private boolean processing;

    /**
     * Entry point for a finished natural-language response; intents other than the three listed
     * cases fall through the switch and start no request.
     */
    public void callIsApi(@NonNull final AIResponse aiResponse) {
        final Result result = aiResponse.getResult();

        // The raw intent name is normalised by the helper first, so the case labels compare
        // against its output rather than the name as received.
        final String intent = ChatBotIntentsHelper.getChatBotIntent(result.getMetadata().getIntentName());
        switch (intent) {
            case "disruption":
            case "disrupt":
                callDisruptionApi(result);
                break;
            // Itinerary requests go through a place lookup first, because the journey call needs a
            // resolved destination rather than free text.
            case "itinerary-currentLocation":
                getPlace(result);
                break;
        }
    }

    /**
     * Builds a search string from the address and city parameters, asks the places service for one
     * result near the device position, and passes the first match to callJourneyApi.
     */
    private void getPlace(final Result result) {
        setProcessing(true);

        String placeName = result.getStringParameter("address");

        String city = result.getStringParameter("geo-city");
        if (!TextUtils.isEmpty(city)) {
            // The separator is added only when an address is present: address "12 main st" with
            // city "Lyon" gives "12 main st, Lyon", while an empty address gives just "Lyon".
            placeName = placeName + (TextUtils.isEmpty(placeName) ? "" : ", ") + city;
        }

        Contents.get().getInstantServicev3()
                .getEnhancedPlaces(Contents.get().getNetwork().getId(), "" + placeName, 1, Tools.getLatForWs(), Tools.getLonForWs(), new Callback<EnhancedPlacesResponse>() {
                    @Override
                    public void success(EnhancedPlacesResponse enhancedPlacesResponse, Response response) {
                        // A null response, a null list and an empty list are all treated as "place
                        // not found", and the spinner is cleared before the view is told.
                        if (enhancedPlacesResponse == null || enhancedPlacesResponse.getPlaces() == null || enhancedPlacesResponse.getPlaces().isEmpty()) {
                            Timber.e("no address found");
                            setProcessing(false);
                            // The flag is reset before this check, so a detached view never leaves
                            // processing stuck at true.
                            if (!isViewAttached()) return;
                            chatBotView.showUnknownPlaceError(null);
                        } else {
                            // Only the first candidate is used; processing stays true here because
                            // callJourneyApi takes over and clears it in its own callbacks.
                            EnhancedPlace place = enhancedPlacesResponse.getPlaces().get(0); // todo : display all places
                            callJourneyApi(result, place);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only conversion failures are logged; network and HTTP errors go straight
                        // to the view.
                        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                            Timber.e(error);
                        }
                        setProcessing(false);
                        if (!isViewAttached()) return;
                        chatBotView.showUnknownPlaceError(error);
                    }
                });
    }

    /**
     * Builds a TripParameter from the current position to the resolved place, with optional date,
     * time and arrival/departure mode taken from the response parameters, then requests one
     * journey.
     */
    private void callJourneyApi(@NonNull final Result result, @NonNull EnhancedPlace place) {
        setProcessing(true);

        final String address = result.getStringParameter("address");
        final String geoCity = result.getStringParameter("geo-city");
        String date = result.getStringParameter("date");
        String time = result.getStringParameter("time");
        String dateType = result.getStringParameter("date-type");

        // trip parameter
        final TripParameter tripParameter = new TripParameter();
        tripParameter.setOptionAccessibilityDisplay(new TripParameterOptionAccessibilityDisplay());
        tripParameter.setOptionBikeSpeed(new TripParameterOptionBikeSpeed());
        tripParameter.setOptionWalkSpeed(new TripParameterOptionWalkSpeed());
        tripParameter.setOptionWheelchairBoarding(new TripParameterOptionWheelchairBoarding());
        tripParameter.setOptionTransportModes(new TripParameterOptionTransportModes());

        // The origin is always the device position, which matches the intent this method serves.
        tripParameter.setFromCurrentPosition();
        if (result.getParameters().containsKey("mode")) {
            final JsonElement jsonElementModes = result.getParameters().get("mode");
            if (jsonElementModes != null) {
                JsonArray jsonArray = jsonElementModes.getAsJsonArray();
                Timber.d("jsonElementModes: " + jsonElementModes);
                Timber.d("jsonArray: " + jsonArray);
                Timber.d("jsonArray size: " + jsonArray.size());
            }
        }

        // modes
        String bestMode = null;
        if (TextUtils.isEmpty(bestMode)) {
            tripParameter.setAuthorizedPublicTransitModes();
        } else {
            tripParameter.setAuthorizedPublicTransitModes(bestMode);
        }

        // Time is expected as "HH:mm:ss"; a value that fails to parse is logged and ignored, and
        // the trip keeps its default timing.
        Date parsedTime = null;
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
            try {
                parsedTime = sdfTime.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Date parsedDate = null;
        // Date is expected as "yyyy-MM-dd"; a bad value is likewise ignored.
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
            try {
                parsedDate = sdfDate.parse(date);
                tripParameter.setDepartureTime(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // If only a time is given, the calendar keeps today's date and the current seconds, and
        // only hour and minute change: time "08:30:00" gives today at 08:30. If a date is given,
        // it starts at that day's midnight, so the seconds are zero.
        if (parsedDate != null || parsedTime != null) {
            // Arrival-time mode is used only when date-type equals "arrival" (case ignored);
            // anything else, including empty, means a departure time.
            final boolean aim = !TextUtils.isEmpty(dateType) && dateType.equalsIgnoreCase("arrival");
            final java.util.Calendar calendar = java.util.Calendar.getInstance();
            if (parsedDate != null) {
                calendar.setTime(parsedDate);
            }
            if (parsedTime != null) {
                calendar.set(java.util.Calendar.HOUR_OF_DAY, parsedTime.getHours());
                calendar.set(java.util.Calendar.MINUTE, parsedTime.getMinutes());
            }
            final Date dateSelected = calendar.getTime();
            if (aim) {
                tripParameter.setArrivalTime(dateSelected);
            } else {
                tripParameter.setDepartureTime(dateSelected);
            }
        }

        // The place becomes the trip destination wrapped as a POI.
        tripParameter.setTo(new POI(2, place));

        // Requests a single journey; both callbacks clear processing first and only then check for
        // a view.
        ApiJourneyHelper.getJourney(1, tripParameter, new Callback<JourneysReponse>() {
            @Override
            public void success(JourneysReponse journeysReponse, Response response) {
                setProcessing(false);
                if (!isViewAttached()) return;
                chatBotView.showJourneys(journeysReponse, tripParameter);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                setProcessing(false);
                if (!isViewAttached()) return;
                chatBotView.showJourneysError(error);
            }
        });
    }

    /**
     * Resolves the spoken mode plus line number or name to a Line in the locally held list, then
     * fetches disruptions and shows those for that line's id.
     */
    private void callDisruptionApi(Result result) {
        setProcessing(true);

        String strMode = result.getStringParameter("mode");
        String strNumber = result.getStringParameter("number");
        String strLine = result.getStringParameter("line");

        Modes mode = Modes.Companion.fromEnum(strMode.toUpperCase());
        Line line;

        List<Line> lineList = Contents.get().getLineManager().getLines();

        // Combines the mode with the number, or with the line text when the number is empty: mode
        // "tram", number "", line "A" gives "tram A".
        String finalKeywordLine = strMode + " " + (strNumber.isEmpty() ? strLine : strNumber);
        Line foundLine = null;
        // The first line wins. A line matches when its long name equals the combined keyword (case
        // ignored), or when its mode equals the spoken mode (case ignored) and its short name
        // exactly equals the number or the line text.
        for (Line lineFromManager : lineList) {
            if (lineFromManager != null && lineFromManager.getSname() != null && lineFromManager.getMode() != null
                    && (lineFromManager.getLname().equalsIgnoreCase(finalKeywordLine)
                    || lineFromManager.getMode().equalsIgnoreCase(strMode) && (lineFromManager.getSname().equals(strNumber) || lineFromManager.getSname().equals(strLine)))) {
                foundLine = lineFromManager;
                break;
            }
        }
        Timber.d("DISRUPTION" + ", mode:'" + strMode
                + "', number:'" + strNumber +
                "', Mode mode: " + mode + ", line found: " + foundLine);
        // With no match, no request is sent; the view gets the whole Result so it can phrase the
        // error.
        if (foundLine != null) {
            line = foundLine;
        } else {
            Timber.e("couldn't find the line for mode " + strMode + ", number:" + strNumber);
            setProcessing(false);
            if (!isViewAttached()) return;
            chatBotView.showDisruptionsUnknownLineError(result);
            return;
        }

        // An effectively final copy is needed for the anonymous callback below.
        final Line finalLine = line;
        Contents.get().getInstantServicev3()
                .getSortedLinesDisruptions(Parameters.getNetwork(ISApp.getAppContext()), Contents.get().getSubNetworkListForWS(), new Callback<LinesDisruptionsResponse>() {
                    @Override
                    public void failure(RetrofitError error) {
                        setProcessing(false);
                        Timber.e(error);
                        if (!isViewAttached()) return;
                        chatBotView.showDisruptionsError(finalLine, error);
                    }

                    @Override
                    public void success(LinesDisruptionsResponse linesDisruptionsResponse, Response response) {
                        setProcessing(false);
                        // The response body is not read; the list shown comes from the disruption
                        // manager, filtered by the resolved line's id.
                        final List<LinesDisruption> linesDisruptionList = Contents.get().getLinesDisruptionManager().getDisruptionByLineId(finalLine.getId());
                        if (!isViewAttached()) return;
                        chatBotView.showDisruptions(finalLine, linesDisruptionList);
                    }
                });
    }

    /**
     * Notifies the view only when the value actually changes. getPlace sets true, then
     * callJourneyApi sets true again, and only the first call reaches the view.
     */
    private void setProcessing(boolean value) {
        if (processing == value) return;
        this.processing = value;
        chatBotView.onPresenterProcessingStateChanged(value);
    }

    /**
     * True from the first attachView onward; the callbacks use it before every view call.
     */
    private boolean isViewAttached() {
        return chatBotView != null;
    }

    /**
     * Lets the view query whether a request is in flight, for example to block a second input.
     */
    public boolean isProcessing() {
        return processing;
    }
}
