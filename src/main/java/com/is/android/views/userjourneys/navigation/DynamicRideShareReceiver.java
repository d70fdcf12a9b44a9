package com.is.android.views.userjourneys.navigation;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.ridesharing.Request;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.ridesharing.userjourney.UserJourneys;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.JourneyStepFactory;
import com.is.android.domain.trip.results.Path;
import com.is.android.domain.user.User;
import com.is.android.infrastructure.fcm.FcmMessageType;
import com.is.android.views.user.profile.UserRatingView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Turns ride sharing push messages into popups over the given activity, where the user can accept
 * or refuse a request before a timer runs out.
 */
public class DynamicRideShareReceiver extends BroadcastReceiver {

    private EventBus bus = EventBus.getDefault();
    private Activity activity;
    /**
     * Time in milliseconds the user has to answer a popup before it is closed, a new request being
     * refused.
     */
    private final static int MODALVIEWTIMER = 30000;

    /**
     * The activity provides the inflater, the strings and the window the popups are shown over, so
     * it must still be shown when a message arrives.
     */
    public DynamicRideShareReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("onReceive");
        String type = intent.getStringExtra("type");
        String userid = intent.getStringExtra("userid");
        String journeyid = intent.getStringExtra("journeyid");
        String userjourneyid = intent.getStringExtra("userjourneyid");
        String userjourneyidfrom = intent.getStringExtra("userjourneyidfrom");
        // Stays 0 when the message carries no user id; a value that is not a number makes
        // parseLong throw a NumberFormatException out of onReceive.
        long userIdFrom = 0;
        if (userid != null) {
            userIdFrom = Long.parseLong(userid);
        }
        // The switch below runs on this value, so fromEnum must return a constant; a null here
        // would make the switch throw.
        FcmMessageType typeMessage = FcmMessageType.fromEnum(type);

