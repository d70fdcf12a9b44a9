/*
 * Loads events for the events screen and drives its view through loading, results and error
 * states. Attaching a view starts a load, and refreshView repeats it. Events are fetched first;
 * when the network enables communities, communities are fetched next and both are shown together,
 * so a failure in either call ends in the view's error state.
 */
package com.is.android.views.events;

import com.is.android.Contents;
import com.is.android.domain.EventsResponse;
import com.is.android.views.communities.Community;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class EventPresenter implements EventMVP.Presenter<EventMVP.View> {

    private String eventType;
    private EventMVP.View eventView;

    public EventPresenter(String eventType) {
        this.eventType = eventType;
    }

    /**
     * The lifecycle hooks do nothing; loading happens only in attachView and refreshView.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void attachView(EventMVP.View view) {
        eventView = view;
        getEvents();
    }

    private void getEvents() {
        eventView.showLoading();
        String communityId = null;
        // Only private events for a logged-in user are scoped to the user's community id; in every
        // other case the id stays null.
        if (eventType.equals("PRIVATE_EVENT") && Contents.get().getUserManager().userLogged()) {
            communityId = Contents.get().getUserManager().getUser().getCommunityId();
        }
        Contents.get().getInstantService().getEvents(communityId, new Callback<EventsResponse>() {
            @Override
            public void success(EventsResponse events, Response response) {
                if (Contents.get().getNetwork().enableCommunities()) {
                    Contents.get().getUserService().getCommunities(new Callback<List<Community>>() {
                        @Override
                        public void success(List<Community> communities, Response response) {
                            eventView.hideLoading();
                            eventView.showEvents(events.getEvents(), communities);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Conversion errors, where the response could not be parsed, are
                            // logged at error level, and other failures at debug level.
                            if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                                Timber.e(error);
                            } else {
                                Timber.d(error);
                            }
                            eventView.hideLoading();
                            eventView.showError(error.getMessage());
                        }
                    });
                } else {
                    eventView.hideLoading();
                    eventView.showEvents(events.getEvents(), null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Unlike the communities call, this one logs only conversion errors; other
                // failures just reach the view as an error message.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                eventView.hideLoading();
                eventView.showError(error.getMessage());
            }
        });
    }

    @Override
    public void refreshView() {
        // Needs an attached view, since getEvents calls it straight away.
        getEvents();
    }
}
