/*
 * Shows sub networks as a two-column grid of checkable tiles, each with a drawable icon or, when
 * none exists, the sub network name. A tap anywhere on a tile toggles its checkbox, and every
 * toggle repaints the tile background and reports the sub network to the ItemClickListener as
 * selected or unselected. While binding, tiles whose id appears in the pre-selected list are
 * checked and reported as selected, so the listener learns the initial selection as tiles are
 * bound.
 */
package com.is.android.views.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.domain.network.SubNetwork;

import java.util.List;

public class SubNetworksSelectionAdapter extends RecyclerView.Adapter<SubNetworksSelectionAdapter.SubNetworksSelectionViewHolder> {

    /**
     * Joined with the lowercased sub network name to look up a drawable resource by name.
     */
    private static final String ICON_PREFIX = "ic_subnetwork_";

    private List<SubNetwork> subNetworkList;
    /**
     * May be null or empty; entries are matched against subNetworkList by id, not by object
     * identity.
     */
    private List<SubNetwork> subNetworkListSelected;
    private Context context;
    private ItemClickListener itemClickListener;

    public SubNetworksSelectionAdapter(Context context, List<SubNetwork> subNetworkList, List<SubNetwork> subNetworksListSelected, ItemClickListener itemClickListener) {
        this.subNetworkList = subNetworkList;
        this.subNetworkListSelected = subNetworksListSelected;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public SubNetworksSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row count below is (size + 1) / 2, rounded up: 5 items give 3 rows, so each tile is
        // a third of the parent height minus 4 dp; Math.max keeps an empty list from dividing by
        // zero.
        View view = LayoutInflater.from(context).inflate(R.layout.subnetworks_selection_item, parent, false);
        // Two columns: each item takes half the width and the height of one row
        view.setLayoutParams(new LinearLayout.LayoutParams(parent.getWidth() / 2, (parent.getHeight() / Math.max(1, (subNetworkList.size() + 1) / 2)) - dpToPx(4)));
        return new SubNetworksSelectionViewHolder(view);
    }

    /**
     * Rounds to the nearest pixel, e.g. 4 dp at density 2.75 gives 11 px.
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    @Override
    public void onBindViewHolder(SubNetworksSelectionViewHolder holder, int position) {
        // getIdentifier returns 0 when no drawable has that name, which selects the text fallback
        // below; a sub network named "Metro" looks up ic_subnetwork_metro.
        int id = context.getResources().getIdentifier(ICON_PREFIX + subNetworkList.get(position).getName().toLowerCase(), "drawable",  context.getPackageName());
        // The tag carries the bound SubNetwork so onItemClicked can report it without knowing the
        // adapter position.
        holder.itemView.setTag(subNetworkList.get(position));
        if (id > 0) {
            holder.textView.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(id);
        } else {
            holder.textView.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            holder.textView.setText(subNetworkList.get(position).getName());
        }
        // Tile taps go through the checkbox, so its checked state flips before onItemClicked reads
        // it.
        holder.itemView.setOnClickListener(v -> holder.checkBox.performClick());
        holder.checkBox.setOnClickListener(v -> onItemClicked(holder));

        // Pre-selection sets the checked state explicitly, so a recycled holder or a duplicate id
        // in the selected list cannot leave the box in the wrong state.
        boolean selected = false;
        if (subNetworkListSelected != null && !subNetworkListSelected.isEmpty()) {
            for (SubNetwork subNetwork : subNetworkListSelected) {
                if (subNetwork.getId().equals(subNetworkList.get(position).getId())) {
                    selected = true;
                }
            }
        }
        holder.checkBox.setChecked(selected);
        if (selected) {
            // Reuses the click path to paint the selected background and notify the listener, so
            // the listener may get the same sub network again each time the tile is rebound.
            onItemClicked(holder);
        } else {
            holder.layoutItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }

    /**
     * Acts on the checkbox state as it is now, so it must run after the toggle or after setChecked
     * during binding.
     */
    private void onItemClicked(SubNetworksSelectionViewHolder holder) {
        if (holder.checkBox.isChecked()) {
            holder.layoutItem.setBackgroundColor(ContextCompat.getColor(context, R.color.subnetwork_selected));
            itemClickListener.itemSelected((SubNetwork) holder.itemView.getTag());
        } else {
            holder.layoutItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            itemClickListener.itemUnselected((SubNetwork) holder.itemView.getTag());
        }
    }

    @Override
    public int getItemCount() {
        return subNetworkList.size();
    }

    /**
     * Looks up the tile's four views once at creation, so binding does not search the view tree
     * each time.
     */
    public static class SubNetworksSelectionViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layoutItem;
        public CheckBox checkBox;
        public ImageView image;
        public TextView textView;

        public SubNetworksSelectionViewHolder(View view) {
            super(view);
            layoutItem = (LinearLayout) view.findViewById(R.id.layout_subnetwork_item);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox_subnetwork);
            image = (ImageView) view.findViewById(R.id.image_subnetwork);
            textView = (TextView) view.findViewById(R.id.text_subnetwork);
        }
    }

    /**
     * Calls may repeat for the same sub network, so implementations should tolerate duplicates.
     */
    public interface ItemClickListener {

        void itemSelected(SubNetwork subNetwork);

        void itemUnselected(SubNetwork subNetwork);
    }
}
