/*
 * Turns a list of journeys into a flat list of items for a RecyclerView laid out with SuperSLM
 * GridSLM params: month items, day header items, journey rows, and at most one no-ride-today
 * header followed by an empty row. setUserJourneys builds the items and records for each one the
 * position of the section it belongs to. getItemViewType, onCreateViewHolder and onBindViewHolder
 * then pick a layout for each kind of item and apply the section layout params.
 * getIndexCurrentJourneyItem lets the caller scroll to today's section, and clicks on rows that
 * are neither headers nor months go to the listener set through setListenerOnItemClick.
 */
package com.is.android.views.userjourneys;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.tools.date.DateTools;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"ConstantConditions", "TryFinallyCanBeTryWithResources"})
public class UserJourneysRecycleViewAdapter extends RecyclerView.Adapter<UserJourneyViewHolder> {


    // getItemViewType reports month items as VIEW_TYPE_MONTH and every other header, including the
    // no-ride-today header, as VIEW_TYPE_HEADER.
    public static final int VIEW_TYPE_CONTENT = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_MONTH = 2;
    public static final int VIEW_TYPE_N0_RIDE_TODAY = 3;


    private final Context mContext;
    private ArrayList<UserJourneyItem> mItems;
    private int mHeaderDisplay;
    private boolean mMarginsFixed;
    private OnItemClickListener listener;
    // previousSectionManager counts the header-like items added (month, day header, no-ride-today
    // header), and currentSectionFirstPosition counts rows (journey rows and the empty row), so
    // their sum is always the index the next item will take. Each header's sectionFirstPosition is
    // its own index, and the rows after it reuse that value. Example: journey A opens a new month
    // and day, giving the month at 0, the header at 1 and the row at 2 with first position 1;
    // journey B on the same day gives a row at 3, also with first position 1.
    public void setUserJourneys(List<UserJourney> mUserJourneys){
        // Starts from an empty list, so each call replaces the previous items rather than adding
        // to them. No change notification follows the fill; the calendar fragment calls this
        // before attaching the adapter.
        clear();
        String previousDepartureHeaderText = "";
        int previousSectionManager = 0;
        int previousSectionFirstPosition = 0;
        String previousMonthText = "";
        int currentSectionFirstPosition = 0;
        boolean alreadyDisplayRideToDay = false;

        // Status 3 is skipped here as well as in the calendar fragment's filter.
        for (UserJourney userJourney : mUserJourneys) {
            if(userJourney.getStatus() == 3){
                continue;
            }
            // Insert a "no ride today" section before the first upcoming journey of the current month
            if ( !alreadyDisplayRideToDay && !DateTools.beforeToday(userJourney.getDeparture(),userJourney)) {
                // A journey departing today sets the flag without inserting anything, so the
                // no-ride-today pair can only appear when the first journey that is not in the
                // past falls on a later day.
                boolean isToday = DateTools.isToday(userJourney.getDeparture(),userJourney);
                if (isToday) {
                    alreadyDisplayRideToDay = true;
                } else {
                    // The pair is added only when the month section already open is the current
                    // month. Otherwise the flag stays unset and the same check runs again after
                    // the month item below.
                    String monthAndYearText = DateTools.getMonthAndYear(DateTools.getNowDateAsString(userJourney), userJourney);
                    boolean isSameMonth = TextUtils.equals(previousMonthText, monthAndYearText);
                    if(isSameMonth){
                        alreadyDisplayRideToDay = true;
                        previousSectionFirstPosition =   previousSectionManager + currentSectionFirstPosition;
                        // The no-ride-today header carries no journey. It is followed by an empty
                        // row in the same section, which counts as a row so that later positions
                        // stay aligned.
                        UserJourneyItem userJourneyItem = new UserJourneyItem(null, true, -1, previousSectionFirstPosition);
                        userJourneyItem.noRideToday = true;
                        previousSectionManager++;
                        mItems.add(userJourneyItem);
                        UserJourneyItem userJourneyItemEmpty = new UserJourneyItem(null, false, -1,previousSectionFirstPosition);
                        mItems.add(userJourneyItemEmpty);
                        currentSectionFirstPosition++;
                    }
                }
            }

            String monthText = userJourney.getMonthText();
            // Create a month section item
            if (!TextUtils.equals(previousMonthText, monthText)) {
                previousSectionFirstPosition = previousSectionManager + currentSectionFirstPosition;
                // Month items have isHeader false, so notifyHeaderChanges and
                // getIndexCurrentJourneyItem pass over them. They still advance the header counter
                // and take their own index as first position.
                UserJourneyItem userJourneyItem = new UserJourneyItem(userJourney, false,-1 ,previousSectionFirstPosition,true);
                previousSectionManager++;
                mItems.add(userJourneyItem);
                previousMonthText = monthText;
            }

            // Same check again, now that the month section may have changed
            if ( !alreadyDisplayRideToDay && !DateTools.beforeToday(userJourney.getDeparture(),userJourney)) {
                boolean isToday = DateTools.isToday(userJourney.getDeparture(),userJourney);
                if (isToday) {
                    alreadyDisplayRideToDay = true;
                } else {
                    String monthAndYearText = DateTools.getMonthAndYear(DateTools.getNowDateAsString(userJourney), userJourney);
                    boolean isSameMonth = TextUtils.equals(previousMonthText, monthAndYearText);
                    // By now previousMonthText may be this journey's own month, so when the first
                    // upcoming journey opens the current month, the pair lands right after that
                    // month item.
                    if(isSameMonth){
                        alreadyDisplayRideToDay = true;
                        previousSectionFirstPosition = previousSectionManager + currentSectionFirstPosition;
                        UserJourneyItem userJourneyItem = new UserJourneyItem(null, true, -1, previousSectionFirstPosition);
                        userJourneyItem.noRideToday = true;
                        previousSectionManager++;
                        mItems.add(userJourneyItem);
                        UserJourneyItem userJourneyItemEmpty = new UserJourneyItem(null, false, -1,previousSectionFirstPosition);
                        mItems.add(userJourneyItemEmpty);
                        currentSectionFirstPosition++;
                    }
                }
            }

            String departureHeader = userJourney.getDepartureHeader();
            // Create a new section for each new header.
            if (!TextUtils.equals(previousDepartureHeaderText, departureHeader)) {
                previousSectionFirstPosition = currentSectionFirstPosition + previousSectionManager;
                UserJourneyItem itemHeader = new UserJourneyItem(userJourney, true, -1, previousSectionFirstPosition);

                previousSectionManager++;
                mItems.add(itemHeader);

                previousDepartureHeaderText = departureHeader;

            }

            UserJourneyItem item = new UserJourneyItem(userJourney, false, -1, previousSectionFirstPosition);

            mItems.add(item);
            currentSectionFirstPosition++;
        }

    }

