/*
 * Binds a CommunityModel to a list row: the name, an optional picture loaded with Picasso, and a
 * member icon, plus an accessibility description that mentions membership.
 */
package com.is.android.views.communities;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.squareup.picasso.Picasso;

/**
 * A community row: its picture and name, checked when the connected user is a member.
 */
public class CommunityViewHolder extends RecyclerView.ViewHolder {

    private final ImageView image;
    private final TextView name;
    private final ImageView memberIcon;

    public CommunityViewHolder(@NonNull View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.community_image);
        name = itemView.findViewById(R.id.community_name);
        memberIcon = itemView.findViewById(R.id.community_member_icon);
    }

    public void bind(CommunityModel communityModel) {
        Community community = communityModel.getCommunity();
        name.setText(community != null ? community.getName() : null);
        // Rows without an image URL hide the picture entirely, leaving its space to the name.
        if (community != null && !TextUtils.isEmpty(community.getImageUrl())) {
            image.setVisibility(View.VISIBLE);
            Picasso.get().load(community.getImageUrl()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        boolean member = communityModel.userHasThisCommunity();
        // INVISIBLE, unlike GONE, keeps the icon's space, so rows line up whether or not the user
        // is a member.
        memberIcon.setVisibility(member ? View.VISIBLE : View.INVISIBLE);
        // Reads back the text just set, so a null name gives an empty description.
        itemView.setContentDescription(member
                ? itemView.getContext().getString(R.string.community_member, name.getText())
                : name.getText());
    }
}
