/*
 * Lists communities so the user can join or leave one, either as the last registration step or
 * elsewhere, depending on isRegistrationStep. A CommunityPresenter fetches the list and performs
 * join and leave actions, reporting back through the CommunityMVP.View methods, which drive the
 * loading state, the adapter and snackbars. The click listener decides per item whether to leave,
 * refuse, join directly or open a validation screen, and it updates the user's community id list
 * locally at once; errorCommunity rolls a failed join back and refetches. In registration mode the
 * submit button is enabled only after a successful join and finishes the flow.
 */
package com.is.android.views.authentication.registration.fragments.communities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.authentication.registration.RegistrationManagerActivity;
import com.is.android.views.authentication.registration.callbacks.RegistrationFlowCallback;
import com.is.android.views.authentication.registration.fragments.RegistrationFlowBaseFragment;
import com.is.android.views.communities.Community;
import com.is.android.views.communities.CommunityMVP;
import com.is.android.views.communities.CommunityModel;
import com.is.android.views.communities.CommunityPresenter;
import com.is.android.views.communities.CommunitiesAdapter;
import com.is.android.views.communities.CommunityValidationActivity;
import com.is.android.views.user.profile.UserProfileTabFragment;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

public  class CommunitiesFragment extends  RegistrationFlowBaseFragment<RegistrationFlowCallback>  implements CommunityMVP.View {

    /**
     * Refreshed from the adapter on each click and used only to name the current community in the
     * already-has-a-community dialog.
     */
    Community userCommunity = null;
    /**
     * Set when an open community is joined, so a failed join can be rolled back in errorCommunity.
     */
    private Community pendingJoinCommunity = null;
    ViewGroup alreadyMemberLayout;
    MultiStateView multiStateView;
    RecyclerView recyclerView;
    CommunityPresenter presenter;
    CoordinatorLayout snackbarPosition;
    CommunitiesAdapter adapter;
    private View.OnClickListener onClickCommunity = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // If several items report membership, the last one wins.
            for (CommunityModel communityModel : adapter.getItems()) {
                if (communityModel.userHasThisCommunity()) {
                    userCommunity = communityModel.getCommunity();
                }
            }
            // Null when the view is no longer bound to an adapter position; the click then does
            // nothing.
            final CommunityModel item = CommunitiesFragment.this.getItemForItemView(v);
            final Community community = item != null ? item.getCommunity() : null;

