/*
 * Binds favorite transit line rows in a RecyclerView through the adapter-delegates library. The
 * delegate accepts every position, inflates one row layout, and passes each non-null item with
 * four click listeners to FavoriteLineHolder.bindView. The holder draws the mode and line icons, a
 * title from the long and subnetwork names, and an icon for the line's highest-priority
 * disruption. A traffic-monitoring block is shown only when that feature is enabled. The same
 * listener instances go to every row and are not given the item, so a handler has to work out the
 * row from the clicked view.
 */
package com.is.android.views.favorites.favoritelines;

import android.graphics.Color;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconViewV2;
import com.is.android.components.view.ModeIconView;
import com.is.android.domain.disruptions.Disruption;
import com.is.android.domain.monitoring.TrafficMonitoring;
import com.is.android.domain.monitoring.TrafficMonitoringManager;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.disruptions.DisruptionLevelType;
import com.is.android.views.disruptions.monitoring.MonitoringDaysSectionLayout;
import com.is.android.views.roadmapv2.Makeup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoriteLineAdapterDelegate extends AdapterDelegate<List<IFavoriteLine>> {

    private View.OnClickListener onFavoriteMenuClickListener;
    private View.OnClickListener onFavoriteDisruptionsClickListener;
    private View.OnClickListener onFavoriteMonitoringClickListener;
    private View.OnClickListener onFavoriteScheduleClickListener;
    private LayoutInflater inflater;

    FavoriteLineAdapterDelegate(LayoutInflater inflater, View.OnClickListener onFavoriteDisruptionsClickListener, View.OnClickListener onFavoriteScheduleClickListener, View.OnClickListener onFavoriteMenuClickListener,
            View.OnClickListener onFavoriteMonitoringClickListener) {
        this.inflater = inflater;
        this.onFavoriteDisruptionsClickListener = onFavoriteDisruptionsClickListener;
        this.onFavoriteScheduleClickListener = onFavoriteScheduleClickListener;
        this.onFavoriteMenuClickListener = onFavoriteMenuClickListener;
        this.onFavoriteMonitoringClickListener = onFavoriteMonitoringClickListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<IFavoriteLine> items, int position) {
        // Claims every position, so any delegate checked after this one would never be picked.
        return true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        return new FavoriteLineHolder(inflater.inflate(R.layout.favorites_lines_item_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<IFavoriteLine> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        FavoriteLineHolder favoriteLineHolder = (FavoriteLineHolder) holder;
        IFavoriteLine item = items.get(position);
        // Null entries are skipped without binding.
        if (item == null) {
            return;
        }
        favoriteLineHolder.bindView(item, onFavoriteMenuClickListener, onFavoriteDisruptionsClickListener, onFavoriteMonitoringClickListener, onFavoriteScheduleClickListener);
    }

    public static class FavoriteLineHolder extends RecyclerView.ViewHolder {

        /**
         * Child views are looked up once in initViews, so each bind avoids repeated findViewById
         * calls.
         */
        View menuView;
        ModeIconView modeIconView;
        LineIconViewV2 lineIconViewV2;
        TextView stopName;
        View disruptionsLayout;
        ImageView disruptionsIcon;
        View monitoringsLayout;
        ImageView monitoringIcon;
        TextView monitoringLabel;
        View schedulesLayout;

        FavoriteLineHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            menuView = itemView.findViewById(R.id.menu);
            modeIconView = itemView.findViewById(R.id.mode_icon_view);
            lineIconViewV2 = itemView.findViewById(R.id.line_icon_view);
            stopName = itemView.findViewById(R.id.stop_name);
            disruptionsLayout = itemView.findViewById(R.id.disruptions_layout);
            disruptionsIcon = itemView.findViewById(R.id.disruption_icon);
            monitoringsLayout = itemView.findViewById(R.id.monitorings_layout);
            monitoringIcon = itemView.findViewById(R.id.monitoring_icon);
            monitoringLabel = itemView.findViewById(R.id.monitoring_label);
            schedulesLayout = itemView.findViewById(R.id.schedules_layout);
        }

        public void bindView(@NonNull final IFavoriteLine favoriteLine, View.OnClickListener onFavoriteMenuClickListener, View.OnClickListener onFavoriteDisruptionsClickListener, View.OnClickListener onFavoriteMonitoringClickListener, View.OnClickListener onFavoriteScheduleClickListener) {

            // The mode enum's name is mapped to a Modes value, and it also forms the icon's
            // content description together with the short name.
            modeIconView.build(Modes.Companion.fromEnum(favoriteLine.getMode().name()));
            modeIconView.setContentDescription(favoriteLine.getMode().name() + " " + favoriteLine.getsName());
            // Each color goes through Tools.color, with a fixed light grey as the second argument
            // for the background and black for the text.
            lineIconViewV2.build(favoriteLine.getId(), Tools.color(favoriteLine.getColor(), Color.parseColor("#E0E0E0")), Tools.color(favoriteLine.getTextColor(), Color.BLACK), favoriteLine.getsName());
            stopName.setText(getTitle(favoriteLine));
            // Besides returning the icon, getDisruptionIconResId sets the icon's content
            // description.
            disruptionsIcon.setImageResource(getDisruptionIconResId(favoriteLine.getId()));

            // When monitoring is disabled the whole block is hidden and its listener is not set.
            if (TrafficMonitoringManager.isTrafficMonitoringEnabled()) {
                monitoringsLayout.setVisibility(View.VISIBLE);
                monitoringsLayout.setOnClickListener(onFavoriteMonitoringClickListener);
                final List<TrafficMonitoring> trafficMonitorings = Contents.get().getTrafficMonitoringManager().getMonitoringsForLineId(favoriteLine.getId());
                monitoringLabel.setText(getMonitoringLabel(trafficMonitorings));
                boolean isActive = false;
                // One active monitoring is enough. An empty list leaves isActive false, so the
                // icon is tinted grey and the label is null.
                for (TrafficMonitoring trafficMonitoring : trafficMonitorings) {
                    if (trafficMonitoring.isActive()) {
                        isActive = true;
                        break;
                    }
                }
                if (isActive) {
                    // Clearing the filter matters for recycled holders, which would otherwise keep
                    // a grey tint from an earlier row.
                    monitoringIcon.setColorFilter(null);
                } else {
                    Tools.colorImage(monitoringIcon, monitoringIcon.getResources().getColor(R.color.grey_roadmap));
                }
            } else {
                monitoringsLayout.setVisibility(View.GONE);
            }

            menuView.setOnClickListener(onFavoriteMenuClickListener);
            disruptionsLayout.setOnClickListener(onFavoriteDisruptionsClickListener);
            schedulesLayout.setOnClickListener(onFavoriteScheduleClickListener);
        }

        private int getDisruptionIconResId(String lineId) {
            Disruption highestPriorityLineDisruption = Contents.get().getLinesDisruptionManager().getSpecificHighestPriorityDisruptionByLineId(lineId);
            if (highestPriorityLineDisruption == null) {
                disruptionsIcon.setContentDescription(itemView.getResources().getString(R.string.line_no_disruption));
            } else {
                disruptionsIcon.setContentDescription(itemView.getResources().getString(R.string.line_disruption));
            }
            // No disruption gives the level-0 icon; otherwise the icon comes from the disruption's
            // level through DisruptionLevelType.
            return highestPriorityLineDisruption == null ? R.drawable.ic_disruption_level_0_24dp : DisruptionLevelType.fromLevel(highestPriorityLineDisruption.getLevel()).getDrawableIcon();
        }

        @Nullable
        private String getMonitoringLabel(List<TrafficMonitoring> monitorings) {
            // The label depends on how many monitorings exist: none gives no label, and one uses
            // its own days.
            switch (monitorings.size()) {
                case 0:
                    return null;
                case 1:
                    return MonitoringDaysSectionLayout.getSectionTitle(monitorings.get(0).getDays());
                default:
                    final Set<String> days = new HashSet<>();
                    for (TrafficMonitoring monitoring : monitorings) {
                        days.add(monitoring.getDays());
                    }
                    // With several monitorings, the all-ones title is used only when both of these
                    // day patterns are present. Otherwise the first monitoring's days decide the
                    // title and the others are ignored.
                    if (days.contains("1111100") && days.contains("0000011")) {
                        return MonitoringDaysSectionLayout.getSectionTitle("1111111");
                    }
                    return MonitoringDaysSectionLayout.getSectionTitle(monitorings.get(0).getDays());
            }
        }

        @Nullable
        private CharSequence getTitle(@NonNull IFavoriteLine favoriteLine) {
            // Stays null when the long name is empty, which leaves stopName without text.
            Spannable title = null;
            if (StringTools.isNotEmpty(favoriteLine.getlName())) {
                String separator = "";
                // The separator is added only when a subnetwork name exists: "Central" with
                // "North" reads "Central - North", while "Central" alone stays "Central".
                if (StringTools.isNotEmpty(favoriteLine.getSubnetworkName())) {
                    separator = " - ";
                }
                // The whole title is built as one Spannable tinted grey_roadmap.
                title = Makeup.create()
                        .append(favoriteLine.getlName())
                        .append(separator)
                        .append(favoriteLine.getSubnetworkName())
                        .color(stopName.getContext().getResources().getColor(R.color.grey_roadmap)).apply();
            }
            return title;
        }
    }
}
