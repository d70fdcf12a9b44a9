/*
 * Renders every favorite schedule row of a RecyclerView list: the line's mode icon and badge, the
 * stop name, an optional destination and a block of next-departure rows built on the fly.
 * onCreateViewHolder inflates the row and wires its click listeners. onBindViewHolder hands the
 * row's views to the static bindFavoriteNextDeparture, which can also be called on its own with
 * any matching set of views. Departure rows come from a shared item factory and are trimmed by
 * getFilteredNextDepartureAdapter; each one is inflated by the holder class matching its item
 * type. The minutes-or-clock setting lives in a static flag that all instances share and that is
 * read during binding.
 */
package com.is.android.views.schedules.favoritesv2.adapterdelegates;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.layouts.LineInfoLayout;
import com.is.android.components.view.ModeIconView;
import com.is.android.domain.NextDeparturesResponse;
import com.is.android.domain.schedules.nextdepartures.NextDepartures;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesStopArea;
import com.is.android.favorites.domain.ISDestination;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.schedules.favoritesv2.FavoriteNextDeparturesV2FragmentViewModel;
import com.is.android.views.schedules.nextdepartures.NextDepartureViewHolder;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectHolder;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionTimeAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionTimeHolder;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureDisplayTimeAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;
import com.is.android.views.schedules.nextdeparturesv2.model.factory.NextDepartureAdapterItemFactory;

import java.util.ArrayList;
import java.util.List;

public class FavoriteNextDeparturesV2GenericAdapterDelegate extends AbsListItemAdapterDelegate<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures, FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures, FavoriteNextDeparturesV2GenericAdapterDelegate.FavoriteNextDeparturesV2Holder> {
        /**
         * One factory is shared by all instances, because the static bind methods cannot reach
         * instance fields.
         */
        private static final NextDepartureAdapterItemFactory nextDepartureAdapterItemFactory = new NextDepartureAdapterItemFactory();
        /**
         * Static, so every delegate instance and every static bind call read the same value.
         * Constructing a delegate resets it to true, and setDisplayLastMinutes on any instance
         * changes it for all of them.
         */
        private static boolean displayLastMinutes;

        private LayoutInflater inflater;

        private OnFavoriteNextDepartureItemListener onFavoriteNextDepartureItemListener;

        /**
         * Maximum number of direct departure items kept per row by
         * getFilteredNextDepartureAdapter; other item types are not counted against it.
         */
        private static final int THRESHOLD_ND_DIRECT_TO_DISPLAY = 4;

        public FavoriteNextDeparturesV2GenericAdapterDelegate(LayoutInflater inflater, OnFavoriteNextDepartureItemListener onFavoriteNextDepartureItemListener) {
                this.inflater = inflater;
                this.onFavoriteNextDepartureItemListener = onFavoriteNextDepartureItemListener;
                // Writes the static flag, so creating a new delegate discards a false value set
                // earlier through another instance.
                this.displayLastMinutes = true;
        }


        public boolean isDisplayLastMinutes() {
                return displayLastMinutes;
        }

        /**
         * Only affects rows bound afterwards; rows already on screen keep their departure views
         * until they are rebound.
         */
        public void setDisplayLastMinutes(final boolean pDisplayLastMinutes) {
                this.displayLastMinutes = pDisplayLastMinutes;
        }

        @Override
        protected boolean isForViewType(@NonNull FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures item, @NonNull List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures> items, int position) {
                // Accepts every item whatever its position, so each item of this type is drawn by
                // this delegate.
                return true;
        }

        @NonNull
        @Override
        public FavoriteNextDeparturesV2Holder onCreateViewHolder(@NonNull ViewGroup parent) {
                // Inflated with attachToRoot false because RecyclerView attaches the row itself;
                // the listener goes to the holder, which reports clicks by adapter position.
                return new FavoriteNextDeparturesV2Holder(inflater.inflate(R.layout.favorites_next_departures_v2_generic_item, parent, false), onFavoriteNextDepartureItemListener);
        }

