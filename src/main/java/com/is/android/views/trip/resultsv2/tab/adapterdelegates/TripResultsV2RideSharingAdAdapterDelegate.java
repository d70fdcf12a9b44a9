/*
 * Shows ride sharing ad results inside the trip results list. The delegate claims items of type
 * code 2, inflates the ad row, and on bind hands the item's RideSharingAdResult to the holder and
 * sets the shared click listener. The holder caches its views once at creation. bindView then
 * fills the photo, role icon, rating, route ends, matched hours and community label from the ad,
 * its user and the result.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.components.view.picassotransformation.CircleBorderTransformation;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.ridesharing.ad.RideSharingAdResult;
import com.is.android.domain.user.User;
import com.is.android.tools.Tools;
import com.is.android.views.communities.Community;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class TripResultsV2RideSharingAdAdapterDelegate extends AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;
    private View.OnClickListener onRidesharingAdListener;

    public TripResultsV2RideSharingAdAdapterDelegate(Activity activity, View.OnClickListener onRidesharingAdListener) {
        this.inflater = activity.getLayoutInflater();
        this.onRidesharingAdListener = onRidesharingAdListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        // item type of a ride sharing ad result
        return items.get(position).getTripResultV2AdapterItemType() == 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RidesharingAdResultViewHolder(inflater.inflate(R.layout.trip_results_v2_ridesharingad_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        RidesharingAdResultViewHolder tripResultViewHolder = (RidesharingAdResultViewHolder) holder;
        RideSharingAdResult ridesharingAd = items.get(position).getRideSharingAdResult();

        tripResultViewHolder.bindView(ridesharingAd);
        // The listener is set on every bind, even when it is null. The same instance receives the
        // clicked row view for all positions.
        tripResultViewHolder.itemView.setOnClickListener(onRidesharingAdListener);
    }

    /**
     * ViewHolder representing a ride sharing ad result
     */
    static class RidesharingAdResultViewHolder extends RecyclerView.ViewHolder {
        TextView fromText;
        TextView toText;
        ImageView userRole;
        ImageView userPhoto;
        LinearLayout userRating;
        TextView userRateText;
        TextView startHourMatched;
        TextView arrivalHourMatched;
        TextView communityName;

        public RidesharingAdResultViewHolder(View itemView) {
            super(itemView);
            this.fromText = itemView.findViewById(R.id.from_ad);
            this.toText = itemView.findViewById(R.id.to_ad);
            // The role icon sits inside the user_role sub-layout, so it is found by its inner icon
            // id within that view.
            this.userRole = itemView.findViewById(R.id.user_role).findViewById(R.id.icon);
            this.userPhoto = itemView.findViewById(R.id.user_photo);
            this.userRating = itemView.findViewById(R.id.user_rating);
            // Searched within the rating container rather than the whole row.
            this.userRateText = userRating.findViewById(R.id.rateText);
            this.startHourMatched = itemView.findViewById(R.id.starthour_matched);
            this.arrivalHourMatched = itemView.findViewById(R.id.arrival_hour_matched);
            this.communityName = itemView.findViewById(R.id.communityNameRs);
        }

        public void bindView(RideSharingAdResult result) {
            RideSharingAd ad = result.getAd();
            User user = ad.getUser();

            // Picasso loads the user's photo asynchronously and draws it as a circle with a border
            // in the network primary colour.
            Picasso.get().load(user.getImageUrl()).transform(new CircleBorderTransformation(Tools.color(R.color.networkPrimaryColor))).into(userPhoto);

            // Only the exact, case-sensitive type "DRIVER" gets the driver icon; any other type
            // value shows the passenger icon.
            if (ad.getType().equals("DRIVER")) {
                userRole.setImageResource(R.drawable.ic_driver);
            } else {
                userRole.setImageResource(R.drawable.ic_passenger);
            }

            // The pattern always gives one decimal digit, so a rate of 4 shows "4.0" and 3.87
            // shows "3.9".
            DecimalFormat df = new DecimalFormat("0.0");
            if (user.getRatingUser() != null && !user.getRatingUser().noRate()) {
                userRating.setVisibility(View.VISIBLE);
                String rateValue = df.format(user.getRatingUser().getRate());
                TextView userRateText = userRating.findViewById(R.id.rateText);
                userRateText.setText(rateValue);
            } else {
                // INVISIBLE rather than GONE keeps the rating's space in the row, so the layout
                // does not shift between rated and unrated users.
                userRating.setVisibility(View.INVISIBLE);
            }

            String from = ad.getFrom().getDisplayName();
            String to = ad.getTo().getDisplayName();
            this.fromText.setText(from);
            this.toText.setText(to);

            this.startHourMatched.setText(result.getStartHour());
            this.arrivalHourMatched.setText(result.getArrivalHour());

            // The user's first community wins over the ad's own community. The ad's community is
            // used only when the user has none, and an ad without one leaves the label empty.
            if (user.getCommunities() != null && user.getCommunities().size() > 0) {
                Community com = user.getCommunities().get(0);
                this.communityName.setText(com.getName());
            } else {
                // The ".20" precision cuts the name to at most 20 characters, so a 25-character
                // name shows its first 20. The width of 1 adds no padding to any non-empty name.
                String communityNameText = ad.hasCommunity() ? String.format("%1.20s", ad.getCommunity().getName()) : "";
                this.communityName.setText(communityNameText);
            }
        }
    }
}
