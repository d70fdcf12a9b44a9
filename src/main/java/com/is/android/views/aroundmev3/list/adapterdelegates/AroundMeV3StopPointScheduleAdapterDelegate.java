/*
 * Renders around-me rows for one stop point together with its next departures. The delegate claims
 * Proximity items of the stop-point-schedule type, inflates that layout, and binds only items that
 * carry a StopPointSchedule. The holder's bindItem fills the header from the schedule's stop area
 * through the base holder: the name with optional accessibility text, the last listed mode or BUS,
 * and the address. It then rebuilds a container of departure rows, one NextDepartureViewHolder per
 * NextDepartures entry. Each departure row has its own click handler, which reports that entry
 * rather than the Proximity.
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
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.aroundme.StopPointSchedule;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.schedules.nextdepartures.NextDepartures;
import com.is.android.views.aroundmev3.list.AroundMeV3ItemClickListener;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;
import com.is.android.views.schedules.nextdepartures.NextDepartureViewHolder;

import java.util.List;

public class AroundMeV3StopPointScheduleAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3StopPointScheduleAdapterDelegate.AroundMeV3StopPointScheduleHolder> {

    private LayoutInflater inflater;
    private AroundMeV3ItemClickListener clickListener;

    public AroundMeV3StopPointScheduleAdapterDelegate(LayoutInflater inflater, AroundMeV3ItemClickListener clickListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
    }

    @Override
    public boolean isForViewType(@NonNull AroundMeV3AdapterItem item, @NonNull List<AroundMeV3AdapterItem> list, int i) {
        if (item instanceof Proximity) {
            // 9 is the stop point schedule proximity type
            return ((Proximity) item).getProximityType() == Proximity.PROXIMITY_TYPE_STOP_POINT_SCHEDULE;
        } else {
            return false;
        }
    }

    @NonNull
    @Override
    public AroundMeV3StopPointScheduleHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new AroundMeV3StopPointScheduleHolder(inflater.inflate(R.layout.aroundme_v3_item_stop_point_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Proximity item, @NonNull AroundMeV3StopPointScheduleHolder holder, @NonNull List<Object> list) {

        if (item.getStopPointSchedule() != null) {
            holder.bindItem(item, clickListener);
        }

    }

    static class AroundMeV3StopPointScheduleHolder extends AroundMeV3BaseViewHolder {

        /**
         * Built over the whole row in the constructor. bindItem only removes its background; each
         * departure row uses a separate holder created in the loop.
         */
        NextDepartureViewHolder nextDepartureViewHolder;
        LinearLayout container;
        LayoutInflater inflater;


        AroundMeV3StopPointScheduleHolder(@NonNull View itemView) {
            super(itemView);
            // The per-departure holders below use the same builder options: line shown, last
            // minutes displayed and traffic icon shown.
            nextDepartureViewHolder = new NextDepartureViewHolder.Builder(itemView).showLine(true).displayLastMinutes(true).showTrafficIcon(true).build();
            container = itemView.findViewById(R.id.stop_point_schedule_container);
            // This inflater uses the row's own context, while departure binding below uses the
            // application context.
            inflater = LayoutInflater.from(itemView.getContext());
        }


        protected void bindItem(Proximity item, AroundMeV3ItemClickListener clickListener) {
            StopPointSchedule stopPointSchedule = item.getStopPointSchedule();
            nextDepartureViewHolder.removeBackground();

            // The accessibility text comes from the stop point, while the name, mode and address
            // come from the schedules' stop area. The title can therefore combine a stop area name
            // with one stop point's accessibility info.
            CharSequence infoWindowText = stopPointSchedule.getStopPoint().getAccessibilityInfoAsText();
            StopArea stopArea = stopPointSchedule.getSchedules().getStopArea();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext());
            boolean displayAllAccessibilities = prefs.getBoolean("pref_display_all_accessibilities", false);

            // With no stop area the header is not bound, so it keeps what an earlier bind set; the
            // departure rows are still rebuilt.
            if (stopArea != null) {
                CharSequence title = stopArea.getName();
                // This follows the same rule as the stop-area rows: text is appended only when the
                // preference is true and the info text is not empty.
                if (!TextUtils.isEmpty(infoWindowText) && displayAllAccessibilities) {
                    title = TextUtils.concat(stopArea.getName(), " ", infoWindowText);
                }

                // For example, modes [BUS, TRAIN] give TRAIN, and an empty list gives BUS.
                Modes mode = !stopArea.getModes().isEmpty() ? stopArea.getModes().get(stopArea.getModes().size() - 1) : Modes.BUS;
                bindItem(
                        title,
                        item.getDistance(),
                        mode,
                        stopArea.getAddress()
                );
            }

            List<NextDepartures> schedules = stopPointSchedule.getNextDepartures();

            // The container is cleared on every bind, so a null or empty list leaves no rows from a
            // previous bind.
            container.removeAllViews();
            if (schedules != null && !schedules.isEmpty()) {
                for (NextDepartures nd : schedules) {
                    // Each departure inflates a new nextdepartures_item view. The row's parent is
                    // passed only to supply layout parameters; with attachToRoot false, the view
                    // is added to the container explicitly further down.
                    NextDepartureViewHolder nextDepartureViewHolder = new NextDepartureViewHolder.Builder(
                            inflater.inflate(R.layout.nextdepartures_item, ((ViewGroup) itemView.getParent()), false)
                    )
                            .showLine(true).displayLastMinutes(true)
                            .showTrafficIcon(true).build();
                    nextDepartureViewHolder.removeBackground();
                    // bindView receives the application context rather than the row's context.
                    nextDepartureViewHolder.bindView(ISApp.getAppContext(), nd);
                    // The listener receives the departure row's view and the NextDepartures entry
                    // nd, not the Proximity, so a tap on one departure reports only that
                    // departure.
                    nextDepartureViewHolder.itemView.setOnClickListener(
                            (view) -> clickListener.onItemClicked(nextDepartureViewHolder.itemView, nd)
                    );

                    // Rows are added in list order, so departures appear in the order
                    // getNextDepartures returns them.
                    container.addView(nextDepartureViewHolder.itemView);
                }
            }
        }
    }
}
