/*
 * Fills list rows for ride-sharing ads and starts the reply flow for a chosen ad. Each getView
 * inflates a fresh row, and fillRideSharingAd runs helpers for the route, dates, seats, price,
 * comment, user block, payment icons and type icon. The RideSharingAd.Context given at
 * construction (CONDENSED by default) decides which of the user block, bottom bar, details button
 * and disabled overlay appear. Login state from Contents' user manager and the network's free
 * ride-sharing flag also steer visibility. confirmContact is separate: it checks login and then
 * opens a manual request, a no-wallet dialog or the reply stepper, with the ad serialized to JSON.
 */
package com.is.android.views.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.components.view.picassotransformation.CircleTransformation;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.payment.PaymentMode;
import com.is.android.domain.payment.PaymentModeEnum;
import com.is.android.domain.ridesharing.RideSharingType;
import com.is.android.domain.ridesharing.ad.CalendarRideSharingAd;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.user.User;
import com.is.android.tools.Tools;
import com.is.android.views.ads.request.AdManualRequestActivity;
import com.is.android.views.ads.request.ReplyToAdStepperActivity;
import com.is.android.views.base.adapter.UpdatableAdapter;
import com.is.android.views.user.profile.UserPublicProfileActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

import timber.log.Timber;

public class AdAdapter extends UpdatableAdapter<RideSharingAd> {
    /**
     * Seven day-header cell ids. setDays pairs them by index with the days string array, so that
     * array may hold at most seven entries.
     */
    private int[] daysId = new int[]{R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5,
            R.id.day6, R.id.day7};

    /**
     * Compared with equals in fillRideSharingAd and asked showComment(), so it must not be null.
     */
    private final RideSharingAd.Context context;

    public AdAdapter(Activity activity, RideSharingAd.Context context) {
        super(activity);
        this.context = context;
    }

    public AdAdapter(Activity activity) {
        this(activity, RideSharingAd.Context.CONDENSED);
    }

    @Override
    public String getEmptyListMessage() {
        return getContext().getResources().getString(R.string.ad_creation_placeholder);
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        RideSharingAd ad = getItem(position);
        // convertView is ignored and each row is inflated anew, so every row starts from the
        // layout defaults. Helpers that only ever turn views on, such as comment, rely on this.
        convertView = getLayoutInflater().inflate(R.layout.ad_adview_item, null);
        fillRideSharingAd(convertView, ad);

        return convertView;
    }

