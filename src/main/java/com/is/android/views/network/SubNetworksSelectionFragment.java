/*
 * Lets the user pick sub networks of the current network, from a list given to newInstance or,
 * when none was given, from a fetch to the instant service. The grid adapter reports each check
 * and uncheck here, and subNetworkListChecked collects them without duplicate ids; the validate
 * button stays disabled while that list is empty. Validating stores the selection in Contents,
 * then either passes it to the start-flow presenter or, outside that flow, updates alert
 * subscriptions when enabled and goes back. onDestroyView drops the list, so a recreated view
 * fetches it again.
 */
package com.is.android.views.network;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.itemdecoration.DividerGridLayoutItemDecoration;
import com.is.android.domain.alerting.AlertingCompat;
import com.is.android.domain.network.SubNetwork;
import com.is.android.domain.network.SubNetworksResponse;
import com.is.android.views._start.StartFlowFragmentInterface;
import com.is.android.views._start.StartFlowMVP;
import com.is.android.views._start.StartFlowPresenter;
import com.ncapdevi.fragnav.BottomBarOptions;
import com.ncapdevi.fragnav.NavigationFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class SubNetworksSelectionFragment extends NavigationFragment implements SubNetworksSelectionAdapter.ItemClickListener, StartFlowFragmentInterface {

    private List<SubNetwork> subNetworkList;
    /**
     * Current selection, kept free of duplicate ids; created in the constructor so adapter
     * callbacks always find a list.
     */
    private List<SubNetwork> subNetworkListChecked;

    private Context context;
    private RecyclerView recyclerView;
    private Button buttonValid;

    private StartFlowPresenter startFlowPresenter;
    private StartFlowMVP.View startFlowActionInterface;

    @Override
    @Nullable
    public ToolbarOptions hasToolbar() {
        return new ToolbarOptions.Builder().setTitle(getString(R.string.nav_subnetworks)).build();
    }

    @Override
    @Nullable
    public BottomBarOptions hasBottomBar() {
        return new BottomBarOptions.Builder().build();
    }

    public static SubNetworksSelectionFragment newInstance(List<SubNetwork> subNetworkList) {
        SubNetworksSelectionFragment fragment = new SubNetworksSelectionFragment();
        // Stored on the instance rather than in arguments, so it lives only in this object and is
        // cleared by onDestroyView.
        fragment.subNetworkList = subNetworkList;
        return fragment;
    }

    public SubNetworksSelectionFragment() {
        subNetworkListChecked = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only hosts implementing StartFlowMVP.View get the start-flow hooks; elsewhere
        // startFlowActionInterface stays null and onActivityCreated does nothing extra.
        if (context instanceof StartFlowMVP.View) {
            startFlowActionInterface = (StartFlowMVP.View) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (startFlowActionInterface != null) {
            startFlowActionInterface.configure("sub_networks_fragment", this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subnetworks_selection_fragment, container, false);
        // The presenter exists only inside the start flow, and its presence later decides what
        // validation does.
        if (getActivity() instanceof StartFlowMVP.View) {
            startFlowPresenter = new StartFlowPresenter();
            startFlowPresenter.attachView((StartFlowMVP.View) getActivity());
        }
        // Captured before initViews and initRecyclerView, which both use it.
        context = getContext();
        initViews(view);
        // A null list means nothing was passed in, so the grid is built only once the fetch
        // succeeds.
        if (subNetworkList == null) {
            retreiveSubNetworks();
        } else {
            initRecyclerView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            getActivity().invalidateOptionsMenu();
        }
        // Rebuilding here does not stack divider decorations, because initRecyclerView removes
        // the earlier ones first.
        if (subNetworkList != null) {
            initRecyclerView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the list makes the next onCreateView fetch it again.
        subNetworkList = null;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        buttonValid = (Button) view.findViewById(R.id.button_valid);
        buttonValid.setOnClickListener(c -> onValidButtonClicked());
        // Sets the button from the current selection: disabled and half transparent while it is
        // empty.
        validButtonState();
    }

    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // Removes every decoration first so repeated calls keep exactly the two divider
        // decorations, one per orientation value 0 and 1.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new DividerGridLayoutItemDecoration(context, ContextCompat.getDrawable(context, R.drawable.subnetworks_divider), 0));
        recyclerView.addItemDecoration(new DividerGridLayoutItemDecoration(context, ContextCompat.getDrawable(context, R.drawable.subnetworks_divider), 1));
        recyclerView.setLayoutManager(gridLayoutManager);

        // The pre-selected list comes from Contents, so saved choices are checked and, through the
        // adapter's binding, re-added to subNetworkListChecked.
        SubNetworksSelectionAdapter subNetworksSelectionAdapter = new SubNetworksSelectionAdapter(context, subNetworkList, Contents.get().getSubNetworkList(), this);
        recyclerView.setAdapter(subNetworksSelectionAdapter);
    }

    @Override
    public void itemSelected(SubNetwork subNetwork) {
        // Skips a sub network whose id is already present, so rebinding a checked tile does not
        // add it twice.
        for (SubNetwork sub : subNetworkListChecked) {
            if (sub.getId().equals(subNetwork.getId())) {
                return;
            }
        }
        subNetworkListChecked.add(subNetwork);
        validButtonState();
    }

    @Override
    public void itemUnselected(SubNetwork subNetwork) {
        for (SubNetwork sub : subNetworkListChecked) {
            if (sub.getId().equals(subNetwork.getId())) {
                // Returning right after the removal keeps the for-each loop from advancing over
                // the changed list.
                subNetworkListChecked.remove(sub);
                validButtonState();
                return;
            }
        }
    }

    private void validButtonState() {
        if (subNetworkListChecked.isEmpty()) {
            buttonValid.setEnabled(false);
            buttonValid.setAlpha(0.5f);
        } else {
            buttonValid.setEnabled(true);
            buttonValid.setAlpha(1f);
        }
    }


    private void onValidButtonClicked() {
        // Share chosen sub networks in APP
        Contents.get().setSubNetworkList(subNetworkListChecked);
        // Lines and stop areas held by Contents are cleared only when the host is the start-flow
        // activity.
        if (getActivity() instanceof StartFlowMVP.View) {
            Contents.get().getLineManager().removeLines();
            Contents.get().getStopAreaManager().removeStopAreasWithContext();
        }
        if (startFlowPresenter != null) {
            startFlowPresenter.onSubNetworksLoaded(subNetworkListChecked);
        } else {
            // Outside the start flow, alert subscriptions are updated only when alerting by sub
            // network is enabled, then the screen closes.
            if (AlertingCompat.hasAlertingEnabledForSubNetwork()) {
                AlertingCompat.updateSubNetworks(subNetworkListChecked, null, null);
            }
            getActivity().onBackPressed();
        }
    }

    private void retreiveSubNetworks() {
        Contents.get().getInstantServicev3().getSubNetworks(Parameters.getNetwork(getContext()), new Callback<SubNetworksResponse>() {
            @Override
            public void success(SubNetworksResponse subNetworksResponse, Response response) {
                // A null or empty response leaves the list null and the grid unbuilt.
                if (subNetworksResponse.getSubNetworks() != null && !subNetworksResponse.getSubNetworks().isEmpty()) {
                    subNetworkList = subNetworksResponse.getSubNetworks();
                    initRecyclerView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Conversion errors are logged at error level; other kinds, such as network or
                // HTTP failures, only at debug level.
                final boolean isConversionError = error.getKind() == RetrofitError.Kind.CONVERSION;
                if (isConversionError) {
                    Timber.e(error);
                } else {
                    Timber.d(error);
                }
            }

        });
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean shouldShowBackButton() {
        return false;
    }
}