        @Override
        protected void onBindViewHolder(@NonNull FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures item, @NonNull FavoriteNextDeparturesV2Holder holder, @NonNull List<Object> payloads) {
                // Payloads are ignored, so partial-change notifications rebind the whole row.
                bindFavoriteNextDeparture(item.getFavoriteSchedule(),
                        item.getNextDeparture(),
                        holder.modeIconView,
                        holder.lineInfoLayout,
                        holder.stopName,
                        holder.toLabel,
                        holder.toValue,
                        holder.realTimeLayout,
                        inflater);
        }

        /**
         * Static, so other screens can fill the same kind of views without a holder. A null
         * nextDepartures hides the departure block, while favoriteSchedule and its line must be
         * non-null because their members are read without checks.
         */
        public static void bindFavoriteNextDeparture(IFavoriteSchedule favoriteSchedule,
                                                     NextDeparturesResponse nextDepartures,
                                                     ModeIconView modeIconView,
                                                     LineInfoLayout lineInfoLayout,
                                                     TextView stopName,
                                                     TextView labelTextView,
                                                     TextView valueTextView,
                                                     LinearLayout realTimeLayout,
                                                     LayoutInflater inflater) {
                modeIconView.build(Modes.Companion.fromEnum(favoriteSchedule.getLine().getMode().name()));

                final ISLine line = favoriteSchedule.getLine();
                // Black and white are passed as the fallback colors for the line color and the
                // text color. The disruption level is null whenever there is no response or no
                // current disruption.
                lineInfoLayout.build(line.getId(),
                        Tools.color(line.getColor(), Color.BLACK),
                        Tools.color(line.getTextColor(), Color.WHITE),
                        line.getsName(),
                        nextDepartures != null ? nextDepartures.getCurrentDisruption() != null ? nextDepartures.getCurrentDisruption().getLevel() : null : null,
                        false);

                // Starts from the stop area's name, or an empty string when the favorite has no
                // stop area.
                String stopNameText = favoriteSchedule.getStopArea() != null ? favoriteSchedule.getStopArea().getName() : "";
                // Favorites of type LINE_STOPPOINT_DIRECTION show the stop point's name instead,
                // unless that name is empty.
                if (favoriteSchedule.getFavoriteType() == FavoriteType.LINE_STOPPOINT_DIRECTION
                        && StringTools.isNotEmpty(favoriteSchedule.getStopPoint().getName())) {
                        stopNameText = favoriteSchedule.getStopPoint().getName();
                }
                stopName.setText(stopNameText);

                // Reset to visible first, because a recycled row may have been hidden by an
                // earlier bind that had no destination.
                labelTextView.setVisibility(View.VISIBLE);
                valueTextView.setVisibility(View.VISIBLE);

                // Shows a "To:" label and the destination stop area's name. With no destination,
                // or an empty name, both views are set to GONE so they take no space.
                if (favoriteSchedule.getToStopArea() != null && StringTools.isNotEmpty((favoriteSchedule.getToStopArea().getName()))) {
                        labelTextView.setText(labelTextView.getContext().getString(R.string.to) + ":");
                        valueTextView.setText(favoriteSchedule.getToStopArea().getName());
                } else {
                        labelTextView.setVisibility(View.GONE);
                        valueTextView.setVisibility(View.GONE);
                }

                // Cleared on every bind; otherwise a recycled row would keep the departure views
                // of its previous item and append the new ones below them.
                realTimeLayout.removeAllViews();

                // There are three cases: a response with results gets departure rows, a response
                // without results gets one placeholder row, and a null response hides the block.
                if (nextDepartures != null && nextDepartures.hasResult()) {
                        realTimeLayout.setVisibility(View.VISIBLE);

                        addNextDeparturesInfo(favoriteSchedule, nextDepartures, realTimeLayout, inflater);

                } else if (nextDepartures != null && !nextDepartures.hasResult()) {
                        realTimeLayout.setVisibility(View.VISIBLE);

                        addEmptyNextDeparturePlaceHolder(inflater, realTimeLayout);
                } else {
                        realTimeLayout.setVisibility(View.GONE);
                }
        }

