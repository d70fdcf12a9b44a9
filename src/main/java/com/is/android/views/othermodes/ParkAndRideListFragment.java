/*
 * Lists park-and-ride sites from the shared OtherModeViewModel. onCreateView builds the adapter
 * and requests the data with this fragment as the callback, and onDataReady hands the list to the
 * adapter through displayPr. A tap records the event, stores the chosen site in Contents and opens
 * StandDetailsActivity with an intent that carries no site.
 */
package com.is.android.views.othermodes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.StandDetailsActivity;

import java.util.List;

public class ParkAndRideListFragment extends OtherModeListFragment<ParkAndRide> implements GenericRecycleViewAdapter.OnItemClickListener {

    private ParkAndRidesAdapter adapterPark;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        adapterPark = new ParkAndRidesAdapter(this);

        // The request starts before buildAdapter; the callback only needs the adapter field, which
        // is set on the line above.
        viewModel.callParkAndRide(this);

        buildAdapter(adapterPark);

        return view;
    }

    private ParkAndRide onSelectedPark(int position) {
        return adapterPark.getItem(position);
    }

    private void displayPr(List<ParkAndRide> parks) {
        adapterPark.update(parks);
    }

    @Override
    public void onItemClick(int position) {
        ISApp.tagManager.track("relai");
        // The site is stored before startActivity, so the selection is already in Contents when
        // the details screen starts.
        Contents.get().setStand(onSelectedPark(position));
        startActivity(StandDetailsActivity.getSingleStandIntent(getContext()));
    }

    @Override
    public void onDataReady(List<ParkAndRide> data) {
        displayPr(data);
    }
}
