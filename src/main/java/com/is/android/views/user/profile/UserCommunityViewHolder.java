/*
 * Holds the image and two text views of a community row, looked up once in the constructor.
 * bindView loads the community image with Picasso and sets the name, while the description is
 * always shown as "-".
 */
package com.is.android.views.user.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.views.communities.Community;
import com.squareup.picasso.Picasso;

public class UserCommunityViewHolder {
  private ImageView image;
  private TextView name;
  private TextView description;

  public UserCommunityViewHolder(View view) {
    this.image = view.findViewById(R.id.communityImage);
    this.name = view.findViewById(R.id.communityName);
    this.description = view.findViewById(R.id.communityDescription);
  }

  public void bindView(Community community) {
    Picasso.get().load(community.getImageUrl()).into(this.image);
    this.name.setText(community.getName());
    this.description.setText("-");
  }
}
