/*
 * Renders a footer row with two tappable date labels, for items whose type code is 8, in a
 * RecyclerView built with the AdapterDelegates library. onCreateViewHolder inflates the footer
 * layout into a holder that looks up both labels once. onBindViewHolder then shows or hides each
 * label depending on whether the item has a previous or a next date, and attaches the two
 * listeners given to the constructor. The same two listener instances are attached to every footer
 * this delegate binds.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.List;

public class TripResultsV2DatesFooterAdapterDelegate extends AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;
    private View.OnClickListener onArrivingSoonerClickListener;
    private View.OnClickListener onLeavingLaterClickListener;

    public TripResultsV2DatesFooterAdapterDelegate(Activity activity, View.OnClickListener onArrivingSoonerClickListener,
                                                   View.OnClickListener onLeavingLaterClickListener) {

        inflater = activity.getLayoutInflater();
        this.onArrivingSoonerClickListener = onArrivingSoonerClickListener;
        this.onLeavingLaterClickListener = onLeavingLaterClickListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        // Claims a position only when its item's type code is 8. The sibling delegates run the
        // same test with other codes, so the code alone decides which delegate builds the row.
        // Position must be a valid index into items.
        return items.get(position).getTripResultV2AdapterItemType() == 8;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // The parent is passed so the layout's params resolve against it, but attachToRoot stays
        // false because RecyclerView adds the view to the parent itself.
        final View view = inflater.inflate(R.layout.trip_results_v2_item_dates_footer, viewGroup, false);
        return new TripResultsV2DatesFooterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder viewHolder,
                                    @NonNull List<Object> list) {

        TripResultsV2DatesFooterAdapterDelegate.TripResultsV2DatesFooterHolder holder =
                (TripResultsV2DatesFooterAdapterDelegate.TripResultsV2DatesFooterHolder) viewHolder;
        TripResultV2AdapterItem item = items.get(position);


        // TextUtils.isEmpty treats null and "" alike. INVISIBLE keeps the hidden label's space, so
        // with no previous date the next-date label stays where it was.
        holder.textPreviousDate.setVisibility(!TextUtils.isEmpty(item.getPreviousDate()) ? View.VISIBLE : View.INVISIBLE);
        holder.textNextDate.setVisibility(!TextUtils.isEmpty(item.getNextDate()) ? View.VISIBLE : View.INVISIBLE);

        // Listeners are set again on every bind because holders are recycled between positions;
        // they are always the same two instances.
        holder.textPreviousDate.setOnClickListener(onArrivingSoonerClickListener);
        holder.textNextDate.setOnClickListener(onLeavingLaterClickListener);
    }

    static class TripResultsV2DatesFooterHolder extends RecyclerView.ViewHolder {

        /**
         * Both labels are found once in the constructor, so binding needs no repeated
         * findViewById.
         */
        public TextView textPreviousDate;
        public TextView textNextDate;

        public TripResultsV2DatesFooterHolder(View view) {
            super(view);
            textPreviousDate = view.findViewById(R.id.text_previous_date);
            textNextDate = view.findViewById(R.id.text_next_date);
        }
    }
}
