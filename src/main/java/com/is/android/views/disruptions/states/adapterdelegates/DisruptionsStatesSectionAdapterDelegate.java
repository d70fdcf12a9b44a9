/*
 * Renders a plain section header, an icon plus a name, in the disruption-states RecyclerView
 * through the AdapterDelegates library. The delegate claims only list entries that are
 * DisruptionsStatesSectionAdapterItem. It creates each holder from the injected LayoutInflater. On
 * bind it passes the already-cast item to the holder, which copies the icon and the name into its
 * two views.
 */
package com.is.android.views.disruptions.states.adapterdelegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface;
import com.is.android.views.disruptions.states.model.DisruptionsStatesSectionAdapterItem;

import java.util.List;

public class DisruptionsStatesSectionAdapterDelegate extends
        AbsListItemAdapterDelegate<DisruptionsStatesSectionAdapterItem, DisruptionsStatesAdapterInterface, DisruptionsStatesSectionAdapterDelegate.DisruptionsStatesSectionHolder> {

    private LayoutInflater inflater;

    /**
     * The inflater is stored and reused for every holder this delegate creates.
     */
    public DisruptionsStatesSectionAdapterDelegate(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Returning true makes the library cast the entry to DisruptionsStatesSectionAdapterItem
     * before onBindViewHolder, so this check and that type must stay in step.
     */
    @Override
    protected boolean isForViewType(@NonNull DisruptionsStatesAdapterInterface item, @NonNull List<DisruptionsStatesAdapterInterface> items, int position) {
        return item instanceof DisruptionsStatesSectionAdapterItem;
    }

    @NonNull
    @Override
    public DisruptionsStatesSectionHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new DisruptionsStatesSectionHolder(inflater, parent);
    }

    /**
     * Payloads are ignored, so a partial update still rebinds both views in full.
     */
    @Override
    protected void onBindViewHolder(@NonNull DisruptionsStatesSectionAdapterItem item, @NonNull DisruptionsStatesSectionHolder holder, @NonNull List<Object> payloads) {
        holder.bindView(item);
    }

    public static class DisruptionsStatesSectionHolder extends RecyclerView.ViewHolder {

        ImageView sectionIcon;
        TextView textSectionName;

        DisruptionsStatesSectionHolder(LayoutInflater inflater, ViewGroup parent) {
            // Passing false for attachToRoot uses parent only for layout params, because
            // RecyclerView attaches the view itself.
            this(inflater.inflate(R.layout.disruptions_states_section_item, parent, false));
        }

        DisruptionsStatesSectionHolder(View view) {
            super(view);
            sectionIcon = view.findViewById(R.id.section_icon);
            textSectionName = view.findViewById(R.id.text_section_name);
        }

        /**
         * Both views are set on every bind, so a recycled holder keeps nothing from its previous
         * item.
         */
        public void bindView(DisruptionsStatesSectionAdapterItem item) {
            sectionIcon.setImageResource(item.getSectionIcon());
            textSectionName.setText(item.getSectionName());
        }
    }
}
