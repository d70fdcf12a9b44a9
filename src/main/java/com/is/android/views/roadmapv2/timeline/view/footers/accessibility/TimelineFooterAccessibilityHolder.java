/*
 * View holder for the accessibility footer: the constructor inflates the layout and caches two
 * sections, and bindItem sets their visibility.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.accessibility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.domain.network.NetworkIds;

public class TimelineFooterAccessibilityHolder extends RecyclerView.ViewHolder {

    private ViewGroup busLayout;
    private ViewGroup infoMobiLayout;

    public TimelineFooterAccessibilityHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.roadmap_v2_timeline_footer_item_accessibility, parent, false));
        findViews();
    }

    private void findViews() {
        busLayout = itemView.findViewById(R.id.busTipsLayout);
        infoMobiLayout = itemView.findViewById(R.id.infoMobiLayout);

    }

    /**
     * The bus section follows the argument, while the infoMobi section depends only on NetworkIds
     * checks; for example, journeyHasBus false under isStif hides the bus tips but still shows
     * infoMobi.
     */
    public void bindItem(boolean journeyHasBus) {
        busLayout.setVisibility(journeyHasBus ? View.VISIBLE : View.GONE);
        infoMobiLayout.setVisibility(NetworkIds.isStif() || NetworkIds.isBoogiParis() ? View.VISIBLE : View.GONE);

    }
}