        switch (typeMessage) {
            case USERACCEPTED:
                fetchUserJourney(userjourneyid, userIdFrom, userjourneyidfrom, typeMessage);
                break;
            case NEWJOURNEY:
                fetchJourney(journeyid, userjourneyid);
                break;
            case NEWREQUEST:
                // For a new request the two ids are passed in the opposite order to an acceptance:
                // the requester's journey is fetched and matched against the id of the journey
                // that received the request.
                fetchUserJourney(userjourneyidfrom, userIdFrom, userjourneyid, typeMessage);
                break;
            default:
                Timber.i("type unknown " + typeMessage);
                break;
        }
    }

    private void fetchJourney(String journeyid, final String userjourneyid) {
        Contents.get().getInstantService().getJourney(journeyid, new Callback<Journey>() {
            @Override
            public void success(Journey journey, Response response) {
                // Only a journey that has a ride sharing path leads to a popup; without one the
                // message is dropped without notice.
                Path path = JourneyStepFactory.rideSharingPathAvailable(journey);
                if (path != null && !path.getUserjourneys().isEmpty()) {
                    // Only the first user journey of the path is shown.
                    UserJourney userJourney = path.getUserjourneys().get(0);
                    buildModalView(userJourney, userjourneyid, FcmMessageType.NEWJOURNEY, activity.getResources().getString(R.string.newroute), journey);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION)
                    Timber.e(error);
                else
                    Timber.w(error, " route not updated ");
            }
        });

    }

    private void fetchUserJourney(final String userjourneyid, long userid, final String userjourneyIdFrom, final FcmMessageType type) {
        // A null or empty id skips the fetch, so no popup appears for that message.
        if (userjourneyid != null && !userjourneyid.isEmpty()) {
            Contents.get().getInstantService().getUserJourneys(userid, userjourneyIdFrom, new Callback<UserJourneys>() {
                @Override
                public void success(UserJourneys userJourneys, Response response) {
                    // Only the first returned user journey is checked, and one popup opens for
                    // every request that matches the id, so duplicate requests give stacked
                    // popups.
                    UserJourney userJourney = userJourneys.getUserjourneys().isEmpty() ? null : userJourneys.getUserjourneys().get(0);
                    if (userJourney != null) {
                        for (Request r : userJourney.getRequests()) {
                            if (r.getOtheruserjourneyid().equals(userjourneyid)) {
                               buildModalView(r, userjourneyIdFrom, type, activity.getResources().getString(R.string.newrequest));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (error.getKind() == RetrofitError.Kind.CONVERSION)
                        Timber.e(error);
                    else
                        Timber.d("Failed to retrieve user journey requests");
                }
            });
        }
    }

    /**
     * Popup for a ride sharing request, titled with the given text and naming the other user of
     * the request.
     */
    private void buildModalView(final Request request, final String userjourneyidfrom, final FcmMessageType type, String title) {
        View popupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ridesharing_dynamic_dialog_view, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        if(title!= null && !title.equals("")) {
            TextView textTitle = (TextView) popupView.findViewById(R.id.title);
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(title);
        }
        User u = request.getOtherUser();
        TextView textView = (TextView) popupView.findViewById(R.id.text);
        textView.setText(String.format(activity.getResources().getString(R.string.startcarpoolingwith), u.getAlias()));
        UserRatingView userRatingView = (UserRatingView) popupView.findViewById(R.id.userRatingView);
        userRatingView.setUser(u);
        userRatingView.setUserTextColor(Color.BLACK);
        CircularProgressBar circularProgressBar = (CircularProgressBar) popupView.findViewById(R.id.progressBarModal);

        if(request != null) {
            ((TextView) popupView.findViewById(R.id.from_text)).setText(request.getFrom().getAddressString());
            ((TextView) popupView.findViewById(R.id.to_text)).setText(request.getTo().getAddressString());
        }
        else {
            ((TextView) popupView.findViewById(R.id.from_text)).setText("");
            ((TextView) popupView.findViewById(R.id.to_text)).setText("");
        }

        if (type.equals(FcmMessageType.USERACCEPTED)) {
            popupView.findViewById(R.id.modal_request_status).findViewById(R.id.noButton);
        }
        // The answer buttons, the countdown and the automatic refusal exist only when there is a
        // journey id to answer with; otherwise the whole status area is hidden and the popup only
        // informs.
        if (userjourneyidfrom != null && !userjourneyidfrom.isEmpty()) {
            popupView.findViewById(R.id.modal_request_status).findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case USERACCEPTED:
                            popupWindow.dismiss();
                            break;
                        case NEWJOURNEY:
                            popupWindow.dismiss();
                            break;
                        case NEWREQUEST:
                            // Accepting sends the answer first; the request callback dismisses the
                            // popup again, which has no further effect once it is closed.
                            sendRideSharingRequest(popupWindow, request, userjourneyidfrom, "ACCEPT");
                            popupWindow.dismiss();
                            break;
                        default:
                            popupWindow.dismiss();
                            break;
                    }

                }
            });

            popupView.findViewById(R.id.modal_request_status).findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case NEWJOURNEY:
                            popupWindow.dismiss();
                            break;
                        case NEWREQUEST:
                            sendRideSharingRequest(popupWindow,request, userjourneyidfrom, "REFUSE");
                            popupWindow.dismiss();
                            break;
                        default:
                            popupWindow.dismiss();
                            break;
                    }
                }
            });

            circularProgressBar.setVisibility(View.VISIBLE);
            // The ring animates to zero over the same MODALVIEWTIMER as the delayed refusal, so it
            // shows the time left to answer: 30000 ms, or 30 seconds.
            circularProgressBar.setProgressWithAnimation(0, MODALVIEWTIMER);

            // Close the popup when it is left unanswered, refusing a new request as its no button does
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Each timer checks its own popup, so the automatic refusal is skipped once
                    // this popup was dismissed, whatever other popups do.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        if (type.equals(FcmMessageType.NEWREQUEST))
                            sendRideSharingRequest(popupWindow, request, userjourneyidfrom, "REFUSE");
                        popupWindow.dismiss();
                    }
                    return;
                }
            }, MODALVIEWTIMER);
        }
        else
            popupView.findViewById(R.id.modal_request_status).setVisibility(View.GONE);

        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }



    /**
     * Popup for a user journey found in a new journey; the from and to texts come from the request
     * that links this journey to userjourneyidfrom, or stay empty when none matches.
     */
    private void buildModalView(final UserJourney userJourney, final String userjourneyidfrom, final FcmMessageType type, String title, final Journey journey) {
        View popupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ridesharing_dynamic_dialog_view, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        final String rstype = userJourney.getRidesharingtype();
        if(title!= null && !title.equals("")) {
            TextView textTitle = (TextView) popupView.findViewById(R.id.title);
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(title);
        }
        User u = userJourney.getUser();
        TextView textView = (TextView) popupView.findViewById(R.id.text);
        textView.setText(String.format(activity.getResources().getString(R.string.startcarpoolingwith), u.getAlias()));
        UserRatingView userRatingView = (UserRatingView) popupView.findViewById(R.id.userRatingView);
        userRatingView.setLightUser(u);
        userRatingView.setUserTextColor(Color.BLACK);
        CircularProgressBar circularProgressBar = (CircularProgressBar) popupView.findViewById(R.id.progressBarModal);
        Request r = getRequest(userjourneyidfrom, userJourney);

        if(r != null) {
            ((TextView) popupView.findViewById(R.id.from_text)).setText(r.getFrom().getAddressString());
            ((TextView) popupView.findViewById(R.id.to_text)).setText(r.getTo().getAddressString());
        }
        else {
            ((TextView) popupView.findViewById(R.id.from_text)).setText("");
            ((TextView) popupView.findViewById(R.id.to_text)).setText("");
        }

        if (type.equals(FcmMessageType.USERACCEPTED)) {
            popupView.findViewById(R.id.modal_request_status).findViewById(R.id.noButton);
        }

        if (userjourneyidfrom != null && !userjourneyidfrom.isEmpty()) {
            popupView.findViewById(R.id.modal_request_status).findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case USERACCEPTED:
                            // Only a driver who sees an acceptance gets the passenger shown on the
                            // map.
                            if(rstype.equals("DRIVER"))
                                displayPassagerInMap(userJourney);
                            popupWindow.dismiss();
                            break;
                        case NEWJOURNEY:
                            popupWindow.dismiss();
                            break;
                        case NEWREQUEST:
                            sendRideSharingRequest(popupWindow, userJourney, userjourneyidfrom, "ACCEPT");
                            popupWindow.dismiss();
                            break;
                        default:
                            popupWindow.dismiss();
                            break;
                    }

                }
            });

            popupView.findViewById(R.id.modal_request_status).findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case NEWJOURNEY:
                            popupWindow.dismiss();
                            break;
                        case NEWREQUEST:
                            sendRideSharingRequest(popupWindow,userJourney, userjourneyidfrom, "REFUSE");
                            popupWindow.dismiss();
                            break;
                        default:
                            popupWindow.dismiss();
                            break;
                    }
                }
            });

            circularProgressBar.setVisibility(View.VISIBLE);
            circularProgressBar.setProgressWithAnimation(0, MODALVIEWTIMER);

            // Close the popup when it is left unanswered, refusing a new request as its no button does
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        if (type.equals(FcmMessageType.NEWREQUEST))
                            sendRideSharingRequest(popupWindow, userJourney, userjourneyidfrom, "REFUSE");
                        popupWindow.dismiss();
                    }
                    return;
                }
            }, MODALVIEWTIMER);
        }
        else
            popupView.findViewById(R.id.modal_request_status).setVisibility(View.GONE);

        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }


    /**
     * Returns the first request whose sending or receiving journey has the given id, or null when
     * none matches or the list is empty.
     */
    private Request getRequest(String userjourneyid, UserJourney userJourney) {
        for(Request r : userJourney.getRequests()) {
            if(r.getFromuserjourneyid().equals(userjourneyid) || r.getTouserjourneyid().equals(userjourneyid))
                return r;
        }
        return null;
    }

    private void sendRideSharingRequest(final PopupWindow p, final UserJourney userJourney, final String userjourneyidfrom, String status) {
        Contents.get().getInstantService().sendRideSharingRequest(status, userJourney.getId(), userjourneyidfrom, userJourney.getFrom().getPositionId(), userJourney.getTo().getPositionId(), new Callback<Object>() {
            @Override
            public void success(Object object, Response response) {
                // The route is refreshed only on a plain 200 and only over the navigation map;
                // every other answer still closes the popup.
                if (response.getStatus() == 200) {
                    if (activity instanceof MapNavigationActivity) {
                        ((MapNavigationActivity) activity).updateRoute();
                    }
                }
                p.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion errors are logged; network and HTTP errors close the popup
                // without notice.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                p.dismiss();
            }
        });
    }

    /**
     * Sends the answer for the other user's journey with the request's own from and to positions.
     */
    private void sendRideSharingRequest(final PopupWindow p, final Request request, final String userjourneyidfrom, String status) {
        Contents.get().getInstantService().sendRideSharingRequest(status, request.getOtheruserjourneyid(), userjourneyidfrom, request.getFrom().getPositionId(), request.getTo().getPositionId(), new Callback<Object>() {
            @Override
            public void success(Object object, Response response) {
                if (response.getStatus() == 200) {
                    if (activity instanceof MapNavigationActivity) {
                        ((MapNavigationActivity) activity).updateRoute();
                    }
                }
                p.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                p.dismiss();
            }
        });
    }

    private void displayPassagerInMap(UserJourney userJourney) {
    }


}
