/*
 * Builds one card per ride-sharing request in a waiting-room list, showing the other user, the
 * route, the departure time, the price and the payment mode. getView inflates a fresh card for
 * every row and fills it in through payment, statusAndButtons and showUser; showUser then calls
 * userRating. The request's status string drives both the coloured ring and badge on the photo and
 * which action buttons appear. Each button hands the request to the shared
 * UserJourneyActionListener, and the itinerary link opens a map dialog in the host activity. The
 * ride-sharing type given at construction switches wording between the driver's and the
 * passenger's point of view.
 */
package com.is.android.views.userjourneys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.picassotransformation.CircleBorderTransformation;
import com.is.android.domain.payment.PaymentModeEnum;
import com.is.android.domain.ridesharing.Request;
import com.is.android.domain.user.User;
import com.is.android.views.base.adapter.UpdatableAdapter;
import com.is.android.views.user.profile.UserPublicProfileActivity;
import com.is.android.views.userjourneys.waitingroom.RequestMapDialog;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Adapter over Request items; UpdatableAdapter supplies getItem, the context, the inflater and the
 * host activity used below.
 */
public class RequestAdapter extends UpdatableAdapter<Request> {
    /**
     * Expected to be "DRIVER" or "PASSENGER"; it picks the empty-list text and the in-progress
     * status wording.
     */
    private final String rideSharingType;
    private final String userJourneyId;
    /**
     * Receives every card action: refuse, reply, cancel, hide and rate.
     */
    private final WaitingRoomActivity.UserJourneyActionListener clickListener;

    public RequestAdapter(Context context, String userJourneyId, String rideSharingType, WaitingRoomActivity.UserJourneyActionListener clickListener) {
        super(context);
        this.userJourneyId = userJourneyId;
        this.rideSharingType = rideSharingType;
        this.clickListener = clickListener;
    }

