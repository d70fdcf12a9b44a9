/*
 * Shows private taxi results inside the trip results list. The delegate claims items whose type
 * code is 12 and inflates the taxi row. On bind it takes the item's Journey, hands its taxi info
 * to the holder only for taxi journeys, and attaches one click listener shared by every row.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.pathinfo.taxi.TaxiInfo;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.List;

public class TripResultsV2PrivateTaxiAdapterDelegate extends AdapterDelegate<List<TripResultV2AdapterItem>> {

    /**
     * Taken from the Activity once in the constructor and reused for every row inflated.
     */
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;

    public TripResultsV2PrivateTaxiAdapterDelegate(Activity activity, View.OnClickListener onClickListener) {
        this.inflater = activity.getLayoutInflater();
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        // item type of a private taxi result
        return items.get(position).getTripResultV2AdapterItemType() == 12;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the parent supply layout params while
        // the RecyclerView attaches the row itself.
        return new PrivateTaxiResultViewHolder(inflater.inflate(R.layout.trip_results_v2_private_taxi_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        PrivateTaxiResultViewHolder taxiResultViewHolder = (PrivateTaxiResultViewHolder) holder;
        Journey journey = items.get(position).getJourney();

        // Only taxi journeys have taxi info bound; for any other journey the holder's views are
        // not touched.
        if(journey.isTaxiJourney()){
            taxiResultViewHolder.bindTaxiTrip(journey.getTaxiInfo());
        }
        // With a null listener the row keeps whatever click listener it already had. The same
        // listener instance receives the clicked row view for every position.
        if(onClickListener != null) {
            taxiResultViewHolder.itemView.setOnClickListener(onClickListener);
        }
    }

    static class PrivateTaxiResultViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after super(itemView) has set itemView, so these lookups search
         * the inflated row.
         */
        ImageView operatorImage = itemView.findViewById(R.id.image_operator);
        TextView availableCount = itemView.findViewById(R.id.availableCount);


        PrivateTaxiResultViewHolder(View itemView){
            super(itemView);
        }

        void bindTaxiTrip(TaxiInfo taxiInfo) {
            // With no info, null rides or an empty ride list the text is cleared; one to three
            // rides show "1" to "3".
            if(taxiInfo != null && taxiInfo.getRides() != null && !taxiInfo.getRides().isEmpty()) {
                availableCount.setText(String.valueOf(taxiInfo.getRides().size()));
            } else {
                availableCount.setText("");
            }

        }
    }
}
