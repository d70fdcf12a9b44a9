/*
 * Shows a ridesharing offer row for an external operator, built from the first user journey of the
 * bound item. The row shows the operator's logo, or a fallback "book on" text when there is no
 * logo URL or it fails to load. When a booking link exists, tapping the row opens a confirm dialog
 * that logs analytics and opens the link. Line mode shows the matching-ad count and a price,
 * otherwise the available seats and a price. A shared viewHolder field tells onImageNotLoaded
 * which row to change.
 */
package com.is.android.views.roadmapv2.timeline.view.header;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.ridesharing.userjourney.Link;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.header.TimelineExternalAdAdapterItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class TimelineExternalAdAdapterDelegate
        extends
        AbsListItemAdapterDelegate<TimelineExternalAdAdapterItem, TimelineAdapterItem, TimelineExternalAdAdapterViewHolder> {

    /**
     * Holds the most recently bound holder, or the holder whose logo load failed;
     * onImageNotLoaded works on this field.
     */
    private TimelineExternalAdAdapterViewHolder viewHolder;

    /**
     * Claims any TimelineExternalAdAdapterItem; the list and position are not used.
     */
    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item,
            List<TimelineAdapterItem> items, int position) {

        return (item instanceof TimelineExternalAdAdapterItem);
    }

    @NonNull
    @Override
    public TimelineExternalAdAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new TimelineExternalAdAdapterViewHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(
            @NonNull TimelineExternalAdAdapterItem item,
            @NonNull TimelineExternalAdAdapterViewHolder viewHolder,
            @NonNull List<Object> payloads) {

        // Stored because onImageNotLoaded takes no holder argument and works on this field
        // instead.
        this.viewHolder = viewHolder;
        Context context = viewHolder.itemView.getContext();
        String operatorUrl = Contents.get().getNetwork()
                .getOperatorLogo(item.getJourney().getRidesharingOperator());
        // The first journey result is dereferenced below without a check, so the item must carry
        // one.
        UserJourney userJourney = item.getJourney().getFirstUserJourneyResult();
        Link link = userJourney.getLink();
        // Stays null when the journey has no link; the row then gets a null click listener.
        String bookingUrl = link != null ? userJourney.getLink().getUrl() : null;

        // Setting null rather than skipping the call clears any listener left from an earlier
        // binding of this recycled holder.
        viewHolder.layoutOrigin.setOnClickListener(bookingUrl != null ? v -> {
            // The event name is the prefix plus the lowercased operator, so operator "Abc" gives
            // "reserver_abc"; it is logged on the tap, before the dialog appears.
            ISApp.Companion.getTagManager().trackXiti(
                    "reserver_" + item.getJourney().getRidesharingOperator().toLowerCase(),
                    "event", Arrays.<ISTag>asList(new BaseTag("chapter1", "rechercher_itineraire"),
                            new BaseTag("chapter2", "detail"),
                            new BaseTag("chapter3", "covoiturage")));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.question_book,
                    item.getJourney().getRidesharingOperator()));
            builder.setPositiveButton(context.getString(R.string.KEY_OK),
                    (dialog, which) -> {
                        // Logged only when the user confirms, with the same chapter tags as the
                        // tap event.
                        ISApp.Companion.getTagManager().trackXiti(
                                "rediriger_" + item.getJourney().getRidesharingOperator()
                                        .toLowerCase(),
                                "event",
                                Arrays.<ISTag>asList(new BaseTag("chapter1", "rechercher_itineraire"),
                                        new BaseTag("chapter2", "detail"),
                                        new BaseTag("chapter3", "covoiturage")));
                        // ACTION_VIEW leaves it to the system to choose an app for the booking
                        // URL.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(bookingUrl)));
                    });
            builder.setNegativeButton(context.getString(R.string.KEY_CANCEL),
                    (dialog, which) -> dialog.dismiss());
            builder.create().show();
        } : null);

        // Shows the image view and clears the text so that no fallback text stays from an earlier
        // binding while the logo loads.
        if (operatorUrl != null) {
            viewHolder.imageOrigin.setVisibility(View.VISIBLE);
            viewHolder.origin.setText(null);
            Picasso.get().load(operatorUrl).into(viewHolder.imageOrigin, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    // The load is asynchronous, so a later bind may have replaced the field with
                    // another holder; it is reset to this row's holder before the fallback runs.
                    TimelineExternalAdAdapterDelegate.this.viewHolder = viewHolder;
                    onImageNotLoaded(item, context);
                }
            });
        } else {
            onImageNotLoaded(item, context);
        }
        // Line ride sharing shows the matching-ad count and hides the seat count; the other mode
        // does the reverse.
        if (userJourney.islineRideSharingMode()) {
            viewHolder.availablePlacesLayout.setVisibility(View.GONE);
            viewHolder.matchingAdsLayout.setVisibility(View.VISIBLE);
            int numberJourneys = userJourney.getNbJourneys();
            // A count of 0 or less hides the layout that was just made visible.
            if (numberJourneys < 1) {
                viewHolder.matchingAdsLayout.setVisibility(View.GONE);
            } else {
                // Chooses the plural form from the count and fills it with the same number, for
                // example 3 gives the plural form reading 3.
                String description = ISApp.getAppContext().getResources()
                        .getQuantityString(R.plurals.matching_ad_number, numberJourneys,
                                numberJourneys);
                viewHolder.matchingAds.setText(description);
            }

            String formatCost = item.getJourney().getFormatTotalcost(context);
            // With a total cost the price gets a prefix, giving prefix + " " + formatted cost.
            if (item.getJourney().hasTotalCost()) {
                String costFrom = context.getResources().getString(R.string.from_price_prefix);
                formatCost = TextUtils.concat(costFrom, " ", formatCost).toString();
            }

            viewHolder.priceByPlace.setText(formatCost);
            viewHolder.infoLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.availablePlacesLayout.setVisibility(View.VISIBLE);
            // A journey without a vehicle counts as 0 seats and so shows "--".
            int availableSeats = userJourney.getVehicle() != null ? userJourney.getVehicle().getAvailableseats() : 0;
            // 0 places or less means the information is missing, so "--" is displayed.
            String availableSeatsText = availableSeats > 0 ? String.valueOf(availableSeats) :  "--";
            viewHolder.availablePlaces.setText(availableSeatsText);
            viewHolder.matchingAdsLayout.setVisibility(View.GONE);

            viewHolder.priceByPlace.setText(item.getJourney().getFormatTotalcost(context));
            viewHolder.infoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the logo and drops its bitmap so a recycled row keeps no earlier logo, then shows
     * "book on" text with the operator name instead.
     */
    private void onImageNotLoaded(TimelineExternalAdAdapterItem item, Context context) {
        viewHolder.imageOrigin.setVisibility(View.GONE);
        viewHolder.imageOrigin.setImageBitmap(null);
        viewHolder.origin.setText(
                context.getString(R.string.book_on, item.getJourney().getRidesharingOperator()));
    }

}
