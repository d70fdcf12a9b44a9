/*
 * Contract between the events presenter and the screen that shows events: the view moves through
 * loading, result, empty and error states, and the presenter can be asked to reload.
 */
package com.is.android.views.events;

import com.is.android.domain.network.location.event.Event;
import com.is.android.views.base.BasePresenter;
import com.is.android.views.base.BaseView;
import com.is.android.views.communities.Community;

import java.util.List;

public interface EventMVP {
    interface Presenter<V extends BaseView> extends BasePresenter<View> {
       void refreshView();
    }

    interface View extends BaseView {
        void hideLoading();
        void showEmptyResults();
        void showLoading();
        void showEvents(List<Event> events, List<Community> communities);
        void showError(String message);
    }
}
