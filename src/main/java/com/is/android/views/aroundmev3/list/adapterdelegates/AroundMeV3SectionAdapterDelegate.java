/*
 * Renders section header rows: the delegate claims every AroundMeV3SectionItem in the list,
 * inflates the section layout, and writes the item's title into the holder's single text view on
 * each bind.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;
import com.is.android.views.aroundmev3.list.model.AroundMeV3SectionItem;

import java.util.List;

public class AroundMeV3SectionAdapterDelegate extends AbsListItemAdapterDelegate<AroundMeV3SectionItem, AroundMeV3AdapterItem, AroundMeV3SectionAdapterDelegate.SectionHolder> {

    private LayoutInflater inflater;

    public AroundMeV3SectionAdapterDelegate(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public boolean isForViewType(@NonNull AroundMeV3AdapterItem item, @NonNull List<AroundMeV3AdapterItem> items, int position) {
        // No other condition applies, so every section item gets this view type, whatever its
        // position.
        return item instanceof AroundMeV3SectionItem;
    }

    @NonNull
    @Override
    public SectionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
        return new SectionHolder(inflater.inflate(R.layout.aroundme_v3_item_section, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AroundMeV3SectionItem item, @NonNull SectionHolder viewHolder, @NonNull List<Object> list) {
        // Headers have no click handling; only the title changes when a holder is reused.
        viewHolder.textSectionName.setText(item.getTitle());
    }

    static class SectionHolder extends RecyclerView.ViewHolder {

        TextView textSectionName;

        SectionHolder(View itemView) {
            super(itemView);

            // Looked up once when the holder is created and reused on every later bind.
            textSectionName = itemView.findViewById(R.id.text_section_name);
        }
    }
}