    @Override
    public String getEmptyListMessage() {
        // A switch on a null String throws NullPointerException, so rideSharingType must not be
        // null; any value other than the two cases gives an empty message.
        switch (rideSharingType) {
            case "DRIVER":
                return getContext().getResources().getString(R.string.no_passenger_text);
            case "PASSENGER":
                return getContext().getResources().getString(R.string.no_driver_text);
            default:
                return "";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Request request = getItem(position);

        // A new card is inflated with no parent on every call and convertView is never reused, so
        // no view state carries over from an earlier row.
        View requestView = getLayoutInflater().inflate(R.layout.waitingroom_ridesharing_request_card, null);

        // The card always describes the other party of the request, not the current user.
        final User user = request.getOtherUser();

        TextView userPseudo = requestView.findViewById(R.id.user_nom);
        userPseudo.setText(user.getAlias());

        // Sets the photo ring, the status badge, the profile link and the rating.
        showUser(user, requestView, request);

        TextView originTextView = requestView.findViewById(R.id.from_text);
        originTextView.setText(request.getFrom().getAddressString());

        TextView destinationTextView = requestView.findViewById(R.id.to_text);
        destinationTextView.setText(request.getTo().getAddressString());

        TextView departureTextView = requestView.findViewById(R.id.from_date);
        // Wraps the already formatted departure time in the time_at string resource.
        departureTextView.setText(getContext().getString(R.string.time_at, request.getDepartureDateTimeFormatted()));

        payment(requestView, request);

       statusAndButtons(requestView, user, request);

        // Only the itinerary area opens the map; the card itself has no click handler here.
        requestView.findViewById(R.id.user_itinerary).setOnClickListener(v -> showDialog(request));

        return requestView;
    }

    /**
     * Adds a RequestMapDialog for the request's user journey into R.id.dialog_container of the
     * host AppCompatActivity. Because it is on the back stack, pressing back removes the dialog
     * instead of closing the activity.
     */
    public void showDialog(Request request) {
        RequestMapDialog requestMapDialog;
        FragmentManager fm = getAppCompatActivity().getSupportFragmentManager();
        requestMapDialog = new RequestMapDialog(request.getUserJourney());
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(R.id.dialog_container, requestMapDialog).addToBackStack(null).commit();
    }

    /**
     * A null request leaves the price and payment-mode views as they were inflated.
     */
    private void payment(View requestView, Request j) {
        if (j != null) {
            TextView price = requestView.findViewById(R.id.info_price);
            // Free takes precedence over refunded, and only a request that is neither shows an
            // amount.
            if (j.isFree()) {
                price.setText(R.string.free_journey);
            } else if (j.isRefunded()) {
                price.setText(getContext().getString(R.string.journey_refunded));
            } else {
                NumberFormat format = NumberFormat.getCurrencyInstance();
                // The price is stored in hundredths, so 1250 becomes 12.5 and is formatted in the
                // device locale's currency, for example "$12.50".
                price.setText(format.format(j.getPayment().getPrice() / 100f));
            }


            // Hidden by default so that requests without payment modes show no payment icon.
            requestView.findViewById(R.id.paymentMode).setVisibility(View.GONE);
            if (j.hasPaymentModes()) {
                requestView.findViewById(R.id.paymentMode).setVisibility(View.VISIBLE);
                // Both icons start hidden; at most one is shown again below.
                requestView.findViewById(R.id.cb).setVisibility(View.GONE);
                requestView.findViewById(R.id.cashOnly).setVisibility(View.GONE);

                // Enum.valueOf throws IllegalArgumentException if the id matches no
                // PaymentModeEnum constant. Constants other than CASH and ONLINE_MANGOPAY leave
                // both icons hidden.
                switch (PaymentModeEnum.valueOf(j.getPayment().getPaymentmode().getId())) {
                    case CASH:
                        requestView.findViewById(R.id.cashOnly).setVisibility(View.VISIBLE);
                        break;
                    case ONLINE_MANGOPAY:
                        requestView.findViewById(R.id.cb).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Chooses the status text and configures button1, button2 and the large accept button. A
     * request that must be answered wins first, then a ride in progress, and only then the plain
     * status string.
     */
    private void statusAndButtons(View requestView, User user, Request request) {
        TextView status = requestView.findViewById(R.id.status);
        final Button button1 = requestView.findViewById(R.id.button1);
        final Button button2 = requestView.findViewById(R.id.button2);
        final Button buttonBig = requestView.findViewById(R.id.acceptButton);
        // Defaults for every branch: button2 shown and the accept button hidden; the first branch
        // swaps them.
        button2.setVisibility(View.VISIBLE);
        buttonBig.setVisibility(View.GONE);
        if (request.requestMustBeAnswered()) {
            status.setVisibility(View.VISIBLE);
            status.setText(R.string.new_request);
            button1.setText(R.string.decline);
            button1.setOnClickListener( v -> clickListener.onRefuseRequest(request));
            button2.setVisibility(View.GONE);
            buttonBig.setVisibility(View.VISIBLE);
            buttonBig.setOnClickListener(v -> clickListener.onReplyRequest(request));
            // button2 is hidden in this state; clearing its listener keeps a stale action from
            // firing.
            button2.setOnClickListener(null);
        } else if (request.rideIsInProgress()) {
            // The wording depends on whose side this list shows, the driver's or the passenger's.
            if (rideSharingType.equals("DRIVER"))
                status.setText(R.string.passenger_started);
            else
                status.setText(R.string.driver_started_journey);
            button1.setText(R.string.KEY_CANCEL);
            button1.setOnClickListener(v -> clickListener.onCancelRequest(request));
            button2.setText(R.string.contact);
            button2.setOnClickListener(v -> {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getPhone()));
                getContext().startActivity(intent);
            });
        } else {
            // A status not listed here keeps the defaults above: both small buttons visible with
            // their layout text and no listeners set in this method.
            switch (request.getStatus()) {
                case "ACCEPTED":
                    status.setText(R.string.accepted_request);
                    button1.setText(R.string.KEY_CANCEL);
                    button1.setOnClickListener(v -> clickListener.onCancelRequest(request));
                    button2.setText(R.string.contact);
                    button2.setOnClickListener(v -> {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getPhone()));
                        getContext().startActivity(intent);
                    });
                    break;
                case "PENDING":
                    status.setText(R.string.pending_request);
                    button1.setVisibility(View.GONE);
                    button2.setText(R.string.KEY_CANCEL);
                    button2.setOnClickListener(v -> clickListener.onCancelRequest(request));
                    break;
                case "CANCELED":
                    status.setText(R.string.cancelled);
                    button1.setVisibility(View.GONE);
                    button2.setVisibility(View.GONE);
                    button2.setOnClickListener(v -> clickListener.onHideRequest(request));
                    break;

                case "BOTH_PICKED_UP":
                case "DRIVER_PICKED_UP":
                case "PASSENGER_PICKED_UP":
                    status.setText(getContext().getString(R.string.journey_pending));
                    button1.setVisibility(View.GONE);
                    button2.setVisibility(View.GONE);
                    break;
                case "REFUSED":
                    status.setText(R.string.refused_request);
                    button1.setVisibility(View.GONE);
                    button2.setVisibility(View.GONE);
                    button2.setOnClickListener(v -> clickListener.onHideRequest(request));
                    break;
                case "COMPLETED":
                    status.setText(R.string.finished_journey);
                    button1.setVisibility(View.GONE);
                    // An already rated completed request offers no further action; otherwise
                    // button2 becomes the rate action.
                    if(request.hasBeenRated()){
                        button2.setVisibility(View.GONE);
                    } else {
                        button2.setText(getContext().getString(R.string.journey_rate));
                        button2.setVisibility(View.VISIBLE);
                        button2.setOnClickListener(v -> clickListener.onRateRequest(request));
                    }
                    break;
            }
        }
    }

    /**
     * The ring, the badge and the profile link apply only when the user has a non-empty image URL;
     * the rating is shown either way.
     */
    private void showUser(User user, View convertView, Request request) {
        ImageView typeImage = convertView.findViewById(R.id.status_icon);
        ImageView photo = convertView.findViewById(R.id.user_photo);

        if (user.getImageUrl() != null && !user.getImageUrl().isEmpty()) {

            typeImage.setVisibility(View.VISIBLE);

            // White is kept as the ring colour for any status that matches no case below.
            int color = photo.getResources().getColor(android.R.color.white);


            // Maps the status to a group code; ACCEPTED keeps the initial 0 and an unknown status
            // gets -1.
            int id = 0;
            switch (request.getStatus()) {
                case "ACCEPTED":
                    break;
                case "BOTH_PICKED_UP":
                    id = 1;
                    break;
                case "DRIVER_PICKED_UP":
                    id = 2;
                    break;
                case "PASSENGER_PICKED_UP":
                    id = 3;
                    break;
                case "COMPLETED":
                    id = 4;
                    break;
                case "PENDING":
                    id = 5;
                    break;
                case "CANCELED":
                    id = 7;
                    break;
                case "REFUSED":
                    id = 6;
                    break;
                default:
                    id = -1;
            }
            // -1 means no badge icon is loaded for this status.
            int resource = -1;
            // Codes 0 to 4 give a green check, 5 (PENDING) an orange warning, and 6 or 7 (REFUSED,
            // CANCELED) a red cancel. For example, "DRIVER_PICKED_UP" maps to 2, which gives a
            // green check.
            switch (id){
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    color = photo.getResources().getColor(R.color.light_green);
                    resource = R.drawable.ic_check_circle_black_24dp;
                    break;
                case 5:
                    color = photo.getResources().getColor(R.color.is_orange);
                    resource = R.drawable.ic_error_black_24dp;
                    break;
                case 6:
                case 7:
                    color = photo.getResources().getColor(R.color.is_red);
                    resource = R.drawable.ic_cancel_black_24dp;
                    break;
            }


            // The photo is loaded with a ring drawn in the chosen colour.
            Picasso.get()
                    .load(user.getImageUrl())
                    .transform(new CircleBorderTransformation(color, 8))
                    .into(photo);
            if(resource !=-1) {
                Picasso.get()
                        .load(resource)
                        .into(typeImage);
                // Tints the badge in the same colour as the photo ring.
                typeImage.setColorFilter(color);
            }


        }

        //to send user on profile if User Logged
        if (Contents.get().getUserManager().userLogged())
            photo.setOnClickListener(v -> getActivity().startActivity(UserPublicProfileActivity.createIntent(getActivity(), user)));

        userRating(convertView, user);
    }


    /**
     * Hides the rating block when the user has no rating; otherwise shows the rate with one
     * decimal.
     */
    private void userRating(View convertView, User user) {
        DecimalFormat dF = new DecimalFormat("0.0");

        LinearLayout ratingLayout = convertView.findViewById(R.id.user_rating);

        // A null rating object and a rating that reports noRate are treated alike.
        if (user.getRatingUser() == null || user.getRatingUser().noRate()) {
            ratingLayout.setVisibility(View.GONE);
        } else {
            ratingLayout.setVisibility(View.VISIBLE);
            // The "0.0" pattern always keeps one decimal, so 4 becomes "4.0" and 4.67 becomes
            // "4.7".
            String rateText = dF.format(user.getRatingUser().getRate());
            TextView textView = ratingLayout.findViewById(R.id.rateText);
            textView.setText(rateText);
        }
    }

}
