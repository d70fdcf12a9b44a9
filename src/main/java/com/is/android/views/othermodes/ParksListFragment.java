package com.is.android.views.othermodes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.is.android.Contents;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.StandDetailsActivity;

import java.util.List;

/**
 * List of the network's parks; a row opens the park's stand details.
 */
public class ParksListFragment extends OtherModeListFragment<Park> implements GenericRecycleViewAdapter.OnItemClickListener {

    private ParksAdapter<Park> adapterPark;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Made before the request, since onDataReady fills this adapter.
        adapterPark = new ParksAdapter<>(this);
        // The parks come back through onDataReady.
        viewModel.callPark(this);
        buildAdapter(adapterPark);
        return view;
    }

    @Override
    public void onItemClick(int position) {
        // The detail screen reads the stand from this shared state.
        Contents.get().setStand(adapterPark.getItem(position));
        // Shows the stand just stored above.
        startActivity(StandDetailsActivity.getSingleStandIntent(getContext()));
    }

    @Override
    public void onDataReady(List<Park> data) {
        adapterPark.update(data);
    }
}
