/*
 * Fetches all ride-sharing parks from the instant service and drives the attached view through
 * loading, results and error states. Attaching a view starts the request at once, refreshView
 * repeats it, and the start, pause and stop hooks do nothing. The callbacks report to whichever
 * view is stored when the response arrives.
 */
package com.is.android.views.ridesharingparks;

import com.is.android.Contents;
import com.is.android.domain.ridesharing.RideSharingPark;
import com.is.android.domain.ridesharing.RideSharingParks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class RideSharingParkPresenter implements RideSharingParkMVP.Presenter<RideSharingParkMVP.View> {

    /**
     * The only state; it is set by attachView and read inside the asynchronous callbacks, so a
     * view must be attached before any request is made.
     */
    private RideSharingParkMVP.View ridesharingParkView;

    @Override
    public void attachView(RideSharingParkMVP.View view) {
        this.ridesharingParkView = view;
        getRideSharingParkView();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    private void getRideSharingParkView() {
        // Both callbacks call hideLoading, so each showLoading is matched whether the request
        // succeeds or fails.
        ridesharingParkView.showLoading();
        Contents.get().getInstantService().getRideSharingParks(new Callback<RideSharingParks>() {
            @Override
            public void success(RideSharingParks rideSharingParks, Response response) {
                ridesharingParkView.hideLoading();
                // The list goes straight to the view, so an empty result reaches
                // showRideSharingPark, not showEmptyResults.
                List<RideSharingPark> items = rideSharingParks.getParks();
                ridesharingParkView.showRideSharingPark(items);
            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion errors, where the response body could not be parsed, are logged;
                // other errors reach the view only through showError.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                ridesharingParkView.hideLoading();
                ridesharingParkView.showError(error.getMessage());
            }
        });
    }

    @Override
    public void refreshView() {
        getRideSharingParkView();
    }
}
