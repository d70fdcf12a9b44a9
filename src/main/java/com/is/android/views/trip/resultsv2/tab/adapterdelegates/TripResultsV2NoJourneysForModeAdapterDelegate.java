/*
 * Shows a message row for adapter items whose type code is 6, telling the user that a tab has no
 * journeys. The item supplies an HTML error message and the tab type. The tab type picks an icon,
 * which is then tinted with the unselected-tab color.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.trip.results.TripResultsTabType;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.List;

public class TripResultsV2NoJourneysForModeAdapterDelegate extends AdapterDelegate<List<TripResultV2AdapterItem>> {
    static class TripResultV2NoJourneysForModeViewHolder extends RecyclerView.ViewHolder {
        public TextView textSectionName;
        public ImageView imageView;

        public TripResultV2NoJourneysForModeViewHolder(View view) {
            super(view);

            textSectionName = (TextView) view.findViewById(R.id.text);
            // Set once per holder so that links inside the HTML message respond to taps.
            textSectionName.setMovementMethod(LinkMovementMethod.getInstance());
            imageView = (ImageView) view.findViewById(R.id.img);
        }
    }

    private LayoutInflater inflater;

    public TripResultsV2NoJourneysForModeAdapterDelegate(Activity context) {
        inflater = context.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        return items.get(position).getTripResultV2AdapterItemType() == 6;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TripResultV2NoJourneysForModeViewHolder(inflater.inflate(R.layout.trip_results_v2_no_journeys_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        TripResultV2NoJourneysForModeViewHolder vh = (TripResultV2NoJourneysForModeViewHolder) holder;

        TripResultV2AdapterItem item = items.get(position);
        // The message is parsed as HTML, so markup and links in the error text render as
        // formatting rather than raw tags.
        vh.textSectionName.setText(Html.fromHtml(item.getErrorMsg()));

        // FIXME c'est du hardcode ca, faut faire un objet plus propre
        int res;
        // Each known tab type maps to one icon; any other code falls through to the default
        // warning icon.
        switch (item.getTripResultsTabType()) {
            case TripResultsTabType.RIDESHARING:
                // The ride-sharing icon depends on the global passenger flag at bind time, so a
                // row rebound after that flag changes shows the other icon.
                res = Contents.get().isPassenger() ? R.drawable.ic_ridesharing : R.drawable.ic_passenger_waiting;
                break;
            case TripResultsTabType.BIKE:
                res = R.drawable.ic_mode_pbike;
                break;
            case TripResultsTabType.CAR:
                res = R.drawable.ic_car_to_walk;
                break;
            case TripResultsTabType.WALKTOCAR:
                res = R.drawable.ic_walk_to_car;
                break;
            case TripResultsTabType.WALK:
                res = R.drawable.ic_mode_walk;
                break;
            case TripResultsTabType.TRANSPORT:
                res = R.drawable.ic_directions_bus_black_24dp;
                break;
            case TripResultsTabType.PRIVATETAXI:
                res = R.drawable.ic_private_taxi;
                break;
            default:
                res = R.drawable.ic_warning3;
        }

        vh.imageView.setImageResource(res);
        // SRC_IN keeps only the icon's shape and paints it in the unselected-tab color, so every
        // icon shows in that one color whatever its own colors are.
        vh.imageView.setColorFilter(Tools.color(R.color.trip_results_tab_unselected_color), PorterDuff.Mode.SRC_IN);
    }
}
