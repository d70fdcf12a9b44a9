/*
 * Shows one ride sharing user journey and its requests through two layout fragments, and turns
 * taps on the requests into server calls. loadUserJourney fetches the journey, passes it to the
 * journey fragment and its requests to the requests fragment, then refreshes the options menu. It
 * runs on every onStart, after each successful action or rating, and on each local
 * "notification-refresh-action" broadcast received while the screen is started. Accept, refuse,
 * cancel and hide go through sendAction, cancel only after a confirmation; rating opens a dialog
 * that posts a score and a comment.
 */
package com.is.android.views.userjourneys.waitingroom;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.UserJourneyRatingRequest;
import com.is.android.domain.ridesharing.Request;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.ridesharing.userjourney.UserJourneys;
import com.is.android.infrastructure.fcm.FcmMessage;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.userjourneys.navigation.MapNavigationActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * The waiting room of a ride sharing user journey: the journey itself and the requests between
 * the driver and the passengers, with their actions (accept, refuse, cancel, hide, rate). Opened
 * with the user journey id and ride sharing type (from the calendar, the results or a push).
 */
public class WaitingRoomActivity extends BaseActivity {

    /**
     * Extra keys used by callers; push intents carry the message keys instead, which onCreate
     * reads as fallbacks.
     */
    public static final String INTENT_USER_JOURNEY_ID = "intent_ujid";
    public static final String INTENT_RIDESHARING_TYPE = "intent_rstype";

    /**
     * Actions on the requests shown by the waiting room.
     */
    public interface UserJourneyActionListener {
        void onReplyRequest(Request request);

        void onRefuseRequest(Request request);

        void onCancelRequest(Request request);

        void onHideRequest(Request request);

        void onRateRequest(Request request);
    }

    /**
     * If null, loadUserJourney closes the screen.
     */
    private String userJourneyId;
    private String rideSharingType;
    /**
     * The last journey loaded, replaced on each successful load.
     */
    private UserJourney userJourney;
    private UserJourneyFragment userJourneyFragment;
    private RequestsFragment requestsFragment;
    /**
     * Shared by every request, with at most one dialog showing at a time.
     */
    private ProgressDialog progressDialog;

