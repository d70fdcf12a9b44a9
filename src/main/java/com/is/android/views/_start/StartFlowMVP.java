/*
 * Contract between StartFlowActivity, as View, and StartFlowPresenter, as Presenter. The presenter
 * drives loading of the network and sub-networks. It calls View methods to change screens, show
 * errors, start the network service or leave. Through getContext and getIntent it reaches Android
 * objects without depending on the activity type.
 */
package com.is.android.views._start;

import android.content.Context;
import android.content.Intent;

import com.is.android.domain.network.SubNetwork;
import com.is.android.views.base.BasePresenter;
import com.is.android.views.base.BaseView;

import java.util.List;

public interface StartFlowMVP {

    interface View extends BaseView {

        Context getContext();

        Intent getIntent();

        void processStartApp();

        void launchActivity(Intent intent);

        void launchHome();

        void showErrorDialog();

        void startNetworkService();

        void configure(String tag, StartFlowFragmentInterface startFlowFragmentInterface);

        void startNetworkCitiesChoiceFragment();

        void showOnBoardingFragment();

        void showSubNetworksSelectionFragment(List<SubNetwork> subNetworks);
    }

    interface Presenter<V extends BaseView> extends BasePresenter<View> {

        void loadNetwork();

        void loadSubNetworks();

        void onNetworkLoaded();

        void onSubNetworksLoaded(List<SubNetwork> subNetworks);
    }
}