    // Makes a new list when the current one is null or empty, and otherwise empties it in place.
    // Either way notifyHeaderChanges then finds no items, and notifyDataSetChanged tells the view
    // that everything changed.
    private void clear() {

        if (mItems == null || mItems.isEmpty()) {
            mItems = new ArrayList<>();
        } else {
            mItems.clear();
        }
        notifyHeaderChanges();

        notifyDataSetChanged();
    }

    // mItems starts empty, so getItemCount and notifyHeaderChanges can run before any data is set.
    public UserJourneysRecycleViewAdapter(Context context, int headerDisplay) {
        mContext = context;
        mItems = new ArrayList<>();
        mHeaderDisplay = headerDisplay;
    }
    public void setListenerOnItemClick(OnItemClickListener listener){
        this.listener = listener;
    }
    public interface OnItemClickListener{
        void onItemClick(UserJourneyItem item);
    }

    @Override
    public UserJourneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == VIEW_TYPE_HEADER) {
            // Create a header view
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.userjourney_item_header_view, parent, false);
        } else if(viewType == VIEW_TYPE_MONTH){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.userjourney_item_monthonly_view, parent, false);
        }
        else{
            // Create a normal content view
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.userjourney_item, parent, false);
        }
        return new UserJourneyViewHolder(v, viewType);
    }
    public void setHeaderDisplay(int headerDisplay) {
        mHeaderDisplay = headerDisplay;

        notifyHeaderChanges();
    }
    public void setMarginsFixed(boolean marginsFixed) {
        mMarginsFixed = marginsFixed;
        notifyHeaderChanges();
    }

    // Rebinds only day headers and the no-ride-today header, the items whose width
    // onBindViewHolder derives from mMarginsFixed.
    private void notifyHeaderChanges() {
        for (int i = 0; i < mItems.size(); i++) {
            UserJourneyItem userJourneyItem = mItems.get(i);
            if (userJourneyItem.isHeader) {
                notifyItemChanged(i);
            }
        }
    }

    // Returns the position of the first non-month header that is either the no-ride-today header
    // or a day header departing today, or -1 if there is none. noRideToday is tested first, so
    // that header's null journey is never dereferenced.
    public int getIndexCurrentJourneyItem(){
        int count = 0;
        for(UserJourneyItem userJourneyItem : mItems){
            if(userJourneyItem.isHeader && !userJourneyItem.isMonth){
                if(userJourneyItem.noRideToday || DateTools.isToday(userJourneyItem.userJourney.getDeparture(), userJourneyItem.userJourney)){
                    return count;
                }
            }
            count++;


        }
        return -1;
    }
    @Override
    public void onBindViewHolder(@NonNull UserJourneyViewHolder holder, final int position) {


        final UserJourneyItem item = mItems.get(position);
        View userJourneyItemView = holder.itemView;
        // For the no-ride-today header and its empty row, bindItem receives a null journey.
        holder.bindItem(mContext, item.userJourney);
        // RecyclerView recycles views per view type, so header and month views never carry a
        // listener set on a content row. The empty row under a no-ride-today header does get a
        // listener, and it reports an item whose journey is null.
        if (!item.isHeader && !item.isMonth) {
            userJourneyItemView.setOnClickListener(v -> {
                if (listener != null){
                    listener.onItemClick(item);
                }
            });
        }
        final GridSLM.LayoutParams lp
                = GridSLM.LayoutParams.from(userJourneyItemView.getLayoutParams());

        // A header that is not inline gets WRAP_CONTENT when margins are not fixed or the header
        // overlays; every other header fills the width. With the calendar fragment's fixed
        // margins, a non-inline, non-overlay header therefore gets MATCH_PARENT.
        if (item.isHeader) {
            final int length;
            if (!lp.isHeaderInline() && (!mMarginsFixed || lp.isHeaderOverlay())) {
                length = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                length = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            lp.width = length;
        }

        // Every item uses the linear section layout manager and the same column width, and is tied
        // to its section by the sectionFirstPosition computed in setUserJourneys.
        lp.setSlm(LinearSLM.ID);
        lp.setColumnWidth(mContext.getResources()
                .getDimensionPixelSize(R.dimen.grid_column_width));
        lp.setFirstPosition(item.sectionFirstPosition);
        userJourneyItemView.setLayoutParams(lp);
    }
    @Override
    public int getItemViewType(int position) {
        if(mItems.get(position).isMonth){
            return VIEW_TYPE_MONTH;
        }
        if (mItems.get(position).isHeader){
            return VIEW_TYPE_HEADER;
        }
        else{
            return  VIEW_TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    // One list entry: isHeader marks day headers and the no-ride-today header, isMonth marks month
    // items, and userJourney is null for the no-ride-today header and its empty row.
    public class UserJourneyItem {
        public boolean isHeader;

        public boolean isMonth;
        public UserJourney userJourney;
        /**
         * Every construction in setUserJourneys passes -1.
         */
        public int sectionManager;
        /**
         * For GridSLM.
         */
        public int sectionFirstPosition;
        public boolean noRideToday;

        private int color;

        /**
         * The four-argument form always makes a non-month item.
         */
        public UserJourneyItem(UserJourney u, boolean isCat, int secManager, int secFirstPosition) {
            this(u, isCat, secManager, secFirstPosition, false);
        }

        public UserJourneyItem(UserJourney u, boolean isHeader, int sectionManager,
                               int sectionFirstPosition, boolean isMonth) {
            this.isHeader = isHeader;
            this.userJourney = u;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;
            this.isMonth = isMonth;
        }

        public void setColor(int c) {
            this.color = c;
        }
    }

}
