package com.calberio.sdk.adapters;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that keeps the data binding of its item view.
 *
 * @param <T> type of the binding
 */
public class DataBoundViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

    public final T binding;

    /**
     * Package-private: holders are made by the adapters of this package.
     */
    DataBoundViewHolder(T binding) {
        // The binding's root is the item view, so the binding and the row always go together.
        super(binding.getRoot());
        this.binding = binding;
    }
}