    public void fillRideSharingAd(View view, RideSharingAd ad) {
        ((TextView) view.findViewById(R.id.from)).setText(ad.getFrom().getName());
        ((TextView) view.findViewById(R.id.to)).setText(ad.getTo().getName());

        if (ad.getStep() != null) {
            view.findViewById(R.id.step_layout).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.step)).setText(ad.getStep().getAddressString());
        } else view.findViewById(R.id.step_layout).setVisibility(View.GONE);

        tripDates(view, ad);
        vehicle(view, ad);
        price(view, ad);
        comment(view, ad);

        // Modes: RESULTS_READ_ONLY shows the details button and the user block.
        // RESULTS_READ_ONLY_DETAILS hides the bottom bar and shows the user block. CONDENSED hides
        // the user block, shows the details button and applies the disabled overlay. Any other
        // mode hides both the user block and the bottom bar and applies the overlay.
        if (!context.equals(RideSharingAd.Context.RESULTS_READ_ONLY)) {
            if (!context.equals(RideSharingAd.Context.RESULTS_READ_ONLY_DETAILS)) {
                hideUser(view);
                if (RideSharingAd.Context.CONDENSED.equals(context)) {
                    detailsButton(view);
                } else {
                    hideBottomBar(view);
                }
                enableDisableOverlay(view, ad);
            } else {
                hideBottomBar(view);
                showUser(view,ad);
            }
        } else {
            // hideUser and then showUser leave the user block visible, because showUser sets it
            // VISIBLE again.
            detailsButton(view);
            hideUser(view);
            showUser(view,ad);
        }

        // Runs after the mode branches, so a logged-out viewer never sees the user block in any
        // mode.
        if (!Contents.get().getUserManager().userLogged()) hideUser(view);

        showPaymentMode(view, ad);

        ImageView rsType = view.findViewById(R.id.rstype);

        // Any type other than "DRIVER" gets the passenger icon.
        if (ad.getType().equals("DRIVER")) {
            rsType.setImageResource(R.drawable.ic_driver);
        } else {
            rsType.setImageResource(R.drawable.ic_passenger);
        }
    }

    private void comment(View view, RideSharingAd ad) {

        // Only ever turns the comment on; rows without a comment keep the layout's default
        // visibility.
        if (context
                .showComment() && ad.hasComment()) {
            View viewComment = view.findViewById(R.id.commentLayout);
            viewComment.setVisibility(View.VISIBLE);

            TextView commentText = viewComment.findViewById(R.id.comment);
            commentText.setText(ad
                            .getComment());
        }
    }

    /**
     * Shows the ad owner's alias, type label, round photo and rating. The community name is cut to
     * at most 40 characters by "%1.40s", and without a community the field is left empty.
     */
    private void showUser(View view, RideSharingAd ad) {
        // The viewer, not the ad owner. It is used only in the null-checked wallet test below.
        User user = Contents.get().getUserManager().getUser();

        view.findViewById(R.id.user).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.user_nom)).setText(ad.getUser().getAlias());
        ((TextView) view.findViewById(R.id.status)).setText(RideSharingType.getStringId(ad.getType()));

        RelativeLayout imageUserContent = view.findViewById(R.id.user);
        ImageView photoView = view.findViewById(R.id.user_photo);
        Picasso.get().load(ad.getUser().getImageUrl()).transform(new CircleTransformation()).into(photoView);

        if (Contents.get().getUserManager().userLogged()) {
            // The profile link is attached only for a logged-in viewer; otherwise tapping the user
            // block does nothing.
            imageUserContent.setOnClickListener(view1 -> getActivity().startActivity(
                    UserPublicProfileActivity.createIntent(
                            getActivity(), ad.getUser())));
        }

        userRating(view, ad.getUser());

        // The actions panel shows only for a driver ad that is not cash-only when the logged-in
        // viewer has no wallet; every other case hides it.
        if (ad.cashOnly()) {
            view.findViewById(R.id.infos_actions_panel).setVisibility(View.GONE);
        } else if (ad.getType().equals("DRIVER") && user != null && !user.isHasWallet()) {
            view.findViewById(R.id.infos_actions_panel).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.infos_actions_panel).setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.communityName))
                .setText(ad.hasCommunity() ? String.format("%1.40s",
                        ad.getCommunity().getName()) : "");
    }

    private void userRating(View view, User user) {
        // Formats with the default locale's decimal separator and one decimal place. Example: a
        // rate of 3.456 becomes "3.5" in an English locale.
        DecimalFormat df = new DecimalFormat("0.0");
        LinearLayout rateLayout = view.findViewById(R.id.user_rating);

        // Hidden when the user has no rating object or it reports noRate().
        if (user.getRatingUser() == null || user.getRatingUser().noRate()) {
            rateLayout.setVisibility(View.GONE);
        } else {
            rateLayout.setVisibility(View.VISIBLE);
            String rate = df.format(user.getRatingUser().getRate());
            ((TextView) rateLayout.findViewById(R.id.rateText)).setText(rate);
        }
    }

    private void showPaymentMode(View view, RideSharingAd ad) {
        // Hidden first, then shown only when the ad lists payment modes and ride sharing on the
        // network is not free. Inside, both icons are reset and each mode turns on its own; modes
        // other than CASH and ONLINE_MANGOPAY add nothing.
        view.findViewById(R.id.paymentMode).setVisibility(View.GONE);

        if (ad.hasPaymentModes() && !Contents.get().getNetwork().isRideSharingFree()) {
            view.findViewById(R.id.paymentMode).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cb).setVisibility(View.GONE);
            view.findViewById(R.id.cashOnly).setVisibility(View.GONE);

            for (PaymentMode paymentMode : ad.getPaymentmodes()) {
                // valueOf needs each mode id to match a PaymentModeEnum constant name exactly, or
                // it throws IllegalArgumentException.
                PaymentModeEnum pme = PaymentModeEnum.valueOf(paymentMode.getId());
                if (pme == PaymentModeEnum.CASH) {
                    view.findViewById(R.id.cashOnly).setVisibility(View.VISIBLE);
                } else if (pme == PaymentModeEnum.ONLINE_MANGOPAY) {
                    view.findViewById(R.id.cb).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void hideUser(View view) {
        view.findViewById(R.id.user).setVisibility(View.GONE);
    }

    private void price(View view, RideSharingAd ad) {
        view.findViewById(R.id.price).setVisibility(View.VISIBLE);
        view.findViewById(R.id.freeRide).setVisibility(View.GONE);

        // A price of 0, or a network where ride sharing is free, shows the free-ride label
        // instead. Example: an ad priced 5 on a paid network shows the formatted price.
        if (ad.getPrice() != 0 && !Contents.get().getNetwork().isRideSharingFree()) {
            ((TextView) view.findViewById(R.id.info_price)).setText(
                    Tools.getPrice(ad.getCurrency(), ad.getPrice()));
        } else {
            view.findViewById(R.id.price).setVisibility(View.GONE);
            view.findViewById(R.id.freeRide).setVisibility(View.VISIBLE);
        }
    }

    private void vehicle(View view, RideSharingAd ad) {
        // Seats show only for a driver ad whose vehicle has an id above 0.
        if (ad.getVehicle() != null && ad.getVehicle().getId() > 0
                && ad.getType() != null && ad.getType().equals("DRIVER")) {
            view.findViewById(R.id.places_available).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.places_available)).setText("" + ad.getVehicle().getAvailableseats());
        } else {
            view.findViewById(R.id.places_availableC).setVisibility(View.GONE);
        }
    }

    private void tripDates(View view, RideSharingAd ad) {
        view.findViewById(R.id.schedules_regular).setVisibility(View.GONE);
        view.findViewById(R.id.schedules_roundtrip).setVisibility(View.GONE);
        view.findViewById(R.id.schedules_oneway).setVisibility(View.GONE);

        // "REGULAR" shows the weekly calendar and "ROUNDTRIP" shows the outward and return dates.
        // Every other value, including one-way, falls to default and shows only the departure
        // date.
        switch (ad.getTriptype()) {
            case "REGULAR":
                view.findViewById(R.id.schedules_regular).setVisibility(View.VISIBLE);
                setCalendar(view, ad.getCalendars());
                break;
            case "ROUNDTRIP":
                view.findViewById(R.id.schedules_roundtrip).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.schedules_roundtrip).findViewById(R.id.date_outward)).setText(ad.getDepartureFormatted());
                ((TextView) view.findViewById(R.id.schedules_roundtrip).findViewById(R.id.date_return)).setText(ad.getArrivalFormatted());
                break;
            default:
                view.findViewById(R.id.schedules_oneway).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.schedules_oneway).findViewById(R.id.date_oneway)).setText(ad.getDepartureFormatted());
                break;
        }
    }

    private void enableDisableOverlay(View view, RideSharingAd ad) {
        // A disabled ad reuses the actions panel to show the disabled message.
        if (!ad.isEnabled()) {
            View llActionsLayout = view.findViewById(R.id.infos_actions_panel);
            llActionsLayout.setVisibility(View.VISIBLE);
            ((TextView) llActionsLayout.findViewById(R.id.infos_actions)).setText(R.string.disabled_ad);
        } else {
            view.findViewById(R.id.infos_actions_panel).setVisibility(View.GONE);
        }
    }

    private void hideBottomBar(View view) {
        view.findViewById(R.id.ad_details_bottom_bar).setVisibility(View.GONE);
    }


    /**
     * Entry point for replying, separate from row filling. A logged-out user only gets a toast. An
     * ad that is not a driver ad goes to the manual request screen. A driver ad that needs the
     * payment wallet is blocked by a dialog when the user has no wallet. Otherwise the reply
     * stepper opens with the pickup and drop-off places.
     */
    public void confirmContact(Context context, RideSharingAd ad, Place from, Place to) {
        User user = Contents.get().getUserManager().getUser();
        if (anonymous()) return;

        if (ad.notDriverAd()) {
            startAdManualRequest(context, ad);
        } else if (ad.pmeOnly() && !user.isHasWallet()) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getResources().getString(R.string.reply_to_ad_no_wallet_dialog_title))
                    .setMessage(context.getResources().getString(R.string.reply_to_ad_no_wallet_dialog_message))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss()).setCancelable(false).create().show();
        } else {
            startOptionAdSelection(context, ad, from, to);
        }
    }

    private void startAdManualRequest(Context context, RideSharingAd ad) {
        // If serialization fails, the warning is logged and the activity still starts with a null
        // "intent_ad" extra.
        String adString = null;
        try {
            adString = JsonMapper.INSTANCE.mapper().writeValueAsString(ad);
        } catch (JsonProcessingException exception) {
            Timber.w(exception);
        }

        Intent i = new Intent(context, AdManualRequestActivity.class);
        i.putExtra("intent_ad", adString);
        context.startActivity(i);
    }

    private void startOptionAdSelection(Context context, RideSharingAd ad, Place from, Place to) {
        String adString = null;
        try {
            adString = JsonMapper.INSTANCE.mapper().writeValueAsString(ad);
        } catch (JsonProcessingException exception) {
            Timber.w(exception);
        }

        Intent i = new Intent(context, ReplyToAdStepperActivity.class);
        i.putExtra("intent_ad", adString);
        i.putExtra("intent_pickup_place", from);
        i.putExtra("intent_dropoff_place", to);
        context.startActivity(i);
    }

    /**
     * Shows the not-allowed toast as a side effect before returning true, so callers only need to
     * return.
     */
    private boolean anonymous() {
        if (!Contents.get().getUserManager().userLogged()) {
            Tools.toast(getActivity(), getContext().getResources().getString(R.string.ad_response_not_allowed));
            return true;
        }

        return false;
    }

    private void detailsButton(View view) {
        view.findViewById(R.id.detailsButton).setVisibility(View.VISIBLE);
    }

    private void setDays(View view) {
        // Labels come from the days string array and are written into the header cells in daysId
        // order.
        String[] days = getActivity().getResources().getStringArray(R.array.days);

        for (int idx = 0; idx < days.length; idx++) {

            ((TextView) view.findViewById(R.id.titles).findViewById(daysId[idx])).setText(days[idx]);
        }
    }

    private void setCalendar(View view, List<CalendarRideSharingAd> calendarAds) {
        TextView textHour;
        setDays(view);
        TableRow outwardTr = view.findViewById(R.id.outwardRow);
        TableRow returnTr = view.findViewById(R.id.returnRow);

        // Children from index 1 onward are reset to "-", and child 0 is left as it is. The two
        // loops clear rows that the layout may have filled.
        for (int i = 1; i < outwardTr.getChildCount(); i++) {
            textHour = (TextView) outwardTr.getChildAt(i);
            textHour.setText("-");
        }

        for (int i = 1; i < returnTr.getChildCount(); i++) {
            textHour = (TextView) returnTr.getChildAt(i);
            textHour.setText("-");
        }

        // getDay() is used directly as the child index in both rows. Example: a day of 3 writes
        // its outward and return hours into child 3; days with no entry keep "-".
        for (CalendarRideSharingAd ad : calendarAds) {
            TextView out = (TextView) outwardTr.getChildAt(ad.getDay());
            TextView in = (TextView) returnTr.getChildAt(ad.getDay());
            out.setText(ad.getOutwardHourToDisplay());
            in.setText(ad.getReturnHourToDisplay());
        }
    }
}
