/*
 * Renders one row of the disruption states list for a single bus disruption, or a placeholder
 * message when there is none. The delegate claims DisruptionsStatesBusDisruptionAdapterItem
 * entries, builds holders from an inflater taken once from the activity, and passes the item's
 * disruption, placeholder and that activity to the holder. Clicking a row that has a disruption
 * opens the disruption detail screen with a LinesDisruption and then records a "trafic-bus"
 * tracking event.
 */
package com.is.android.views.disruptions.states.adapterdelegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.disruptions.Disruption;
import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.disruptions.DisruptionDetailFragment;
import com.is.android.views.disruptions.DisruptionLevelType;
import com.is.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface;
import com.is.android.views.disruptions.states.model.DisruptionsStatesBusDisruptionAdapterItem;

import java.util.List;

public class DisruptionsStatesBusDisruptionAdapterDelegate extends AbsListItemAdapterDelegate<DisruptionsStatesBusDisruptionAdapterItem,
        DisruptionsStatesAdapterInterface,
        DisruptionsStatesBusDisruptionAdapterDelegate.DisruptionsStatesBusDisruptionHolder> {

    /**
     * Kept for the click handler, which needs a host to open the detail screen from.
     */
    private FragmentActivity activity;
    private LayoutInflater inflater;

    public DisruptionsStatesBusDisruptionAdapterDelegate(FragmentActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull DisruptionsStatesAdapterInterface item,
                                    @NonNull List<DisruptionsStatesAdapterInterface> items,
                                    int position) {
        // Only items of this model type or its subclasses are drawn here; other delegates handle
        // the rest of the list.
        return item instanceof DisruptionsStatesBusDisruptionAdapterItem;
    }

    @NonNull
    @Override
    public DisruptionsStatesBusDisruptionHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new DisruptionsStatesBusDisruptionHolder(inflater, parent);
    }


    @Override
    protected void onBindViewHolder(@NonNull DisruptionsStatesBusDisruptionAdapterItem item,
                                    @NonNull DisruptionsStatesBusDisruptionHolder holder,
                                    @NonNull List<Object> payloads) {
        holder.bindView(item.getDisruption(), item.getPlaceholder(), activity);
    }

    public static class DisruptionsStatesBusDisruptionHolder extends RecyclerView.ViewHolder {

        ImageView disruptionIcon;
        TextView disruptionLabel;

        public DisruptionsStatesBusDisruptionHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.disruptions_states_bus_disruption_item, parent, false));
        }

        DisruptionsStatesBusDisruptionHolder(@NonNull View itemView) {
            super(itemView);

            disruptionIcon = itemView.findViewById(R.id.disruption_icon);
            disruptionLabel = itemView.findViewById(R.id.disruption_text);
        }

        public void bindView(Disruption disruption, String placeHolder, FragmentActivity activity) {
            // These defaults cover the null-disruption case: the level-0 icon and the placeholder
            // text.
            int imageResourceId = R.drawable.ic_disruption_level_0_24dp;
            String message = placeHolder;

            if (disruption != null) {

                // With a disruption, its level chooses the icon and its title replaces the
                // placeholder.
                imageResourceId = DisruptionLevelType.getDrawableLevel(disruption.getLevel());
                message = disruption.getTitle();
            }
            disruptionIcon.setImageResource(imageResourceId);
            disruptionLabel.setText(message);

            // Set again on every bind, replacing the previous handler, so a recycled row reacts
            // only to its current disruption.
            itemView.setOnClickListener(v -> {
                // A placeholder row has nothing to open, so the click is ignored and nothing is
                // tracked.
                if (disruption == null) {
                    return;
                }

                if (disruption instanceof LinesDisruption) {
                    // This cast assumes the hosting activity is a MainCalbeRio; any other
                    // host throws ClassCastException when the row is clicked.
                    DisruptionDetailFragment.Companion.showFragment((MainCalbeRio) activity, null, ((LinesDisruption) disruption));
                } else {
                    // A disruption that is not already a LinesDisruption is wrapped in a new one,
                    // because the detail screen is called with that type here.
                    DisruptionDetailFragment.Companion.showFragment((MainCalbeRio) activity, null, new LinesDisruption(disruption));
                }
                // Tracking runs after the detail screen is requested, for both kinds of
                // disruption.
                ISApp.Companion.getTagManager().track("trafic-bus", null, null, false);
            });
        }
    }
}
