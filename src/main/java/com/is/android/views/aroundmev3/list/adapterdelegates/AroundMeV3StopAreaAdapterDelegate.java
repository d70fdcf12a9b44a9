/*
 * Renders around-me list rows for stop areas: the name, distance, a mode and the address, plus a
 * flow layout of connected lines. The delegate claims Proximity items of the stop type, inflates
 * the stop row layout, and binds only items that carry a stop area. The holder's bindItem builds
 * the title, with accessibility text added when a shared preference allows it. It passes the
 * header values to the base holder's four-argument bindItem, then fills or hides the
 * connected-lines container and sets the row click handler.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.calberio.data.transport.Modes;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.layouts.modeline.ModeLineItem;
import com.is.android.components.layouts.modeline.ModesLinesFlowLayout;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.aroundme.ProximityStopArea;
import com.is.android.domain.network.location.line.Line;
import com.is.android.tools.Tools;
import com.is.android.views.aroundmev3.list.AroundMeV3ItemClickListener;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.ArrayList;
import java.util.List;

public class AroundMeV3StopAreaAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3StopAreaAdapterDelegate.AroundMeV3StopAreaHolder> {

    private LayoutInflater inflater;
    private AroundMeV3ItemClickListener clickListener;

    public AroundMeV3StopAreaAdapterDelegate(LayoutInflater inflater, AroundMeV3ItemClickListener clickListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
    }

    @Override
    public boolean isForViewType(@NonNull AroundMeV3AdapterItem item, @NonNull List<AroundMeV3AdapterItem> list, int i) {
        if (item instanceof Proximity) {
            // 1 is the stop area proximity type
            return ((Proximity) item).getProximityType() == Proximity.PROXIMITY_TYPE_STOP;
        } else {
            return false;
        }
    }

    @NonNull
    @Override
    public AroundMeV3StopAreaHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new AroundMeV3StopAreaHolder(inflater.inflate(R.layout.aroundme_v3_item_stop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Proximity item, @NonNull AroundMeV3StopAreaHolder holder, @NonNull List<Object> list) {

        // When getStopArea is null, nothing in the holder is touched on this bind.
        if (item.getStopArea() != null) {
            holder.bindItem(item, clickListener);
        }

    }

    static class AroundMeV3StopAreaHolder extends AroundMeV3BaseViewHolder {

        LinearLayout container;
        ModesLinesFlowLayout connectedLines;
        LayoutInflater inflater;

        AroundMeV3StopAreaHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.connected_line_container);
            connectedLines = itemView.findViewById(R.id.connected_lines_flow_layout);
            inflater = LayoutInflater.from(ISApp.getAppContext());
        }


        protected void bindItem(Proximity item, AroundMeV3ItemClickListener clickListener) {
            ProximityStopArea stopArea = item.getStopArea();
            CharSequence infoWindowText = stopArea.getAccessibilityInfoAsText();
            List<Line> lines = stopArea.getProximityLines();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext());
            // The suffix depends on the default-preferences boolean
            // "pref_display_all_accessibilities", which reads as false when it was never set.
            boolean displayAllAccessibilities = prefs.getBoolean("pref_display_all_accessibilities", false);

            CharSequence title = stopArea.getName();
            // Both conditions are needed, so an empty info text is never appended even with the
            // preference on. For example, name "Gare Nord" and info "Accessible" give the title
            // "Gare Nord Accessible".
            if (!TextUtils.isEmpty(infoWindowText) && displayAllAccessibilities) {
                title = TextUtils.concat(title, " ", infoWindowText);
            }

            // The last entry of the mode list is used, so modes [BUS, TRAM] give TRAM. An empty
            // list falls back to BUS.
            Modes mode = !stopArea.getModes().isEmpty() ? stopArea.getModes().get(stopArea.getModes().size() - 1) : Modes.BUS;

            bindItem(
                    title,
                    item.getDistance(),
                    mode,
                    stopArea.getAddress()
            );

            // A null or empty line list hides the whole container. Otherwise the container is made
            // visible and its items are replaced, so lines from a recycled row do not stay on
            // screen.
            if (lines != null && !lines.isEmpty()) {
                // The lines pass through Tools.removeDoublonsByMode with Modes.TRAIN before any
                // items are built from them.
                List<Line> proximityLines = Tools.removeDoublonsByMode(lines, Modes.TRAIN);
                container.setVisibility(View.VISIBLE);
                List<ModeLineItem> modeLineItems = new ArrayList<>();
                for (Line line : proximityLines) {
                    buildModeLineItems(modeLineItems, line);
                }

                // setItems gets a new list on each bind, with one ModeLineItem for each line kept
                // by the filter.
                connectedLines.setItems(modeLineItems);
            } else {
                container.setVisibility(View.GONE);
            }

            // When clickListener is null, any handler that an earlier bind set on itemView is left
            // in place.
            if (clickListener != null)
                itemView.setOnClickListener(
                        (view) -> clickListener.onItemClicked(view, item));
        }

        private void buildModeLineItems(List<ModeLineItem> modeLineItems, Line proximityLine) {
            // Only the line is set; the first and third constructor arguments are null.
            modeLineItems.add(new ModeLineItem(null, proximityLine, null));
        }
    }
}
