/*
 * Shows another user's profile read-only. createIntent stores the user id, and onCreate reads it,
 * hides the cover, preferences and vehicle views behind a progress bar, and hides their edit and
 * add controls. Each resume fetches the user by id. On success the three views are filled from the
 * result and revealed; on failure the progress bar is hidden and a toast shows the error.
 */
package com.is.android.views.user.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.user.User;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class UserPublicProfileActivity extends BaseActivity {
  /**
   * The constant's name differs from its stored key, which does not matter because createIntent
   * and onCreate both use this constant.
   */
  private static final String INTENT_USER_ID = "INTENT_USER_EMAIL";

  /**
   * Stays 0 when the intent has no extras, because getLong also returns 0 for a missing key, and
   * the request is then sent for id "0".
   */
  private long userId;

  private View progressBar;
  private UserRatingView userCover;
  private UserPreferencesView preferencesView;
  private UserVehicleView vehicleView;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_public_profile_activity);
    Tools.configureToolbar(this, R.id.toolbar);

    if (getIntent() != null && getIntent().getExtras() != null) {
      userId = getIntent().getExtras().getLong(INTENT_USER_ID);
    }

    progressBar = findViewById(R.id.progressBar);
    // The content views stay INVISIBLE until the first successful fetch reveals them.
    progressBar.setVisibility(View.VISIBLE);

    userCover = findViewById(R.id.user_rating_view);
    userCover.setVisibility(View.INVISIBLE);

    preferencesView = findViewById(R.id.infoPrefUser);
    preferencesView.setVisibility(View.INVISIBLE);

    vehicleView = findViewById(R.id.vehicleView);
    vehicleView.setVisibility(View.INVISIBLE);

    // Edit and add controls are hidden because this profile cannot be changed here.
    preferencesView.setEditPreferenceVisibility(false);
    vehicleView.setVehicleAddButtonVisibility(false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    fetchUser();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void fetchUser() {
    // Shown again on every resume, since each resume fetches the user again.
    progressBar.setVisibility(View.VISIBLE);

    Contents.get().getUserService().user(Long.toString(userId), new Callback<User>() {
      @Override
      public void success(User user, Response response) {
        progressBar.setVisibility(View.GONE);

        // Present user
        userCover.setUser(user);
        userCover.setOnlyUserAlias(user);
        userCover.setVisibility(View.VISIBLE);
        // Points are not shown on a public profile.
        userCover.enableDisplayPoint(false);

        // Present vehicle
        vehicleView.setVehicleId(0);
        vehicleView.setVehicle(user);
        vehicleView.setVisibility(View.VISIBLE);

        // Present preferences
        preferencesView.setPreferences(user);
        preferencesView.setVisibility(View.VISIBLE);

      }

      @Override
      public void failure(RetrofitError error) {
        // Only conversion errors are logged; every failure still ends with the toast below.
        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
          Timber.e(error);
        }
        progressBar.setVisibility(View.GONE);
        // The error's text is appended to the message.
        Tools.toast(UserPublicProfileActivity.this, getString(R.string.user_profile_loading_error) + " " + error);
      }
    });
  }

  /**
   * Only the user's id goes into the intent, and the full user is fetched again on resume.
   */
  public static Intent createIntent(Activity context, User user) {
    Intent i = new Intent(context, UserPublicProfileActivity.class);
    i.putExtra(INTENT_USER_ID, user.getId());
    return i;
  }
}
