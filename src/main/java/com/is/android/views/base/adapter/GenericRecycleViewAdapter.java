/*
 * Base RecyclerView adapter that keeps its items in a list and leaves holder creation and binding
 * to subclasses. onCreateViewHolder inflates the layout that getLayoutItem picks for the view
 * type, without attaching it to the parent, and hands the view to getHolderView. How the stored
 * click listener gets invoked is up to each subclass's holders.
 */
package com.is.android.views.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericRecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> data = new ArrayList<>();
    protected OnItemClickListener listener;

    public GenericRecycleViewAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the list reference without notifying observers, so the caller must refresh the view
     * itself, for example through update.
     */
    public void setData(final List<T> data) {
        this.data = data;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View item = inflater.inflate(getLayoutItem(type), viewGroup, false);
        return getHolderView(item);
    }

    @Override
    public abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i);

    protected abstract RecyclerView.ViewHolder getHolderView(View view);

    @LayoutRes
    protected abstract int getLayoutItem(int type);

    public @StringRes
    abstract int getEmptyListMessage();

    public T getItem(final int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Stores the list and redraws every row with notifyDataSetChanged; a null list is still
     * stored, but no notification is sent.
     */
    public void update(final List<T> data) {
        this.data = data;
        if (this.data != null) {
            this.notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(final int position);
    }
}