        private static void addEmptyNextDeparturePlaceHolder(LayoutInflater inflater, LinearLayout realTimeLayout) {
                // Inflated against realTimeLayout to get its layout params but not attached, so
                // the addView below adds it exactly once.
                View viewEmptyNextDeparture = inflater.inflate(R.layout.favorite_next_departures_empty_item, realTimeLayout, false);

                if (viewEmptyNextDeparture != null) {
                        // The transparent background lets the favorite row's own background show
                        // through, as it does for the departure rows.
                        viewEmptyNextDeparture.setBackgroundColor(Color.TRANSPARENT);
                        realTimeLayout.addView(viewEmptyNextDeparture);
                }
        }

        private static void addNextDeparturesInfo(IFavoriteSchedule schedule, NextDeparturesResponse nextDeparturesResponse, LinearLayout realTimeLayout, LayoutInflater inflater) {
                // Direction name passed to the factory; a favorite without a direction is treated
                // as OUTWARD.
                String direction = (schedule.getDirection() != null) ? schedule.getDirection().getType().name() : ISDestination.Direction.OUTWARD.name();

                // Only the first stop area of the response is used, and it must be a
                // SchedulesStopArea or the cast throws. The factory turns it into display items
                // using the shared minutes setting.
                List<NextDepartureAdapterInterface> adapterInterfaces = nextDepartureAdapterItemFactory
                        .getAdapterItems((SchedulesStopArea) nextDeparturesResponse.getStopAreas().get(0),
                                displayLastMinutes,
                                direction);


                // Each item is bound through a holder of its own type, built fresh for this row
                // and not recycled; item types not matched below produce no view and are skipped.
                for (NextDepartureAdapterInterface viewHolderModelInterface : getFilteredNextDepartureAdapter(adapterInterfaces)) {
                        View viewToAdd = null;

                        if (viewHolderModelInterface instanceof NextDepartureDirectAdapterItem) {
                                NextDepartureDirectAdapterItem item = (NextDepartureDirectAdapterItem) viewHolderModelInterface;

                                NextDepartureDirectHolder nextDepartureDirectHolder = new NextDepartureDirectHolder(inflater, realTimeLayout);
                                nextDepartureDirectHolder.bindView(item);

                                viewToAdd = nextDepartureDirectHolder.itemView;

                        } else if (viewHolderModelInterface instanceof NextDepartureDirectionTimeAdapterItem) {

                                NextDepartureDirectionTimeAdapterItem item = (NextDepartureDirectionTimeAdapterItem) viewHolderModelInterface;

                                NextDepartureDirectionTimeHolder nextDepartureDirectionTimeHolder = new NextDepartureDirectionTimeHolder(inflater, realTimeLayout, null);

                                nextDepartureDirectionTimeHolder.bindView(item);
                                viewToAdd = nextDepartureDirectionTimeHolder.itemView;
                        } else if (viewHolderModelInterface instanceof NextDepartureDisplayTimeAdapterItem) {


                                NextDepartureDisplayTimeAdapterItem item = (NextDepartureDisplayTimeAdapterItem) viewHolderModelInterface;
                                // Builder set to show the line, hide the traffic icon and follow
                                // the shared minutes setting.
                                NextDepartureViewHolder nextDepartureViewHolder = new NextDepartureViewHolder.Builder(inflater
                                        .inflate(R.layout.nextdepartures_item, realTimeLayout, false))
                                        .showLine(true)
                                        .displayLastMinutes(displayLastMinutes)
                                        .showTrafficIcon(false)
                                        .build();
                                NextDepartures nextDepartures = item.getNextDepartures();

                                nextDepartureViewHolder.bindView(inflater.getContext(), nextDepartures);
                                // Keeps the start, top and end padding and sets the bottom padding
                                // to 4 dp, converted to pixels for the screen density.
                                ViewCompat.setPaddingRelative(nextDepartureViewHolder.itemView, ViewCompat.getPaddingStart(nextDepartureViewHolder.itemView), nextDepartureViewHolder.itemView.getPaddingTop(), ViewCompat.getPaddingEnd(nextDepartureViewHolder.itemView),(int)  Tools.convertDpToPixel(4, inflater.getContext()));

                                viewToAdd = nextDepartureViewHolder.itemView;
                        }

                        if (viewToAdd != null) {
                                viewToAdd.setBackgroundColor(Color.TRANSPARENT);

                                realTimeLayout.addView(viewToAdd);
                        }
                }
        }

