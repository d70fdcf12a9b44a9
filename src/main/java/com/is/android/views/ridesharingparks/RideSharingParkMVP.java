/*
 * Contract between the park map screen and its presenter: the view offers loading, result, empty
 * and error callbacks, and the presenter adds refreshView to the base presenter's attach and
 * lifecycle methods.
 */
package com.is.android.views.ridesharingparks;

import com.is.android.domain.ridesharing.RideSharingPark;
import com.is.android.views.base.BasePresenter;
import com.is.android.views.base.BaseView;

import java.util.List;

public interface RideSharingParkMVP {

    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        void showRideSharingPark(List<RideSharingPark> items);

        void showEmptyResults();

        void showError(String message);
    }

    interface Presenter<V extends BaseView> extends BasePresenter<View> {

        public void refreshView();
    }
}
