package com.is.android.views._start.flowapptype;

import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.views._start.StartFlowHelper;
import com.is.android.views._start.StartFlowMVP;
import com.is.android.views._start.StartFlowPresenter;

/**
 * Start flow for transit apps: onboarding, then sub-networks, then network, in that priority
 * order.
 */
public class StartFlowAppTransit implements StartFlowAppInterface {

    private StartFlowPresenter presenter;
    private StartFlowMVP.View view;

    public StartFlowAppTransit(StartFlowPresenter presenter, StartFlowMVP.View view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public void processStartApp() {

        if (StartFlowHelper.isFirstLaunch() && Parameters.hasOnboarding()) {
            // case Onboarding : first launch, show the onboarding
            view.showOnBoardingFragment();
        } else if (Parameters.hasSubNetworks(ISApp.getAppContext()) && !StartFlowHelper.hasCachedSubNetworks()) {
            // Case subNetworks exists but none have been fetch, we must fetch them
            presenter.loadSubNetworks();
        } else if (StartFlowHelper.hasCachedNetwork()) {
            // Case network is cached, we launch
            presenter.onNetworkLoaded();
        } else {
            // else we load it first
            presenter.loadNetwork();
        }
    }
}
