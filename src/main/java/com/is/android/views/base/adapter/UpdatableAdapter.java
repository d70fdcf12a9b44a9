/*
 * ListView-style BaseAdapter base that holds a nullable item list and the Context it was built
 * with. From that context it offers casted Activity access and a LayoutInflater. Subclasses supply
 * getView. Counting and lookups treat a null list as empty, and update tells observers whether the
 * new list has any content.
 */
package com.is.android.views.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public abstract class UpdatableAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> data;

    public UpdatableAdapter(final Context context) {
        this.context = context;
    }

    /**
     * Returns null when the adapter was built with a non-Activity context, such as an application
     * context.
     */
    public Activity getActivity() {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    public AppCompatActivity getAppCompatActivity() {
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public abstract String getEmptyListMessage();

    /**
     * A non-empty list triggers notifyDataSetChanged; a null or empty list triggers
     * notifyDataSetInvalidated instead, which marks the data as no longer valid.
     */
    public void update(@Nullable final List<T> data) {
        this.data = data;
        if (this.data != null && !this.data.isEmpty()) {
            this.notifyDataSetChanged();
        } else {
            this.notifyDataSetInvalidated();
        }
    }

    public void removeAll() {
        this.data.clear();
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int i) {
        if (i < getCount() && i >= 0) {
            return data.get(i);
        }
        return null;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns the index of the first element equal to t, or -1 when the list is null or lacks it.
     * Because contains succeeded, the scan meets a match before it passes the end. Example: [a, b,
     * a] with t = a gives 0.
     */
    public int getFirstPosition(T t) {
        if (data != null && data.contains(t)) {
            int i = 0;
            while (!data.get(i).equals(t) && i < getCount()) {
                i++;
            }
            if (i < getCount()) {
                return i;
            } else {
                return -1;
            }
        }
        return -1;
    }

    public int getItemPosition(T item) {
        if (item == null) {
            return -1;
        }
        if (data == null) {
            return -1;
        }
        return data.indexOf(item);
    }
}
