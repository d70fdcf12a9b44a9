/*
 * Shows a user's profile header: a circular photo, a display name, an optional rating bar with its
 * count, a community name and a loyalty-points box. Every constructor inflates the layout once.
 * After that, setUser, setLightUser or setOnlyUserAlias fill the same child views by id, so a
 * later call changes only the views it touches. setUser also asks the user service for the
 * community, and a Retrofit callback writes its name once the reply arrives.
 */
package com.is.android.views.user.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.layouts.RatingBarLayout;
import com.is.android.components.view.picassotransformation.CircleTransformation;
import com.is.android.domain.user.User;
import com.is.android.domain.user.UserRating;
import com.is.android.tools.StringTools;
import com.is.android.views.communities.Community;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class UserRatingView extends RelativeLayout {

  public UserRatingView(Context context) {
    super(context);
    init(context);
  }

  public UserRatingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public UserRatingView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Inflates user_rating_view into this layout, so every findViewById below searches these
   * children; all three constructors end here.
   */
  private void init(Context context) {
    inflate(context, R.layout.user_rating_view, this);
  }

  public void setUser(final User user) {
    final ImageView profileImage = findViewById(R.id.user_photo);
    // With no image URL nothing is loaded, so the photo keeps what the layout or an earlier call
    // set. NO_CACHE makes Picasso fetch from the network rather than its disk cache, a failed load
    // falls back to ic_user_image, and CircleTransformation crops the bitmap to a circle.
    if (StringTools.isNotEmpty(user.getImageUrl())) {
      Picasso.get()
        .load(user.getImageUrl())
        .networkPolicy(NetworkPolicy.NO_CACHE)
        .error(R.drawable.ic_user_image)
        .transform(new CircleTransformation())
        .into(profileImage);
    }

    // The full name is used only when both first and last name are non-empty; with neither that
    // pair nor an alias, the name view is left untouched.
    if (StringTools.isNotEmpty(user.getFirstname()) && StringTools.isNotEmpty(user.getLastname())) {
      ((TextView) findViewById(R.id.user_nom)).setText(user.getName());
    } else if (StringTools.isNotEmpty(user.getAlias())) {
      ((TextView) findViewById(R.id.user_nom)).setText(user.getAlias());
    }

    RatingBarLayout userRatingBarLayout = findViewById(R.id.user_ratingbar);
    // A missing rating hides only the bar; the count view and this layout's own visibility stay as
    // they were.
    if (user.getRatingUser() != null) {
      final UserRating userRating = user.getRatingUser();
      userRatingBarLayout.setScore(userRating.getRate());
      userRatingBarLayout.setVisibility(VISIBLE);

      final TextView userNbRating = findViewById(R.id.user_nb_rating);
      userNbRating.setVisibility(VISIBLE);
      // A rating with count 0 hides both the bar and the count, even though the score was just
      // set; count 3 instead shows the bar and the user_profile_rates text formatted with 3.
      if (user.getRatingUser().getCount() > 0) {
        userNbRating.setText(getResources().getString(R.string.user_profile_rates, userRating.getCount()));
      } else {
        userNbRating.setVisibility(GONE);
        userRatingBarLayout.setVisibility(GONE);
      }

      // Only the non-null rating branch forces this whole layout visible.
      setVisibility(VISIBLE);
    } else {
      findViewById(R.id.user_ratingbar).setVisibility(GONE);
    }

    if (user.hasCommunity()) {

      // Retrofit delivers success or failure after setUser has returned, so the community view
      // appears only once the name arrives.
      Contents.get().getUserService().getCommunity(user.getCommunityId(), new Callback<Community>() {
        @Override
        public void success(Community community, Response response) {
          findViewById(R.id.user_communities).setVisibility(VISIBLE);
          ((TextView) findViewById(R.id.user_communities)).setText(community.getName());
        }

        @Override
        public void failure(RetrofitError error) {
          // Conversion errors (a reply that could not be parsed) are logged at error level and
          // other kinds at debug level; the community view keeps its previous state either way.
          if (error.getKind() == RetrofitError.Kind.CONVERSION) {
            Timber.e(error);
          } else {
            Timber.d(error);
          }

        }
      });
    } else {
      findViewById(R.id.user_communities).setVisibility(GONE);
    }

    final View pointsContainer = findViewById(R.id.pointsContainer);
    // The points come from the user manager, not from the user passed in. When the network
    // disables loyalty points the box is INVISIBLE, so it still takes its space.
    if (Contents.get().getNetwork().enableLoyaltyPoints()) {
      ((TextView) findViewById(R.id.points)).setText(Integer.toString(Contents.get().getUserManager().getLoyaltyPoints()));
      pointsContainer.setVisibility(VISIBLE);
    } else {
      pointsContainer.setVisibility(INVISIBLE);
    }
  }

  /**
   * Overrides the points visibility chosen in setUser, so call it after setUser or that call
   * resets it.
   */
  public void enableDisplayPoint(boolean enable) {
    int pointViewVisibility = (enable) ? VISIBLE : INVISIBLE;
    findViewById(R.id.pointsContainer).setVisibility(pointViewVisibility);
  }

  /**
   * Changes only the name text, not the count or community texts.
   */
  public void setUserTextColor(int color) {
    ((TextView) findViewById(R.id.user_nom)).setTextColor(color);
  }

  /**
   * Shows only the user's photo and alias; the rating is hidden.
   */
  public void setLightUser(User user) {
    // Unlike setUser, a missing URL loads the placeholder drawable through the same circle crop,
    // so the photo is always replaced.
    final ImageView profileImage = findViewById(R.id.user_photo);
    if (StringTools.isNotEmpty(user.getImageUrl())) {
      Picasso.get()
        .load(user.getImageUrl())
        .networkPolicy(NetworkPolicy.NO_CACHE)
        .error(R.drawable.ic_user_image)
        .transform(new CircleTransformation())
        .into(profileImage);
    } else {
      Picasso.get()
        .load(R.drawable.ic_user_image)
        .networkPolicy(NetworkPolicy.NO_CACHE)
        .transform(new CircleTransformation())
        .into(profileImage);
    }
    ((TextView) findViewById(R.id.user_nom)).setText(user.getAlias());

    final TextView userNbRating = findViewById(R.id.user_nb_rating);
    final RatingBarLayout userRatingBarLayout = findViewById(R.id.user_ratingbar);
    userNbRating.setVisibility(GONE);
    userRatingBarLayout.setVisibility(GONE);
  }

  /**
   * The alias is preferred. Otherwise it shows the first name plus the last name's initial: "Ann"
   * and "Lee" give "Ann L.". With neither, the name view is unchanged.
   */
  public void setOnlyUserAlias(User user) {
    if (StringTools.isNotEmpty(user.getAlias())) {
      ((TextView) findViewById(R.id.user_nom)).setText(user.getAlias());
    } else if (StringTools.isNotEmpty(user.getFirstname()) && StringTools.isNotEmpty(user.getLastname())) {
      String firstnameInitial = user.getFirstname() + " " + user.getLastname().charAt(0) + ".";
      ((TextView) findViewById(R.id.user_nom)).setText(firstnameInitial);
    }
  }

}
