/*
 * Shows the list of communities and lets the user join or leave one, either from a profile screen
 * or as a step of registration. A CommunityPresenter is attached in onCreateView and started in
 * onStart, and it reports back through the CommunityMVP.View callbacks, which switch the
 * MultiStateView and refill the adapter. A row click chooses between leaving, an already-a-member
 * notice, joining directly and a validation activity for closed communities, and it updates the
 * cached user's community ids next to the presenter call. The Loginable listener, set through
 * newInstance, handles login and the next registration step.
 */
package com.is.android.views.communities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.user.profile.UserProfileTabFragment;
import com.is.android.views.user.register.Loginable;
import com.kennyc.view.MultiStateView;
import com.ncapdevi.fragnav.NavigationFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.util.ArrayList;
import java.util.List;

public class CommunitiesFragment extends NavigationFragment implements CommunityMVP.View {

    MultiStateView multiStateView;

    RecyclerView recyclerView;
    ViewGroup alreadyMemberLayout;
    View alreadyMemberButton;

    Button submitCommunityButton;

    CoordinatorLayout snackbarPosition;

    private CommunitiesAdapter adapter;
    private CommunityPresenter presenter;

    private Loginable listener;

    /**
     * When true, the submit button is shown and the already-member link is hidden.
     */
    private boolean isRegistrationStep;

