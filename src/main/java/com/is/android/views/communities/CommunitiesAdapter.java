/*
 * Backs the list of communities. Each row is inflated from the community item layout, bound to its
 * CommunityModel and given the single click listener passed at construction, which must work out
 * by itself which row was tapped. setItems replaces the list without notifying, so callers must
 * call notifyDataSetChanged afterwards.
 */
package com.is.android.views.communities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;

import java.util.ArrayList;
import java.util.List;

public class CommunitiesAdapter extends RecyclerView.Adapter<CommunityViewHolder> {

    private List<CommunityModel> items;
    private View.OnClickListener onClickCommunity;

    public CommunitiesAdapter(View.OnClickListener onClickCommunity) {
        this.onClickCommunity = onClickCommunity;
        items = new ArrayList<>();
    }

    @Override
    public CommunityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.community_item, viewGroup, false);
        return new CommunityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommunityViewHolder holder, int position) {
        CommunityModel communityModel = items.get(position);
        // A null entry leaves its row unbound and without a click listener.
        if (null != communityModel) {
            holder.bind(communityModel);
            holder.itemView.setOnClickListener(onClickCommunity);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<CommunityModel> items) {
        // Keeps the caller's list itself, so later changes to it show up here.
        this.items = items;
    }

    public List<CommunityModel> getItems() {
        return items;
    }
}
