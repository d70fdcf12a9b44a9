/*
 * Renders a fixed accessibility row for any AroundMeV3AccessibilityItem in the list. Selection is
 * by class alone, and binding sets nothing, so the row shows its layout exactly as inflated and
 * has no click handling.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AccessibilityItem;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.List;

public class AroundMeV3AccessibilityAdapterDelegate extends AbsListItemAdapterDelegate<AroundMeV3AccessibilityItem, AroundMeV3AdapterItem, AroundMeV3AccessibilityAdapterDelegate.AroundMeV3AccessibilityHolder> {

    @Override
    protected boolean isForViewType(@NonNull AroundMeV3AdapterItem item, @NonNull List<AroundMeV3AdapterItem> items, int position) {
        return item instanceof AroundMeV3AccessibilityItem;
    }

    @NonNull
    @Override
    public AroundMeV3AccessibilityHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Unlike the other delegates, it takes no inflater or listener. The view is inflated from
        // the parent's context.
        return new AroundMeV3AccessibilityHolder(parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull AroundMeV3AccessibilityItem item, @NonNull AroundMeV3AccessibilityHolder holder, @NonNull List<Object> payloads) {

    }

    class AroundMeV3AccessibilityHolder extends RecyclerView.ViewHolder {
        AroundMeV3AccessibilityHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.aroundme_v3_item_accessibility, parent, false));
        }
    }
}