        @NonNull
        private static List<NextDepartureAdapterInterface> getFilteredNextDepartureAdapter(List<NextDepartureAdapterInterface> adapterInterfaces) {
                // Keeps the list order and every non-direct item, but only the first
                // THRESHOLD_ND_DIRECT_TO_DISPLAY direct items. For example, D1, D2, T, D3, D4, D5
                // becomes D1, D2, T, D3, D4. Empty input gives an empty list.
                List<NextDepartureAdapterInterface> filteredAdapterInterfaces = new ArrayList<>();
                int ndDirectAdded = 0;
                for (NextDepartureAdapterInterface nextDepartureAdapterInterface : adapterInterfaces) {
                        if (nextDepartureAdapterInterface instanceof NextDepartureDirectAdapterItem) {
                                // Incremented before the check, so the fifth direct item brings
                                // the count to 5 and is dropped.
                                ndDirectAdded++;

                                if (ndDirectAdded <= THRESHOLD_ND_DIRECT_TO_DISPLAY) {
                                        filteredAdapterInterfaces.add(nextDepartureAdapterInterface);
                                }
                        } else {
                                filteredAdapterInterfaces.add(nextDepartureAdapterInterface);
                        }
                }
                return filteredAdapterInterfaces;
        }

        /**
         * Implemented by the list's owner; both callbacks receive the position read at the moment
         * of the click.
         */
        public interface OnFavoriteNextDepartureItemListener {

        /**
         * Called when an item of the list is clicked
         *
         * @param view             the clicked view
         * @param position         the position of the clicked item
         */
        void onFavoriteNextDepartureItemOnClick(View view, int position);

        /**
         * Called when the menu button of an item is clicked
         *
         * @param view             the clicked view
         * @param position         the position of the clicked item
         */
        void onFavoriteNextDepartureItemMenuOnClick(View view, int position);

}

/**
 * Caches the row's child views so each bind skips repeated findViewById lookups; the listener is
 * captured by the click lambdas for the holder's lifetime.
 */
static class FavoriteNextDeparturesV2Holder extends RecyclerView.ViewHolder {
        ModeIconView modeIconView;
        LineInfoLayout lineInfoLayout;
        TextView stopName;
        View menu;
        TextView toLabel;
        TextView toValue;
        LinearLayout realTimeLayout;

    /**
     * Constructor
     *
     * @param convertView             The root view
     * @param onFavoriteNextDepartureItemListener the listener for this viewholder
     */
    FavoriteNextDeparturesV2Holder(View convertView, OnFavoriteNextDepartureItemListener onFavoriteNextDepartureItemListener) {
        super(convertView);
        // Views are looked up before the listeners are set, because menu is assigned here.
        initViews(convertView);

        final FavoriteNextDeparturesV2Holder holder = this;

        // On menu clicked
        menu.setOnClickListener((clickedMenu) -> {
                // Read at click time rather than bind time, so moves or removals since binding are
                // reflected. RecyclerView returns NO_POSITION (-1) when the item is no longer in
                // the adapter, and that value is passed on unchanged.
                final int clickedPosition = holder.getAdapterPosition();

                onFavoriteNextDepartureItemListener.onFavoriteNextDepartureItemMenuOnClick(clickedMenu, clickedPosition);
        });
        // On Item clicked
        itemView.setOnClickListener((clickedView) -> {
                final int clickedPosition = holder.getAdapterPosition();

                onFavoriteNextDepartureItemListener.onFavoriteNextDepartureItemOnClick(clickedView, clickedPosition);
        });
    }


    /**
     * Link a View to its XML layout
     *
     * @param convertView the layout to init
     */
    private void initViews(View convertView) {
        // A missing id leaves the field null; a null menu makes the constructor fail when it sets
        // the click listener.
        modeIconView = convertView.findViewById(R.id.mode_icon_view);
        lineInfoLayout = convertView.findViewById(R.id.line_info_layout);
        stopName = convertView.findViewById(R.id.stop_name);
        menu = convertView.findViewById(R.id.menu);
        toLabel = convertView.findViewById(R.id.to_label);
        toValue = convertView.findViewById(R.id.to_value);
        realTimeLayout = convertView.findViewById(R.id.realtime_layout);
    }
}
}
