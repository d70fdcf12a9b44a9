/*
 * Renders a favourite line as a card with a mode icon, the line badge, a grey title made of the
 * long name and subnetwork, and a list of disruption rows below. On each bind the holder rebuilds
 * those rows from the item. It draws one row per disruption, a single "traffic valid" row when
 * there are none, and no rows while the item is refreshing. Tapping the card opens the line detail
 * screen on its disruptions tab and passes along the item's time filter flag.
 */
package com.is.android.views.disruptions.states.adapterdelegates;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconViewV2;
import com.is.android.components.view.ModeIconView;
import com.is.android.domain.disruptions.Disruption;
import com.is.android.domain.network.location.line.Line;
import com.is.android.tools.StringTools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.disruptions.DisruptionLevelType;
import com.is.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface;
import com.is.android.views.disruptions.states.model.DisruptionsStatesFavLineDisruptionsAdapterItem;
import com.is.android.views.roadmapv2.Makeup;
import com.is.android.views.schedules.stops.LineDetailTabFragment;

import java.util.List;

public class DisruptionsStatesFavLineDisruptionsAdapterDelegate extends AbsListItemAdapterDelegate<DisruptionsStatesFavLineDisruptionsAdapterItem,
        DisruptionsStatesAdapterInterface,
        DisruptionsStatesFavLineDisruptionsAdapterDelegate.DisruptionsStatesFavLineDisruptionsHolder> {

    /**
     * Supplies the inflater for new holders and the host for the line detail screen.
     */
    private FragmentActivity activity;

    public DisruptionsStatesFavLineDisruptionsAdapterDelegate(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean isForViewType(@NonNull DisruptionsStatesAdapterInterface item,
                                    @NonNull List<DisruptionsStatesAdapterInterface> items,
                                    int position) {
        return item instanceof DisruptionsStatesFavLineDisruptionsAdapterItem;
    }

    @NonNull
    @Override
    public DisruptionsStatesFavLineDisruptionsHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new DisruptionsStatesFavLineDisruptionsHolder(activity.getLayoutInflater(), parent);
    }


    @Override
    protected void onBindViewHolder(@NonNull DisruptionsStatesFavLineDisruptionsAdapterItem item,
                                    @NonNull DisruptionsStatesFavLineDisruptionsHolder holder,
                                    @NonNull List<Object> payloads) {
        holder.bindView(activity, item);
    }

    public static class DisruptionsStatesFavLineDisruptionsHolder extends RecyclerView.ViewHolder {

        ModeIconView modeIconView;
        LineIconViewV2 lineIconViewV2;
        TextView stopName;
        ViewGroup disruptionsLayout;

        DisruptionsStatesFavLineDisruptionsHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.disruptions_states_fav_line_disruptions_item, parent, false));
        }

        DisruptionsStatesFavLineDisruptionsHolder(@NonNull View itemView) {
            super(itemView);

            modeIconView = itemView.findViewById(R.id.mode_icon_view);
            lineIconViewV2 = itemView.findViewById(R.id.line_icon_view);
            stopName = itemView.findViewById(R.id.stop_name);
            disruptionsLayout = itemView.findViewById(R.id.disruptions_layout);
        }

        public void bindView(FragmentActivity activity, DisruptionsStatesFavLineDisruptionsAdapterItem item) {
            Context context = itemView.getContext();
            Line line = item.getLine();

            // The mode, badge and title are set on every bind, since a recycled holder still shows
            // the previous line.
            modeIconView.build(Modes.Companion.fromEnum(line.getMode()));

            lineIconViewV2.build(line.getId(), line.getLineColor(), line.getTextLineColor(),
                line.getSname());

            stopName.setText(getTitle(line));

            // Rows from a previous bind are cleared first; without this a recycled card would keep
            // its old rows and add the new ones after them.
            disruptionsLayout.removeAllViews();

            // True only when the item is not refreshing and has a non-null, non-empty disruption
            // list.
            boolean itemHasDisruption = false;
            if (!item.isRefreshingDisruptions() && item.getDisruptions() != null && !item.getDisruptions().isEmpty()) {
                itemHasDisruption = true;
            }

            // While refreshing, the container stays empty.
            if (!item.isRefreshingDisruptions()) {
                // At least one row is drawn. With a null or empty list the count stays 1, and that
                // row shows the traffic_valid text with the level-0 icon. With three disruptions,
                // three rows are drawn and row i shows disruption i.
                int disruptionsCount = 1;
                if (itemHasDisruption) {
                    disruptionsCount = item.getDisruptions().size();
                }
                for (int i = 0; i < disruptionsCount; i++) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Inflated with the container as parent but not attached, so the row gets
                    // suitable layout params and is added explicitly further down.
                    View disruptionLayout = inflater.inflate(R.layout.disruptions_states_fav_line_disruptions_item_disruption_layout, disruptionsLayout, false);

                    int drawableResId = R.drawable.ic_disruption_level_0_24dp;
                    String disruptionName = context.getString(R.string.traffic_valid);
                    if (itemHasDisruption) {
                        Disruption disruption = item.getDisruptions().get(i);
                        disruptionName = disruption.getTitle();
                        drawableResId = DisruptionLevelType.fromLevel(disruption.getLevel()).getDrawableIcon();
                    }

                    TextView disruptionNameTextView = disruptionLayout.findViewById(R.id.disruption_name);
                    ImageView disruptionImageView = disruptionLayout.findViewById(R.id.disruption_icon);
                    disruptionNameTextView.setText(disruptionName);
                    disruptionImageView.setImageResource(drawableResId);
                    disruptionsLayout.addView(disruptionLayout);
                }
            }

            // The bordered card background appears only when real disruptions are listed; 0
            // removes any background left from an earlier bind.
            disruptionsLayout.setBackgroundResource(itemHasDisruption ? R.drawable.bg_rounded_card_radius_8_grey_light_with_border_selectable : 0);

            // The handler reads item.getLine() at click time from the item captured in this bind.
            itemView.setOnClickListener(v -> {
                // The cast assumes the host is a MainCalbeRio.
                LineDetailTabFragment.Companion.showFragment((MainCalbeRio) activity, item.getLine(), null, LineDetailTabFragment.TAB_POS_DISRUPTIONS, item.isTimeFilterCurrent());
            });
        }

        /**
         * Returns null when the line has no long name, which leaves the title blank. Otherwise it
         * returns the long name, " - " and the subnetwork name, such as "Line A - North", all in
         * the grey roadmap colour. When the subnetwork name is empty the separator is left out.
         */
        @Nullable
        private CharSequence getTitle(@NonNull Line line) {
            Spannable title = null;
            if (StringTools.isNotEmpty(line.getLname())) {
                String space = StringTools.isNotEmpty(line.getSubnetworkname()) ? " - " : "";
                title = Makeup.create()
                    .append(line.getLname())
                    .append(space)
                    .append(line.getSubnetworkname())
                    .color(stopName.getContext().getResources().getColor(R.color.grey_roadmap))
                    .apply();
            }
            return title;
        }
    }
}
