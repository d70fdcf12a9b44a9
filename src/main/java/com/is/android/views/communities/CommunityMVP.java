/*
 * Contract between the communities screen and its presenter. The presenter loads the communities
 * and carries out join and leave, then reports back through the view callbacks with the Action it
 * attempted.
 */
package com.is.android.views.communities;

import com.is.android.views.base.BasePresenter;
import com.is.android.views.base.BaseView;

import java.util.List;

public interface CommunityMVP {
    enum Action {
        JOIN,
        LEAVE
    }

    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void showCommunities(List<Community> communities);

        void showError();

        void communityAction(Action action);

        /**
         * The message is passed along, but CommunitiesFragment does not use it.
         */
        void errorCommunity(Action action, String message);
    }

    interface Presenter<V extends BaseView> extends BasePresenter<CommunityMVP.View> {
        void fetchCommunities();

        void actionCommunity(Action action, Community community);

        void updateUserAfterValidation();
    }

}