    /**
     * Any ride sharing push refreshes the screen.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads whatever the broadcast carries.
            loadUserJourney();
        }
    };

    /**
     * Given to the requests fragment; each action becomes a verb sent to the server, e.g. a reply
     * is sent as "ACCEPT".
     */
    private final UserJourneyActionListener actionListener = new UserJourneyActionListener() {
        @Override
        public void onReplyRequest(Request request) {
            sendAction("ACCEPT", request);
        }

        @Override
        public void onRefuseRequest(Request request) {
            sendAction("REFUSE", request);
        }

        @Override
        public void onCancelRequest(Request request) {
            // Only cancel asks for confirmation, and the dialog's cancel button does nothing.
            new AlertDialog.Builder(WaitingRoomActivity.this)
                    .setMessage(R.string.waiting_room_cancel_request_confirm)
                    .setPositiveButton(R.string.KEY_OK, (dialog, which) -> sendAction("CANCEL", request))
                    .setNegativeButton(R.string.KEY_CANCEL, null)
                    .show();
        }

        @Override
        public void onHideRequest(Request request) {
            sendAction("HIDE", request);
        }

        @Override
        public void onRateRequest(Request request) {
            showRatingDialog(request);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waitingroom_activity);
        Tools.configureToolbar(this, R.id.toolbar, R.string.waiting_room_title);

        Intent intent = getIntent();
        userJourneyId = intent.getStringExtra(INTENT_USER_JOURNEY_ID);
        rideSharingType = intent.getStringExtra(INTENT_RIDESHARING_TYPE);
        // Opened from a push: the extras are the message's
        if (userJourneyId == null) {
            userJourneyId = intent.getStringExtra(FcmMessage.USER_JOURNEY_ID);
        }
        if (rideSharingType == null) {
            rideSharingType = intent.getStringExtra(FcmMessage.RS_TYPE);
        }

        // Both fragments are declared in the layout, so they exist right after setContentView.
        userJourneyFragment = (UserJourneyFragment) getSupportFragmentManager().findFragmentById(R.id.waitingroom_journey_fragment);
        requestsFragment = (RequestsFragment) getSupportFragmentManager().findFragmentById(R.id.waitingroom_requests_fragment);
        // The id and listener are handed over before the first load, which runs in onStart.
        requestsFragment.setUserJourneyId(userJourneyId);
        requestsFragment.setListener(actionListener);
        // A missing type is set later, from the first loaded journey.
        if (rideSharingType != null) {
            requestsFragment.setRideSharingType(rideSharingType);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A local broadcast, so only senders inside the app reach it, and only between onStart and
        // onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("notification-refresh-action"));
        // Reloads each time the screen comes back, including the first start.
        loadUserJourney();
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        // A dialog still showing when the screen stops is closed here.
        dismissProgress();
        super.onStop();
    }

    private void loadUserJourney() {
        if (userJourneyId == null) {
            finish();
            return;
        }
        Contents.get().getInstantService().getUserJourneys(userJourneyId, new Callback<UserJourneys>() {
            @Override
            public void success(UserJourneys userJourneys, Response response) {
                if (isFinishing() || userJourneys == null || userJourneys.getUserjourneys() == null
                        || userJourneys.getUserjourneys().isEmpty()) {
                    return;
                }
                // Only the first journey of the answer is used.
                userJourney = userJourneys.getUserjourneys().get(0);
                if (rideSharingType == null) {
                    rideSharingType = userJourney.getRidesharingtype();
                    // The fragment gets the type here only when onCreate had none.
                    requestsFragment.setRideSharingType(rideSharingType);
                }
                userJourneyFragment.displayUserJourney(userJourney);
                // A journey without a request list leaves the shown list as it was.
                if (userJourney.getRequests() != null) {
                    requestsFragment.displayRequests(userJourney.getRequests());
                }
                // Makes onPrepareOptionsMenu run again, so the navigation item follows the new
                // requests.
                invalidateOptionsMenu();
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                if (!isFinishing()) {
                    Tools.toast(WaitingRoomActivity.this, getString(R.string.error_exception));
                }
            }
        });
    }

    /**
     * Sends the action on the other user journey's request to this one, then reloads the room.
     */
    private void sendAction(String action, Request request) {
        showProgress();
        // A request without a from or to place sends an empty position id in its place.
        String from = request.getFrom() != null ? request.getFrom().getPositionId() : "";
        String to = request.getTo() != null ? request.getTo().getPositionId() : "";
        // Arguments in order: the verb, the other user journey, this user journey, then the two
        // position ids.
        Contents.get().getInstantService().sendRideSharingRequest(action, request.getOtheruserjourneyid(), userJourneyId, from, to,
                new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        dismissProgress();
                        // Reloads so the request's new status is shown.
                        loadUserJourney();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dismissProgress();
                        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                            Timber.e(error);
                        }
                        Tools.toast(WaitingRoomActivity.this, getString(R.string.error_exception));
                    }
                });
    }

    private void showRatingDialog(Request request) {
        // Inflated without a parent, since the dialog hosts the view.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.waitingroom_rating_dialog, null);
        RatingBar ratingBar = layout.findViewById(R.id.rating_bar);
        EditText comment = layout.findViewById(R.id.rating_comment);
        new AlertDialog.Builder(this)
                .setTitle(R.string.waiting_room_rate_title)
                .setView(layout)
                .setPositiveButton(R.string.KEY_OK, (dialog, which) -> {
                    showProgress();
                    // The rating is cut to an int, e.g. 3.5 stars is sent as 3.
                    Contents.get().getInstantService().rateRideSharing(userJourneyId, request.getId(),
                            new UserJourneyRatingRequest((int) ratingBar.getRating(), comment.getText().toString()),
                            new Callback<Response>() {
                                @Override
                                public void success(Response o, Response response) {
                                    dismissProgress();
                                    loadUserJourney();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Unlike failures of the other calls, rating failures are not
                                    // logged.
                                    dismissProgress();
                                    Tools.toast(WaitingRoomActivity.this, getString(R.string.error_exception));
                                }
                            });
                })
                .setNegativeButton(R.string.KEY_CANCEL, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.waitingroom_menu, menu);
        return true;
    }

    /**
     * Also runs before the first load; the navigation item stays hidden until the requests
     * fragment reports a completed request.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The ride can be followed on the map once a request is accepted
        menu.findItem(R.id.menu_waitingroom_navigation).setVisible(requestsFragment != null && requestsFragment.hasCompletedRequest());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_waitingroom_navigation) {
            // Opens the map with the same id and type, under MapNavigationActivity's own extra
            // keys.
            startActivity(MapNavigationActivity.getIntent(this, userJourneyId, rideSharingType));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgress() {
        dismissProgress();
        progressDialog = Tools.createTransparentProgressDialog(this);
        progressDialog.show();
    }

    /**
     * Tolerates having no dialog, since it runs from onStop and from every callback.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
