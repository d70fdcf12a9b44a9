/*
 * Adapts a replaceable list for RecyclerView, and subclasses supply binding creation, binding and
 * item comparison. replace swaps the list straight away when either the old or the new list is
 * null. Otherwise it runs DiffUtil on a background AsyncTask and applies the result on the main
 * thread, but only if no later replace has run in the meantime. After each accepted list change, a
 * map from section label to first position is rebuilt. onBindViewHolder uses that map to tell bind
 * whether a row opens its section.
 */
package com.calberio.sdk.adapters;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A generic RecyclerView adapter.
 *
 * @param <T> Type of the items in the list
 * @param <V> The type of the ViewDataBinding
 */
public abstract class DataBoundListAdapter<T, V extends ViewDataBinding> extends RecyclerView.Adapter<DataBoundViewHolder<V>> {
    @Nullable
    protected List<T> items;
    private AsyncTask<Void, Void, DiffUtil.DiffResult> updateTask;
    /**
     * Incremented by every replace call; a finished diff is applied only if this still equals the
     * value captured when the diff started.
     */
    private int dataVersion = 0;

    /**
     * Holds the position of the first item of each section label, kept in list order; it stays
     * null until the first accepted list change.
     */
    private LinkedHashMap<String, Integer> sectionMapIndex;

    @Override
    public final DataBoundViewHolder<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        V binding = createBinding(parent, viewType);
        return new DataBoundViewHolder<>(binding);
    }

    @Override
    public final void onBindViewHolder(DataBoundViewHolder<V> holder, int position) {
        // Clamps the position to the last valid index, so a position past the end binds the final
        // item.
        T item = items.get(Math.min(position, items.size() - 1));
        String section = getSection(item);
        int firstIndex = -1;

        // A null section, or a label missing from the map, leaves firstIndex at -1, so isFirst is
        // false.
        if (sectionMapIndex != null && sectionMapIndex.get(section) != null) {
            firstIndex = sectionMapIndex.get(section);
        }

        // Example: sections A, A, B give the map {A:0, B:2}; position 1 gets isFirst false and
        // position 2 gets true.
        bind(holder.binding, item, firstIndex == position);
        // Applies the binding right away, so the row is measured and drawn with the new data in
        // this frame.
        holder.binding.executePendingBindings();
    }

    protected abstract V createBinding(ViewGroup parent, int viewType);

    protected abstract void bind(V binding, T item, boolean isFirst);

    @SuppressLint("StaticFieldLeak")
    @MainThread
    public void replace(final List<T> update) {
        // The increment happens even when both lists are null, which also makes any pending diff
        // stale.
        dataVersion++;
        if (items == null) {
            if (update == null) {
                return;
            }
            items = update;
            computeSections();
            notifyDataSetChanged();
        } else if (update == null) {
            // The old size is captured before clearing because the removal notice needs the count
            // of rows that existed.
            final int oldSize = items.size();
            items = null;
            notifyItemRangeRemoved(0, oldSize);
        } else {
            // The version and the old list are captured so the background diff works on fixed
            // lists and can be checked for staleness later.
            final int startVersion = dataVersion;
            final List<T> oldItems = items;
            if (updateTask != null) {
                // Cancelling saves work, while the version check in onPostExecute is what stops an
                // older result from being applied.
                updateTask.cancel(true);
            }
            updateTask = new AsyncTask<Void, Void, DiffUtil.DiffResult>() {
                @Override
                protected DiffUtil.DiffResult doInBackground(Void... voids) {
                    return DiffUtil.calculateDiff(new DiffUtil.Callback() {
                        @Override
                        public int getOldListSize() {
                            return oldItems.size();
                        }

                        @Override
                        public int getNewListSize() {
                            return update.size();
                        }

                        @Override
                        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                            final T oldItem = oldItems.get(oldItemPosition);
                            final T newItem = update.get(newItemPosition);
                            return DataBoundListAdapter.this.areItemsTheSame(oldItem, newItem);
                        }

                        @Override
                        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                            final T oldItem = oldItems.get(oldItemPosition);
                            final T newItem = update.get(newItemPosition);
                            return DataBoundListAdapter.this.areContentsTheSame(oldItem, newItem);
                        }
                    });
                }

                @Override
                protected void onPostExecute(DiffUtil.DiffResult diffResult) {
                    // A newer replace has run since this diff started, so this result no longer
                    // matches the adapter's state.
                    if (startVersion != dataVersion) {
                        // ignore update
                        return;
                    }
                    // The new list and its sections must be in place before dispatching, because
                    // the notifications trigger binds against the current items.
                    items = update;
                    DataBoundListAdapter.this.computeSections();
                    diffResult.dispatchUpdatesTo(DataBoundListAdapter.this);
                }
            }.execute();
        }
    }

    /**
     * The default returns null for every item, which leaves the section map empty and makes
     * isFirst false for every row.
     */
    @Nullable
    protected String getSection(T item) {
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Nullable
    public List<T> getItems() {
        return items;
    }

    protected abstract boolean areItemsTheSame(T oldItem, T newItem);

    protected abstract boolean areContentsTheSame(T oldItem, T newItem);

    private void computeSections() {
        sectionMapIndex = new LinkedHashMap<>();

        if (items != null) {
            for (int itemPosition = 0; itemPosition < items.size(); itemPosition++) {
                T item = items.get(itemPosition);
                String section = getSection(item);
                // Only the first occurrence of each label is recorded; null labels are skipped.
                if (section != null && !sectionMapIndex.containsKey(section)) {
                    sectionMapIndex.put(section, itemPosition);
                }
            }
        }
    }
}
