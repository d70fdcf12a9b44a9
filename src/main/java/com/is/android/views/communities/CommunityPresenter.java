/*
 * Loads the community list, and joins or leaves a community for the connected user, reporting each
 * step to an attached view. The view is called only while it is attached and between onStart and
 * onStop, so each service callback checks hasView again when its answer arrives. fetchCommunities
 * shows loading, then hides it and shows either the list or an error. actionCommunity calls the
 * join or leave service and ends in onActionDone or onActionError. updateUserAfterValidation
 * reloads the user into UserManager before fetching the list again.
 */
package com.is.android.views.communities;

import com.is.android.Contents;
import com.is.android.data.remote.request.CheckCommunityCodeRequest;
import com.is.android.domain.user.User;
import com.is.android.domain.user.datasource.UserManager;

import java.util.List;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * Loads the communities and joins or leaves one for the connected user.
 */
public class CommunityPresenter implements CommunityMVP.Presenter<CommunityMVP.View> {

    private CommunityMVP.View view;
    /**
     * Set in onStart and cleared in onStop; together with view, it decides whether a result may
     * reach the screen.
     */
    private boolean started;

    @Override
    public void attachView(CommunityMVP.View view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        // Set before fetching so that the loading indicator of this first fetch is shown.
        started = true;
        fetchCommunities();
    }

    @Override
    public void onPause() {
        // Nothing is paused: pending answers are dropped once stopped.
    }

    @Override
    public void onStop() {
        started = false;
    }

    /**
     * Needs both an attached view and a started presenter; answers that arrive after onStop or
     * before attachView are dropped, and failures are only logged.
     */
    private boolean hasView() {
        return view != null && started;
    }

    @Override
    public void fetchCommunities() {
        if (hasView()) {
            view.showLoading();
        }
        Contents.get().getUserService().getCommunities(new Callback<List<Community>>() {
            @Override
            public void success(List<Community> communities, Response response) {
                if (hasView()) {
                    view.hideLoading();
                    view.showCommunities(communities);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.w(error);
                if (hasView()) {
                    view.hideLoading();
                    view.showError();
                }
            }
        });
    }

    @Override
    public void actionCommunity(final CommunityMVP.Action action, Community community) {
        UserManager userManager = Contents.get().getUserManager();
        User user = userManager.getUser();
        // Without a connected user or a community nothing is sent, and the view gets the action
        // with a null message.
        if (user == null || community == null) {
            if (hasView()) {
                view.errorCommunity(action, null);
            }
            return;
        }
        // Any action other than JOIN leaves the community.
        if (action == CommunityMVP.Action.JOIN) {
            CheckCommunityCodeRequest request = new CheckCommunityCodeRequest();
            // The join request body carries only the user's email; the username and community id
            // go in the call itself.
            request.email = user.getEmail();
            Contents.get().getUserService().joinOpenCommunity(user.getUsername(), community.getId(), request, new ResponseCallback() {
                @Override
                public void success(Response response) {
                    onActionDone(action);
                }

                @Override
                public void failure(RetrofitError error) {
                    onActionError(action, error);
                }
            });
        } else {
            Contents.get().getUserService().leaveCommunity(user.getUsername(), community.getId(), new Callback<Response>() {
                @Override
                public void success(Response body, Response response) {
                    onActionDone(action);
                }

                @Override
                public void failure(RetrofitError error) {
                    onActionError(action, error);
                }
            });
        }
    }

    private void onActionDone(CommunityMVP.Action action) {
        if (hasView()) {
            view.communityAction(action);
        }
    }

    /**
     * The view receives the RetrofitError message, which may be null.
     */
    private void onActionError(CommunityMVP.Action action, RetrofitError error) {
        Timber.w(error);
        if (hasView()) {
            view.errorCommunity(action, error.getMessage());
        }
    }

    /**
     * Reloads the connected user, whose communities changed on the server, then the list.
     */
    @Override
    public void updateUserAfterValidation() {
        final UserManager userManager = Contents.get().getUserManager();
        User user = userManager.getUser();
        // With no connected user there is nothing to reload, so only the list is fetched.
        if (user == null) {
            fetchCommunities();
            return;
        }
        Contents.get().getUserService().user(user.getUsername(), new Callback<User>() {
            @Override
            public void success(User updatedUser, Response response) {
                userManager.setUser(updatedUser);
                fetchCommunities();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the stored user is kept and the list is still fetched, so the
                // membership marks may show the state from before validation.
                Timber.w(error);
                fetchCommunities();
            }
        });
    }
}
