/*
 * Shows the signed-in user's loyalty point count in one text view. The count cached by the user
 * manager is shown at once, then the user service is asked for a fresh count by the user's email.
 * A successful answer updates the cache before the view, so the next opening starts from the newer
 * value. A failed request leaves the cached count on screen and is only logged.
 */
package com.is.android.views.user.profile.loyalty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.user.User;
import com.is.android.domain.user.UserLoyalty;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * Loyalty tab of the profile: the user's points, shown from the cache and refreshed from the
 * server.
 */
public class LoyaltyPointsFragment extends Fragment {

    /**
     * Set in onCreateView; every later write to it goes through showPoints.
     */
    private TextView points;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty_points_fragment, container, false);
        points = view.findViewById(R.id.loyalty_points);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached count is shown even when no user is signed in, and before any network call.
        showPoints(Contents.get().getUserManager().getLoyaltyPoints());
        User user = Contents.get().getUserManager().getUser();
        if (user == null) {
            return;
        }
        Contents.get().getUserService().getLoyaltyPoints(user.getEmail(), new Callback<UserLoyalty>() {
            @Override
            public void success(UserLoyalty userLoyalty, Response response) {
                if (userLoyalty == null) {
                    return;
                }
                Contents.get().getUserManager().setLoyaltyPoints(userLoyalty);
                // The answer can arrive after the fragment has left its activity, when
                // getResources in showPoints would throw, so only the cache is updated then.
                if (isAdded()) {
                    showPoints(userLoyalty.points);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A conversion error means the response body could not be parsed and is logged as
                // an error; network and HTTP failures are only warnings.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.w(error, "loyalty points not loaded");
                }
            }
        });
    }

    private void showPoints(int count) {
        // The count both picks the plural form and fills its placeholder, e.g. 1 gives the "one"
        // form with "1", and 12 gives the "other" form with "12".
        points.setText(getResources().getQuantityString(R.plurals.loyalty_points_count, count, count));
    }
}
