/*
 * A passive view for a presenter that is created with the fragment. Every lifecycle step is
 * forwarded to that presenter, which pushes the network list through initNetworks and reports a
 * change through the loading and result callbacks. When the hosting activity is part of the start
 * flow, it is given this fragment under the network-choice tag, and getTitle and
 * shouldShowBackButton answer that host. One progress dialog is created on first use and reused
 * after that.
 */
package com.is.android.views.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views._start.StartFlowFragmentInterface;
import com.is.android.views._start.StartFlowFragmentManager;
import com.is.android.views._start.StartFlowMVP;
import com.is.android.views.settings.networks.list.NetworkDrawingListAdapter;
import com.is.android.views.settings.networks.list.model.NetworkDrawing;

import java.util.List;

/**
 * Lists the cities (networks) the app can run on, each with its drawing; a tap loads that network
 * and, once it is loaded, tells the hosting activity through {@link NetworkLoadedInterface}.
 */
public class SettingsChangeBoogiNetworkFragment extends Fragment
        implements SettingsChangeBoogiNetworkMVP.View, SettingsChangeBoogiNetworkMVP.ViewInit, StartFlowFragmentInterface {

    /**
     * Lives as long as the fragment, so it survives view recreation; attachView runs again on each
     * onViewCreated.
     */
    private final SettingsChangeBoogiNetworkPresenter presenter = new SettingsChangeBoogiNetworkPresenter();
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;

    @Nullable
    private StartFlowMVP.View startFlowView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set only when the host implements the start flow view; otherwise it stays null and
        // onActivityCreated skips the configure step.
        if (context instanceof StartFlowMVP.View) {
            startFlowView = (StartFlowMVP.View) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_change_boogi_network_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_networks);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached after onCreateView, so recyclerView exists before the presenter can call
        // initNetworks.
        presenter.attachView(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (startFlowView != null) {
            startFlowView.configure(StartFlowFragmentManager.NETWORK_CHOOSE_TAG, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void initNetworks(List<NetworkDrawing> networkDrawings) {
        // Each call replaces the adapter. A tap casts the item to NetworkDrawing and asks the
        // presenter to switch to its network id; the position is ignored.
        recyclerView.setAdapter(new NetworkDrawingListAdapter(networkDrawings,
                (item, position) -> presenter.changeNetwork(((NetworkDrawing) item).getNetworkId())));
    }

    @Override
    public void showLoading() {
        // A detached fragment has no context, so no dialog can be built.
        if (getContext() == null) {
            return;
        }
        // Created once and reused by later calls.
        if (progressDialog == null) {
            progressDialog = Tools.createTransparentProgressDialog(getContext());
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Safe to call before any showLoading, or twice in a row.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void networkAlreadyLoaded() {
        if (getContext() != null) {
            Tools.toast(getContext(), getString(R.string.same_network));
        }
    }

    @Override
    public void networkLoaded() {
        // A host that lacks NetworkLoadedInterface gets no signal; closing the screen is left to
        // the host.
        if (getActivity() instanceof NetworkLoadedInterface) {
            ((NetworkLoadedInterface) getActivity()).onNetworkLoaded();
        }
    }

    @Override
    public void networkNotLoaded() {
        if (getContext() != null) {
            Tools.toast(getContext(), getString(R.string.error_change_network));
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.settings_change_boogi_network_title);
    }

    @Override
    public boolean shouldShowBackButton() {
        return false;
    }
}
