/*
 * Binds one ride-sharing participant into a list row: alias, round photo, a dial button for their
 * phone, and a ride-in button. The button's text, icon, enabled state and confirmation message
 * depend on the request status and on whether the local user is driver or passenger. Tapping the
 * ride-in button opens a confirmation dialog built by the inner listener. Confirming it, or
 * leaving it open until a 30-second timer runs out, sends a PICKUP or COMPLETE request through the
 * instant service. Success is posted on the default EventBus as a
 * UserNavigationRideSharingRequestActionSuccess event, and failure shows a toast.
 */
package com.is.android.views.userjourneys.navigation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.picassotransformation.CircleTransformation;
import com.is.android.domain.ridesharing.Request;
import com.is.android.domain.user.User;
import com.is.android.tools.Tools;
import com.is.android.views.user.profile.UserView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class UserNavigationViewHolder extends RecyclerView.ViewHolder  {
    private TextView name;
    private ImageView photo;
    private LinearLayout contactButton, rideInButton;
    private TextView rideInText;
    private TextView status;
    /**
     * Milliseconds used both for the dialog's countdown animation and for the delay before an
     * unanswered dialog confirms itself; 30000 ms is 30 seconds.
     */
    private static final int MODALVIEWTIMER = 30000;

    public UserNavigationViewHolder(View itemView) {
        super(itemView);
        photo =  itemView.findViewById(R.id.user_photo);
        name = itemView.findViewById(R.id.user_nom);
        contactButton = itemView.findViewById(R.id.contactButton);
        rideInButton = itemView.findViewById(R.id.rideInButton);
        rideInText = itemView.findViewById(R.id.rideInText);
        status = itemView.findViewById(R.id.user_state);
    }

    /**
     * Most status branches set text and icon and then call rideInButtonVisible, which re-enables
     * the button and hides the status line. A branch that must show the status or disable the
     * button therefore does so after that call. rolePassengerOrDriver must be non-null for the
     * helpers that call equals on it.
     */
    public void bindView(Context context, UserNavigation userNav, final String rolePassengerOrDriver) {
       final User otherUser = userNav.getUser();
        name.setText(otherUser.getAlias());
        Picasso.get().load(otherUser.getImageUrl())
                .transform(new CircleTransformation())
                .into(photo);
        contactButton.setOnClickListener(new View.OnClickListener() {
            // The number is read once, when the row is bound, and reused on every tap.
            private String userPhone =otherUser.getPhone();
            @Override
            public void onClick(View current) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userPhone));
                current.getContext().startActivity(intent);
            }
        });
        // Rows are recycled, so this clears a disabled state left over from an earlier bind.
        rideInButton.setEnabled(true);
        // String resource used as the dialog message, formatted with the other user's alias; the
        // passenger text is the default and only DRIVER switches it.
        int textRideIn = R.string.pickup_passenger;
        if ("DRIVER".equals(rolePassengerOrDriver)) {
            textRideIn = R.string.pickup_driver;
        }
        String requestStatus = userNav.getRequestStatus();
        if (!TextUtils.isEmpty(requestStatus)) {
            // An accepted request whose other participant has sent no location yet still offers
            // pickup.
            if (requestStatus.equals("ACCEPTED") && userNav.getLocation() == null) {
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.user_not_yet_gone);
                rideInButtonVisible(context, userNav, textRideIn);
            } else if (requestStatus.equals("ACCEPTED") || otherUserPickup(rolePassengerOrDriver, requestStatus) ) {
                rideInText.setText(R.string.pickup);
                rideInButtonVisible(context, userNav, textRideIn);
                // Shown only to passengers with ETA display on, and set after rideInButtonVisible
                // because that call hides the status line.
                if (Parameters.isShowingETA(context) && rolePassengerOrDriver.equals("PASSENGER")) {
                    status.setVisibility(View.VISIBLE);
                    String string = context.getString(R.string.user_navigation_status_text, userNav.getRequest().getDepartureDateTimeFormatted());
                    status.setText(string);
                }
            }  else if (pickUpClicked(rolePassengerOrDriver, requestStatus)) {
                rideInText.setText(R.string.waiting_confirmation);
                    ((ImageView) rideInButton.findViewById(R.id.rideInIcon)).setImageResource(R.drawable.ic_incar_waiting);
                rideInButtonVisible(context, userNav, textRideIn);
                rideInButton.setEnabled(false);
            } else if (requestStatus.equals("BOTH_PICKED_UP")) {
                rideInText.setText(R.string.end_journey);
                ((ImageView) rideInButton.findViewById(R.id.rideInIcon)).setImageResource(R.drawable.ic_done_black_24dp);
                // Here the dialog asks to confirm the end of the journey instead of using the
                // role-dependent pickup text.
                rideInButtonVisible(context, userNav, R.string.finished_journey_confirmation);
            } else if (requestStatus.equals("COMPLETED")) {
                ((ImageView) rideInButton.findViewById(R.id.rideInIcon)).setImageResource(R.drawable.ic_done_black_24dp);
                rideInText.setText(R.string.journey_over);
                rideInButtonVisible(context, userNav, textRideIn);
                rideInButton.setEnabled(false);
            }
        } else {
            // With no request status at all, the ride-in button is hidden entirely.
            status.setVisibility(View.VISIBLE);
            status.setText(R.string.user_not_yet_gone);
            rideInButton.setVisibility(View.GONE);
        }
    }

    /**
     * True when the other participant reported pickup: a DRIVER sees PASSENGER_PICKED_UP, a
     * PASSENGER sees DRIVER_PICKED_UP.
     */
    private boolean otherUserPickup(String rolePassengerOrDriver, String requestStatus) {
        return (rolePassengerOrDriver.equals("DRIVER") && requestStatus.equals("PASSENGER_PICKED_UP"))
                || (rolePassengerOrDriver.equals("PASSENGER") && requestStatus.equals("DRIVER_PICKED_UP"));
    }

    /**
     * Each call attaches a new listener holding the request's ids and status at this moment, so a
     * later bind replaces it with fresh data.
     */
    private void rideInButtonVisible(final Context context, UserNavigation user, int textRideIn) {
        rideInButton.setVisibility(View.VISIBLE);
        rideInButton.setEnabled(true);
        rideInButton.setOnClickListener(new UserJourneyActionListener(context,textRideIn, user.getRequest(), user.getUser()));
        status.setVisibility(View.INVISIBLE);
    }

    /**
     * Holds one request's journey ids, the other user's alias and photo, the message resource and
     * the status captured at binding time.
     */
    public class UserJourneyActionListener implements View.OnClickListener {
        private final Context context;
        private EventBus bus = EventBus.getDefault();
        private String fromUserJourneyId;
        private String toUserJourneyId;
        private final int finalMessageId;
        private String userAlias;
        private String userImageUrl;
        /**
         * Cleared when the dialog opens and set by the dismiss listener, so the delayed task can
         * tell the dialog was already closed.
         */
        private boolean popupIsDismissed;
        /**
         * BOTH_PICKED_UP or COMPLETED makes both the OK button and the timer send COMPLETE; any
         * other status sends PICKUP.
         */
        private String lastRequestStatus;

        public UserJourneyActionListener(Context context, int finalMessageId, Request request, User user) {
            this.context = context;
            this.finalMessageId = finalMessageId;
            this.fromUserJourneyId = request.getFromuserjourneyid();
            this.toUserJourneyId = request.getTouserjourneyid();
            this.userAlias = user.getAlias();
            this.userImageUrl = user.getImageUrl();
            this.lastRequestStatus = request.getStatus();
        }

        @Override
        public void onClick(View v) {

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.userjourney_action_dialog, null);

            dialogBuilder.setView(dialogView);
            final AlertDialog modal = dialogBuilder.create();

            final TextView message = dialogView.findViewById(R.id.title);
            message.setText(context.getString(finalMessageId, userAlias));

            final UserView userView = dialogView.findViewById(R.id.userView);
            userView.setUser(userAlias, userImageUrl);
            userView.setUserTextColor(Color.BLACK);
            final CircularProgressBar progressBar = dialogView.findViewById(R.id.progressBarModal);

            // The bar is drawn in a darker shade of the network secondary colour, over a lighter
            // shade of it.
            final int accentColor = Tools.color(R.color.networkSecondaryColor);
            int darkenedColor = darkenColor(accentColor);
            progressBar.setBackgroundColor(lightenColor(accentColor));
            progressBar.setColor(darkenedColor);

            final UserJourneyActionListener test = this;
            dialogView.findViewById(R.id.okButton).setOnClickListener(v1 -> {
                if (test.lastRequestStatus.equals("BOTH_PICKED_UP") || test.lastRequestStatus.equals("COMPLETED")) {
                    finishRideSharing();
                } else {
                    pickupRideSharing();
                }
                modal.dismiss();
            });
            dialogView.findViewById(R.id.noButton).setOnClickListener(v1 -> modal.dismiss());
            // Any dismissal, through OK, No or otherwise, sets the flag the timer checks.
            modal.setOnDismissListener(dialog -> test.popupIsDismissed = true);

            popupIsDismissed = false;
            // Animates the bar toward 0 over the same 30 seconds as the auto-confirm delay, so it
            // acts as a visible countdown.
            progressBar.setProgressWithAnimation(0, MODALVIEWTIMER);
            // Without an answer, the action is confirmed automatically once the timer ends
            new Handler().postDelayed(() -> {
                // Both checks are needed so the action is not sent a second time after OK already
                // sent it and closed the dialog.
                if (!test.popupIsDismissed && modal.isShowing()) {
                    if (test.lastRequestStatus.equals("BOTH_PICKED_UP") || test.lastRequestStatus.equals("COMPLETED")) {
                        finishRideSharing();
                    } else {
                        pickupRideSharing();
                    }
                    modal.dismiss();
                }
            }, MODALVIEWTIMER);

            modal.show();
        }

        /**
         * Passes empty strings for the two extra request fields and no progress dialog.
         */
        private void pickupRideSharing() {
            Contents.get()
                    .getInstantService()
                    .sendRideSharingRequest("PICKUP", fromUserJourneyId, toUserJourneyId, "", "", callbackRideSharingAction(null, "PICKUP"));
        }

        private void finishRideSharing() {
            Contents.get()
                    .getInstantService()
                    .sendRideSharingRequest("COMPLETE", fromUserJourneyId, toUserJourneyId, "", "", callbackRideSharingAction(null, "COMPLETE"));
        }

        @NonNull
        public Callback<Object> callbackRideSharingAction(final ProgressDialog progress, final String actionRequest) {
            return new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    bus.post(new UserNavigationRideSharingRequestActionSuccess(actionRequest, fromUserJourneyId, toUserJourneyId));
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only response-conversion errors are logged; every failure still dismisses
                    // the progress dialog and shows a toast with the error message.
                    if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error);
                    }
                    if (progress != null) {
                        progress.dismiss();
                    }
                    Tools.toast(context, "Error " + error.getMessage());
                }
            };
        }
    }

    /**
     * True when the local user reported their own pickup: the role matches the status prefix, e.g.
     * DRIVER with DRIVER_PICKED_UP.
     */
    private boolean pickUpClicked(String rolePassengerOrDriver, String requestStatus) {
        return (rolePassengerOrDriver.equals("DRIVER") && requestStatus.equals("DRIVER_PICKED_UP"))
                || (rolePassengerOrDriver.equals("PASSENGER") && requestStatus.equals("PASSENGER_PICKED_UP"));
    }


    /**
     * Scales the HSV value by 0.8 and keeps hue and saturation, e.g. value 1.0 becomes 0.8.
     */
    private static int darkenColor(int color) {
        float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] * 0.8f; // value component
        return Color.HSVToColor(hsv);
    }

    /**
     * Halves saturation and raises value by half, e.g. saturation 0.8 and value 0.6 become 0.4 and
     * 0.9.
     */
    private static int lightenColor(int color) {
        float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = hsv[1] * 0.5f; // saturation component
        hsv[2] = hsv[2] * 1.5f; // value component
        return Color.HSVToColor(hsv);
    }


}
