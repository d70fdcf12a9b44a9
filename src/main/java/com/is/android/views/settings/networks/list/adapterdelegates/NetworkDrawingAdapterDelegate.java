/*
 * Binds each network drawing row to its name, image and a checkbox. The row whose network id
 * equals the delegate's remembered checked id is shown ticked, in the primary network color and in
 * bold. A tap stores that item's network id as the checked id and then calls the listener with the
 * item and its bind-time position. The checked id lives only in this delegate instance, and rows
 * apply it only when they are bound again.
 */
package com.is.android.views.settings.networks.list.adapterdelegates;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.components.view.list.AdapterDelegateClickListener;
import com.is.android.views.settings.networks.list.model.NetworkDrawing;

import java.util.List;

public class NetworkDrawingAdapterDelegate extends AdapterDelegate<List<NetworkDrawing>> {

    private AdapterDelegateClickListener<NetworkDrawing> listener;
    /**
     * -1 means no row starts checked, because it matches no item unless an item's network id is
     * itself -1.
     */
    private int checkedNetworkId = -1;

    /**
     * The listener may be null, in which case a tap only updates the checked id.
     */
    public NetworkDrawingAdapterDelegate(AdapterDelegateClickListener listener) {
        this.listener = listener;
    }

    public NetworkDrawingAdapterDelegate() {
        this(null);
    }

    @Override
    public boolean isForViewType(@NonNull List<NetworkDrawing> items,
            int position) {
        // Claims every non-null item, so this single delegate handles all rows of a list without
        // nulls.
        return items.get(position) != null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.network_drawing_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<NetworkDrawing> items,
            int position,
            @NonNull RecyclerView.ViewHolder holder,
            @NonNull List<Object> payloads) {

        final NetworkDrawing item = items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.textName.setText(item.getName());
        // Color, weight and checkbox all use the same id comparison: for checked id 5, only the
        // item with network id 5 is primary-colored, bold and ticked.
        viewHolder.textName.setTextColor(viewHolder.textName.getContext().getResources()
                .getColor(item.getNetworkId() == checkedNetworkId ? R.color.networkDarkPrimaryColor
                        : R.color.grey_dark));
        viewHolder.textName
                .setTypeface(Typeface.create(viewHolder.textName.getTypeface(),
                        item.getNetworkId() == checkedNetworkId ? Typeface.BOLD : Typeface.NORMAL));
        viewHolder.image.setImageResource(item.getResImageId());
        viewHolder.checkbox.setChecked(item.getNetworkId() == checkedNetworkId);

        // The click listener is replaced on every bind and captures that bind's item and position.
        // The checked id is set before the listener runs, so a listener that refreshes the list
        // sees the new selection.
        holder.itemView.setOnClickListener(v -> {
            checkedNetworkId = item.getNetworkId();
            if (listener != null) {
                listener.onClick(item, position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textName;
        ImageView image;
        CheckBox checkbox;

        public ViewHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.network_name);
            image = (ImageView) itemView.findViewById(R.id.drawing_image);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            // The checkbox takes no clicks itself, so taps reach the row's listener and the box
            // only reflects the checked id.
            checkbox.setClickable(false);
        }
    }
}
