/*
 * Builds the partner footer: on each bind the holder's LinearLayout is emptied and refilled with
 * one view per partner, an image when the partner has a drawable resource and a text label with
 * its name otherwise.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.partnership;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.domain.trip.TripJourneyPartner;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.footer.TimelinePartnerAdapterItem;

import java.util.List;

public class TimelinePartnerAdapterDelegate extends AbsListItemAdapterDelegate<TimelinePartnerAdapterItem, TimelineAdapterItem, TimelinePartnerAdapterDelegate.TimelinePartnershipHolder> {

    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item, @NonNull List<TimelineAdapterItem> items, int i) {
        return item instanceof TimelinePartnerAdapterItem;
    }

    @NonNull
    @Override
    public TimelinePartnershipHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new TimelinePartnershipHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull TimelinePartnerAdapterItem item, @NonNull TimelinePartnershipHolder holder, @NonNull List<Object> payloads) {

        // Holders are recycled, so without clearing, views from an earlier bind would stay and the
        // new partners would be appended after them.
        holder.partnersLayout.removeAllViews();
        Context context = holder.itemView.getContext();

        for (TripJourneyPartner partner : item.getPartners()) {
            int partnerDrawableRes = partner.getPartnerDrawableRes();
            // A value of zero or less is taken as no logo; for example, two partners where only
            // the first has a positive id give an image then a text label, in list order.
            if (partnerDrawableRes > 0) {
                ImageView logo = new ImageView(context);
                logo.setImageResource(partnerDrawableRes);
                holder.partnersLayout.addView(logo);
            } else { // No logo .. Display partner name.
                // Black sans-serif text stands in for the logo, showing the partner name.
                TextView partnerTextLogo = new TextView(context);
                partnerTextLogo.setTypeface(Typeface.SANS_SERIF);
                partnerTextLogo.setTextColor(Color.BLACK);
                partnerTextLogo.setText(partner.getName());
                holder.partnersLayout.addView(partnerTextLogo);
            }
        }

    }

    static class TimelinePartnershipHolder extends RecyclerView.ViewHolder {
        /**
         * Initialized after the super constructor returns, so itemView is already the inflated
         * partner layout here.
         */
        LinearLayout partnersLayout = itemView.findViewById(R.id.partners_layout);

        public TimelinePartnershipHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.roadmap_v2_timeline_item_partner, parent, false));
        }
    }
}
