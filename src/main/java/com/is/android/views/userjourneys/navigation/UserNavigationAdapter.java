/*
 * RecyclerView adapter that shows UserNavigation items in the user_navigation_item layout. Each
 * item is bound through UserNavigationViewHolder with the ridesharing type given at construction.
 */
package com.is.android.views.userjourneys.navigation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;

public class UserNavigationAdapter extends GenericRecycleViewAdapter<UserNavigation> {


    private String rideSharingType;

    public UserNavigationAdapter(String rideSharingType) {
        // Starts with no data, and getItemCount reports 0 until a list is supplied.
        super(null);
        this.rideSharingType = rideSharingType;
    }

    @Override
    protected RecyclerView.ViewHolder getHolderView(View inflate) {
        return new UserNavigationViewHolder(inflate);
    }

    @Override
    protected int getLayoutItem(int viewType) {
        return R.layout.user_navigation_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserNavigation unItem = getItem(position);
        ((UserNavigationViewHolder)holder).bindView(holder.itemView.getContext(), unItem, rideSharingType);
    }

    @StringRes
    @Override
    public int getEmptyListMessage() {
        // 0 is returned where a string resource id is expected.
        return 0;
    }


    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }
}
