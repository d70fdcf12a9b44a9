/*
 * Renders the header of the sub-network section in the disruption-states list, showing how many
 * sub-networks are disturbed out of the total. The adapter selects this delegate for
 * DisruptionsStatesSubNetworkSectionAdapterItem entries. It inflates the header with the
 * activity's LayoutInflater and forwards each bound item to the holder. The holder formats the two
 * counts into a string resource.
 */
package com.is.android.views.disruptions.states.adapterdelegates;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface;
import com.is.android.views.disruptions.states.model.DisruptionsStatesSubNetworkSectionAdapterItem;

import java.util.List;

public class DisruptionsStatesSubNetworkSectionAdapterDelegate extends
        AbsListItemAdapterDelegate<DisruptionsStatesSubNetworkSectionAdapterItem, DisruptionsStatesAdapterInterface, DisruptionsStatesSubNetworkSectionAdapterDelegate.DisruptionsStatesSubNetworkSectionHolder> {

    private LayoutInflater inflater;

    public DisruptionsStatesSubNetworkSectionAdapterDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * Only DisruptionsStatesSubNetworkSectionAdapterItem entries are claimed, so the cast the
     * library makes before onBindViewHolder holds.
     */
    @Override
    protected boolean isForViewType(@NonNull DisruptionsStatesAdapterInterface item, @NonNull List<DisruptionsStatesAdapterInterface> items, int position) {
        return item instanceof DisruptionsStatesSubNetworkSectionAdapterItem;
    }

    @NonNull
    @Override
    public DisruptionsStatesSubNetworkSectionHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new DisruptionsStatesSubNetworkSectionHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull DisruptionsStatesSubNetworkSectionAdapterItem item, @NonNull DisruptionsStatesSubNetworkSectionHolder holder, @NonNull List<Object> payloads) {
        holder.bindView(item);
    }

    public static class DisruptionsStatesSubNetworkSectionHolder extends RecyclerView.ViewHolder {

        TextView textSectionName;
        TextView textSectionCount;

        DisruptionsStatesSubNetworkSectionHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.disruptions_states_subnetwork_section_item, parent, false));
        }

        /**
         * Both text views are looked up once here and reused across every rebind of this holder.
         */
        DisruptionsStatesSubNetworkSectionHolder(View view) {
            super(view);
            textSectionName = view.findViewById(R.id.text_section_name);
            textSectionCount = view.findViewById(R.id.text_section_count);
        }

        /**
         * The two counts fill the string's format arguments in order, disturbed first and total
         * second. With 3 disturbed out of 12 sub-networks, the first argument is 3 and the second
         * is 12. Resources come from ISApp.getAppContext() rather than from itemView's context.
         */
        public void bindView(DisruptionsStatesSubNetworkSectionAdapterItem item) {
            textSectionCount.setText(ISApp.getAppContext().getResources().getString(R.string.disruptions_states_subnetwork_section_text_count_on,
                    item.getDisturbedSubNetworksCount(), item.getTotalSubNetworkCount()));
        }
    }
}