    /**
     * Holds the last community in the list that the user belongs to, as found by the click
     * handler; used for the name in the already-has-community notice.
     */
    private Community userCommunity = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.communities_fragment, container, false);
        initViews(view);

        setHasOptionsMenu(true);
        presenter = new CommunityPresenter();
        presenter.attachView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommunitiesAdapter(onClickCommunity);
        recyclerView.setAdapter(adapter);
        // The already-member link shows only outside registration and only when a listener can
        // handle login.
        alreadyMemberLayout.setVisibility(listener != null && !isRegistrationStep ? View.VISIBLE : View.GONE);
        alreadyMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLogin();
                }
            }
        });
        submitCommunityButton.setVisibility(isRegistrationStep ? View.VISIBLE : View.GONE);
        // Starts disabled; communityAction enables it after a join, and confirming a leave
        // disables it again.
        submitCommunityButton.setEnabled(false);
        submitCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a one-second delay, goes home if Parameters.quickCreateAdView returns true
                // for this activity, and otherwise asks the listener to open quick ad creation;
                // without a listener nothing happens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (Parameters.quickCreateAdView(getActivity())) {
                                listener.showHome();
                            } else {
                                listener.quickCreateAd();
                            }
                        }
                    }
                }, 1000);
            }
        });
        return view;
    }

    private void initViews(View view) {
        multiStateView = view.findViewById(R.id.multi_states_container);
        recyclerView = view.findViewById(R.id.communities_recycler);
        alreadyMemberLayout = view.findViewById(R.id.alreadyMemberContainer);
        alreadyMemberButton = view.findViewById(R.id.alreadyMember);
        submitCommunityButton = view.findViewById(R.id.submit_community_button);
        snackbarPosition = view.findViewById(R.id.snackbarPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Requires the host to be an AppCompatActivity with a support action bar set, or this
        // throws.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public static CommunitiesFragment newInstance(Loginable listener) {
        CommunitiesFragment communitiesFragment = new CommunitiesFragment();
        communitiesFragment.setListener(listener);
        return communitiesFragment;
    }

    /**
     * Registration variant; the one-argument form leaves isRegistrationStep false.
     */
    public static CommunitiesFragment newInstance(Loginable listener, boolean isRegistrationStep) {
        CommunitiesFragment communitiesFragment = new CommunitiesFragment();
        communitiesFragment.setListener(listener);
        communitiesFragment.setIsRegistrationStep(isRegistrationStep);
        return communitiesFragment;
    }

    public void setListener(Loginable listener) {
        this.listener = listener;
    }

    public void setIsRegistrationStep(boolean isRegistrationStep) {
        this.isRegistrationStep = isRegistrationStep;
    }

    @Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        return new ToolbarOptions.Builder().setTitle(getString(R.string.communities)).build();
    }

    /**
     * One listener serves every row; getItemForItemView finds the tapped row from the clicked
     * view.
     */
    private View.OnClickListener onClickCommunity = new View.OnClickListener() {
        @Override
        public void onClick(View event) {
            // Scans every row, so the last one the user belongs to wins; if none matches, the
            // previous value of userCommunity stays.
            for (CommunityModel communityModel : adapter.getItems()) {
                if (communityModel.userHasThisCommunity()) {
                    userCommunity = communityModel.getCommunity();
                }
            }

            CommunityModel communityModel = getItemForItemView(event);
            Community community = null;

            if (communityModel != null) {
                community = communityModel.getCommunity();
            }

            if (null != community) {
                // The tapped community is already joined, so leaving asks for confirmation first.
                if (communityModel.userHasThisCommunity()) {
                    final Community finalCommunity = community;
                    new AlertDialog.Builder(getActivity())
                            .setPositiveButton(R.string.KEY_OK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    presenter.actionCommunity(CommunityMVP.Action.LEAVE, finalCommunity);
                                    // The cached user's id list changes at once, without waiting
                                    // for the presenter's answer.
                                    Contents.get().getUserManager().getUser().getCommunityIds().remove(finalCommunity.getId());
                                    if (getParentFragment() instanceof UserProfileTabFragment) {
                                        ((UserProfileTabFragment)getParentFragment()).refreshUserCover();
                                    }
                                    if (isRegistrationStep) {
                                        submitCommunityButton.setEnabled(false);
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.KEY_CANCEL, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .setMessage(getActivity().getString(R.string.question_leave_community, community.getName()))
                            .create()
                            .show();
                } else if (CommunityModel.userHasCommunity()) {
                    // Reached when the tapped community is not the user's but the class-level
                    // userHasCommunity check is true. The notice names userCommunity, or an empty
                    // name if the scan found none.
                    String communityName = userCommunity != null ? userCommunity.getName() : "";
                    new AlertDialog.Builder(getActivity())
                            .setPositiveButton(R.string.KEY_OK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .setMessage(getActivity().getString(R.string.already_has_community, communityName))
                            .create()
                            .show();
                } else if (community.isOpen()) {
                    // Open community: joins directly and adds its id to the cached user at once.
                    presenter.actionCommunity(CommunityMVP.Action.JOIN, community);

                    Contents.get().getUserManager().getUser().getCommunityIds().add(community.getId());
                    if (getParentFragment() instanceof UserProfileTabFragment) {
                        ((UserProfileTabFragment) getParentFragment()).refreshUserCover();
                    }
                } else {
                    // Closed community: membership must be validated first
                    Intent intent = new Intent(event.getContext(), CommunityValidationActivity.class);
                    intent.putExtra("community_id", community.getId());
                    intent.putExtra("community_name", community.getName());
                    intent.putExtra("member_ship_rule", community.getMembershipRule());
                    // Request code 301 is matched in onActivityResult. Result code RESULT_VALIDATED
                    // there means validation succeeded.
                    startActivityForResult(intent, 301);
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including the return from the validation activity.
        presenter.onStart();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu so that no options items show on this screen.
        menu.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isRegistrationStep) {
            // During registration the toolbar is reset to white with no title whenever any result
            // comes back, whatever its request code.
            Tools.configureToolbar((AppCompatActivity) getActivity(), R.id.toolbar, "", Tools.ToolbarMode.WHITE);
        }
        if (requestCode == 301) {
            if (resultCode == CommunityValidationActivity.RESULT_VALIDATED) {
                presenter.updateUserAfterValidation();
            }
        }
    }

    @Override
    public void showLoading() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void hideLoading() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void showCommunities(List<Community> communities) {
        // Wraps each Community in a new CommunityModel and replaces the adapter list, then
        // refreshes the whole list because setItems does not notify.
        List<CommunityModel> communityModels = new ArrayList<>();
        for (Community c : communities) {
            communityModels.add(new CommunityModel(c));
        }
        adapter.setItems(communityModels);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    @Override
    public void communityAction(CommunityMVP.Action action) {
        // JOIN shows the validation success message, and LEAVE shows the leave message.
        int msgId = (action == CommunityMVP.Action.JOIN) ?
                R.string.community_validation_community_success :
                R.string.success_community_leave;
        Tools.showSnack(snackbarPosition, getString(msgId), Snackbar.LENGTH_SHORT);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        if (isRegistrationStep) {
            // During registration the submit button follows the last action: enabled after a join,
            // disabled after a leave.
            submitCommunityButton.setEnabled(action == CommunityMVP.Action.JOIN);
        }
    }

    @Override
    public void errorCommunity(CommunityMVP.Action action, String s) {
        // Only a failed leave shows an error, and a failed join shows nothing; in both cases the
        // communities are fetched again, so the rows are rebuilt.
        if (action == CommunityMVP.Action.LEAVE) {
            Tools.showErrorSnack(snackbarPosition, getActivity().getString(R.string.error_leave_community), Snackbar.LENGTH_LONG);
        }
        presenter.fetchCommunities();
    }

    @Nullable
    private CommunityModel getItemForItemView(View view) {
        // Works from any view inside a row. Returns null when the view is in no row, when the row
        // has no adapter position (for example while it is being removed), or when the entry is
        // null.
        RecyclerView.ViewHolder vh = recyclerView.findContainingViewHolder(view);
        if (null != vh && null != adapter) {
            int position = vh.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return null;
            }
            CommunityModel communityModel = adapter.getItems().get(position);
            if (null == communityModel) {
                return null;
            }
            return communityModel;
        } else {
            return null;
        }
    }
}
