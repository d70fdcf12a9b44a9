/*
 * Lists bike-sharing stations loaded through the shared OtherModeViewModel and opens MapBikes for
 * the station tapped. onCreateView makes the adapter and asks the model for bikes with this
 * fragment as the DataChange callback. onDataReady then puts the list into the adapter.
 */
package com.is.android.views.othermodes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;
import com.is.android.views.map.MapBikes;

import java.util.List;

public class BikeSharingStationListFragment extends OtherModeListFragment<BikeSharingStation> implements GenericRecycleViewAdapter.OnItemClickListener {
    private BikeSharingStationAdapter bikeSharingStationAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        bikeSharingStationAdapter = new BikeSharingStationAdapter(this);

        // The request starts before buildAdapter, but the callback only uses the adapter field,
        // which is already set by then.
        viewModel.callBikes(this);

        buildAdapter(bikeSharingStationAdapter);

        return view;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), MapBikes.class);
        // The station id goes under the extra key intent_key_id.
        intent.putExtra("intent_key_id", bikeSharingStationAdapter.getItem(position).getId());
        startActivity(intent);
    }

    @Override
    public void onDataReady(List<BikeSharingStation> data) {
        bikeSharingStationAdapter.update(data);
    }


    /**
     * Event to change map selected bike
     */
    public class CenterBikeOnMapEvent {
        /**
         * Set only by the constructor and then read through getBike.
         */
        private BikeSharingStation bike;

        public CenterBikeOnMapEvent(BikeSharingStation bike) {
            this.bike = bike;
        }

        public BikeSharingStation getBike() {
            return bike;
        }
    }

}