            if (community != null) {
                if (item.userHasThisCommunity()) {
                    final Community oldCommunity = community;
                    new AlertDialog.Builder(getActivity())
                            .setPositiveButton(R.string.KEY_OK, (di, ing) -> {
                                presenter.actionCommunity(CommunityMVP.Action.LEAVE, oldCommunity);
                                // The id is removed locally at once, without waiting for the
                                // presenter's result.
                                Contents.get().getUserManager().getUser().getCommunityIds().remove(oldCommunity.getId());
                                if (getParentFragment() instanceof UserProfileTabFragment)
                                    ((UserProfileTabFragment)getParentFragment()).refreshUserCover();
                                // In registration mode, leaving disables the submit button so the
                                // flow cannot finish without a community.
                                if (isRegistrationStep)
                                    submitCommunityButton.setEnabled(false);
                                di.dismiss();
                            })
                            .setNegativeButton(R.string.KEY_CANCEL, (di, ing) -> di.dismiss())
                            .setMessage(getString(R.string.question_leave_community, community.getName()))
                            .create()
                            .show();
                } else if (CommunityModel.userHasCommunity()){
                    // Falls back to an empty name when no listed item was marked as the user's.
                    final String comName = userCommunity != null ? userCommunity.getName() : "";
                    new AlertDialog.Builder(getActivity())
                            .setPositiveButton(R.string.KEY_OK, (di, ing) -> {
                                di.dismiss();
                            })
                            .setMessage(getString(R.string.already_has_community, comName))
                            .create()
                            .show();
                } else if(community.isOpen()) {
                    pendingJoinCommunity = community;
                    presenter.actionCommunity(CommunityMVP.Action.JOIN, community);
                    // The id is added before the presenter answers; if the join fails,
                    // errorCommunity removes it again through pendingJoinCommunity.
                    Contents.get().getUserManager().getUser().getCommunityIds().add(community.getId());
                    if (getParentFragment() instanceof UserProfileTabFragment)
                        ((UserProfileTabFragment)getParentFragment()).refreshUserCover();
                } else {
                    // Communities that are neither joined nor open need validation; the result
                    // comes back in onActivityResult under this request code.
                    Intent i = new Intent(v.getContext(), CommunityValidationActivity.class);
                    i.putExtra("community_id", community.getId());
                    i.putExtra("community_name", community.getName());
                    i.putExtra("member_ship_rule", community.getMembershipRule());
                    // Request code 301: community validation
                    startActivityForResult(i, 301);
                }
            }
        }
    };
    boolean isRegistrationStep;
    View alreadyMemberButton;
    Button submitCommunityButton;


    /**
     * The type bound requires the activity to be both a RegistrationManagerActivity and a
     * RegistrationFlowCallback; the flag is set here, before the view exists, because init reads
     * it.
     */
    public static <L extends RegistrationManagerActivity & RegistrationFlowCallback>  CommunitiesFragment newInstance(final L activity, final boolean isRegistrationStep) {
        CommunitiesFragment frag = newInstance(CommunitiesFragment.class, activity);
        frag.setIsRegistrationStep(isRegistrationStep);
        return frag;
    }



    @Override
    protected void onSubmit(){
        // Both the already-member button and the submit button end here, telling the flow that
        // registration is finished.
        manager.onRegistrationDone();
    }

    @Override
    protected String getSubmitLabel() {
        return null;
    }

    @Override
    protected boolean hasSubmitButton() {
        // This fragment draws its own buttons, so the shared submit button is turned off and no
        // label is needed.
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.communities_fragment;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.choose_community);
    }

    @Override
    protected void init() {
        initViews(rootView);
        presenter = new CommunityPresenter();
        presenter.attachView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommunitiesAdapter(onClickCommunity);
        recyclerView.setAdapter(adapter);
        // Registration mode shows only the submit button, disabled until a join succeeds;
        // otherwise only the already-member container is shown.
        alreadyMemberLayout.setVisibility(isRegistrationStep ? View.GONE : View.VISIBLE);
        alreadyMemberButton.setOnClickListener(v -> onSubmit());
        submitCommunityButton.setVisibility(isRegistrationStep ? View.VISIBLE : View.GONE);
        submitCommunityButton.setEnabled(false);
        submitCommunityButton.setOnClickListener(v -> onSubmit());
    }

    private void initViews(View root) {
        multiStateView = root.findViewById(R.id.multi_states_container);
        recyclerView = root.findViewById(R.id.communities_recycler);
        alreadyMemberLayout = root.findViewById(R.id.alreadyMemberContainer);
        alreadyMemberButton = root.findViewById(R.id.alreadyMember);
        submitCommunityButton = root.findViewById(R.id.submit_community_button);
        snackbarPosition = root.findViewById(R.id.snackbarPosition);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    protected boolean validate() {
        // Always true because progress is controlled by submitCommunityButton instead.
        return true;
    }

    public void setIsRegistrationStep(boolean isRegistrationStep) {
        this.isRegistrationStep = isRegistrationStep;
    }

    @Override
    public void onStart() {
        super.onStart();
        // presenter is created in init, which the base class calls from onCreateView, so it exists
        // by onStart.
        presenter.onStart();
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if(isRegistrationStep) {
            // Whatever the request, registration mode reconfigures the toolbar as white with an
            // empty title.
            Tools.configureToolbar((AppCompatActivity) getActivity(), R.id.toolbar, "", Tools.ToolbarMode.WHITE);
        }
        // 301: community validation request
        if(request == 301 && result == CommunityValidationActivity.RESULT_VALIDATED) {
            // Only a validated result refreshes the user; any other result changes nothing here.
            presenter.updateUserAfterValidation();
        }
    }

    // region CommunityMVP.View methods
    @Override
    public void showLoading() {
        multiStateView.setViewState(com.kennyc.view.MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void hideLoading() {
        multiStateView.setViewState(com.kennyc.view.MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void showCommunities(List<Community> result) {
        // Each community is wrapped in a CommunityModel, and the whole list is replaced and
        // redrawn.
        List<CommunityModel> items = new ArrayList<>();
        for (Community com : result) {
            items.add(new CommunityModel(com));
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        multiStateView.setViewState(com.kennyc.view.MultiStateView.VIEW_STATE_ERROR);
    }

    @Override
    public void communityAction(CommunityMVP.Action action) {
        // JOIN shows the join success text; any other action shows the leave text.
        Tools.showSnack(snackbarPosition, getString(action == CommunityMVP.Action.JOIN ? R.string.community_validation_community_success : R.string.success_community_leave), Snackbar.LENGTH_SHORT);
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if(isRegistrationStep) {
            // A successful leave disables the button, and a successful join enables it.
            submitCommunityButton.setEnabled(action == CommunityMVP.Action.JOIN);
        }
    }

    @Override
    public void errorCommunity(CommunityMVP.Action action, String message) {
        if (action == CommunityMVP.Action.LEAVE) {
            Tools.showErrorSnack(snackbarPosition, getString(R.string.error_leave_community), Snackbar.LENGTH_LONG);
        }
        // The id added on click is removed and the pending marker cleared, so a later error does
        // not remove it twice.
        if (action == CommunityMVP.Action.JOIN && pendingJoinCommunity != null) {
            Contents.get().getUserManager().getUser().getCommunityIds().remove(pendingJoinCommunity.getId());
            pendingJoinCommunity = null;
            if (getParentFragment() instanceof UserProfileTabFragment)
                ((UserProfileTabFragment)getParentFragment()).refreshUserCover();
        }
        // The list is fetched again after any error, so the displayed items are reloaded from the
        // presenter.
        presenter.fetchCommunities();
    }
    // endregion

    // region "Recycler View" tool methods
    @Nullable
    final CommunityModel getItemForItemView(View view) {
        // Returns null when the view is not inside a holder, when no adapter exists, when the
        // holder has no position (NO_POSITION, as while its item is being removed), or when the
        // stored item is null.
        RecyclerView.ViewHolder vh = recyclerView.findContainingViewHolder(view);
        if (vh == null || adapter == null) {
            return null;
        }

        int position = vh.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }

        CommunityModel item = adapter.getItems().get(position);
        if (item == null) {
            return null;
        }

        return item;
    }
    // endregion
}
