/*
 * Lists car-sharing stations from the shared OtherModeViewModel and opens MapCarActivity for the
 * station tapped. onCreateView builds the adapter and asks the model for cars with this fragment
 * as the callback. onDataReady replaces the adapter's items.
 */
package com.is.android.views.othermodes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.is.android.ISApp;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;
import com.is.android.views.map.MapCarActivity;

import java.util.List;

public class CarSharingStationListFragment extends OtherModeListFragment<CarSharingStation> implements GenericRecycleViewAdapter.OnItemClickListener {

    private CarSharingStationAdapter carSharingStationAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        carSharingStationAdapter = new CarSharingStationAdapter(this);

        viewModel.callCar(this);

        buildAdapter(carSharingStationAdapter);

        return view;
    }

    @Override
    public void onItemClick(int position) {
        // The carshare event is tracked before the map screen opens.
        ISApp.tagManager.track("carshare");

        Intent intent = new Intent(getActivity(), MapCarActivity.class);
        // The station id goes under the extra key intent_key_id.
        intent.putExtra("intent_key_id", carSharingStationAdapter.getItem(position).getId());
        startActivity(intent);
    }

    @Override
    public void onDataReady(List<CarSharingStation> data) {
        carSharingStationAdapter.update(data);
    }
}
