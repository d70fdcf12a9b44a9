package com.is.android.views._start.flowapptype;

import com.is.android.Parameters;
import com.is.android.domain.network.NetworkIds;
import com.is.android.views._start.StartFlowHelper;
import com.is.android.views._start.StartFlowMVP;
import com.is.android.views.base.BaseView;

/**
 * Picks the first start step for the Boogi app type; exactly one branch runs per call, checked top
 * to bottom.
 */
public class StartFlowAppBoogi implements StartFlowAppInterface {

    private StartFlowMVP.Presenter<BaseView> presenter;
    private StartFlowMVP.View view;

    public StartFlowAppBoogi(StartFlowMVP.Presenter presenter, StartFlowMVP.View view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public void processStartApp() {
        // Case Boogi : if no network and onBoarding has already been viewed, we start network choice
        boolean isBoogi = NetworkIds.isNetworkUndefined() && StartFlowHelper.appNameBoogi();
        // if user has already seen onboarding but not chosen a boogi city
        if (StartFlowHelper.isFirstLaunch() && Parameters.hasOnboarding()) {
            view.showOnBoardingFragment();
        } else if (isBoogi) {
            view.startNetworkCitiesChoiceFragment();
        } else if (!StartFlowHelper.hasCachedNetwork()) {
            presenter.loadNetwork();
        } else if (StartFlowHelper.userLogged()) {
            // Case user is already logged : launch and network service
            view.startNetworkService();
            view.launchHome();
        } else {
            view.launchHome();
        }
    }
}
