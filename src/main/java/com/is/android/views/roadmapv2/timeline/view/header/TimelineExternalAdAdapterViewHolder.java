/*
 * Inflates the external ad row and looks up each of its views once, so binding code can set them
 * without repeated searches. The fields and the constructor are package-private. Code in the same
 * package creates the holder and reads its views directly.
 */
package com.is.android.views.roadmapv2.timeline.view.header;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;

/**
 * Header row of a ride shared on a partner's site: the partner (logo or name), the seats or
 * matching ads, and the price.
 */
public class TimelineExternalAdAdapterViewHolder extends RecyclerView.ViewHolder {

    final View layoutOrigin;
    final ImageView imageOrigin;
    final TextView origin;
    final View availablePlacesLayout;
    final TextView availablePlaces;
    final View matchingAdsLayout;
    final TextView matchingAds;
    final TextView priceByPlace;
    final View infoLayout;

    TimelineExternalAdAdapterViewHolder(ViewGroup parent) {
        // The row is inflated with the parent for layout params but not attached (false), because
        // RecyclerView attaches row views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.roadmap_v2_timeline_item_external_ad, parent, false));
        layoutOrigin = itemView.findViewById(R.id.layout_origin);
        imageOrigin = itemView.findViewById(R.id.image_origin);
        origin = itemView.findViewById(R.id.text_origin);
        availablePlacesLayout = itemView.findViewById(R.id.layout_available_places);
        availablePlaces = itemView.findViewById(R.id.text_available_places);
        matchingAdsLayout = itemView.findViewById(R.id.layout_matching_ads);
        matchingAds = itemView.findViewById(R.id.text_matching_ads);
        priceByPlace = itemView.findViewById(R.id.text_price_by_place);
        infoLayout = itemView.findViewById(R.id.layout_info);
    }
}
