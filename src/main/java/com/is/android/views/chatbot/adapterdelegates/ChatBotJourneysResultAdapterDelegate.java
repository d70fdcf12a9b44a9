/*
 * Renders the assistant's journey-search answer as one row in the conversation list. The
 * adapter-delegates library picks this delegate for journeys-result items, inflates the row and
 * binds it. The row shows a plural-aware count of the journeys found. A tap stores the item's trip
 * search in Contents and opens the trip results screen, but only when the host is MainCalbeRio.
 */
package com.is.android.views.chatbot.adapterdelegates;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.chatbot.model.ChatBotAdapterItem;
import com.is.android.views.chatbot.model.ChatBotApiJourneysResultItem;
import com.is.android.views.trip.resultsv2.TripResultsV2Fragment;

import java.util.List;

/**
 * Tells how many journeys were found for the asked trip; a tap opens them in the trip results.
 */
public class ChatBotJourneysResultAdapterDelegate extends AbsListItemAdapterDelegate<ChatBotApiJourneysResultItem, ChatBotAdapterItem, ChatBotJourneysResultAdapterDelegate.ChatBotJourneysResultViewHolder> {

    private final Activity activity;
    private final LayoutInflater inflater;

    public ChatBotJourneysResultAdapterDelegate(Activity activity) {
        this.activity = activity;
        // The inflater is taken once from the activity and reused for every row.
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull ChatBotAdapterItem item, @NonNull List<ChatBotAdapterItem> items, int position) {
        return item instanceof ChatBotApiJourneysResultItem;
    }

    @NonNull
    @Override
    public ChatBotJourneysResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new ChatBotJourneysResultViewHolder(inflater.inflate(R.layout.chatbot_item_journeys, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChatBotApiJourneysResultItem item, @NonNull ChatBotJourneysResultViewHolder viewHolder, @NonNull List<Object> payloads) {
        // A missing response and a null count both fall back to 0, so the text always shows; a
        // count of 3 gives getQuantityString with quantity 3 and argument 3.
        Long count = item.getJourneys() != null ? item.getJourneys().getJourneycount() : null;
        int journeyCount = count != null ? count.intValue() : 0;
        viewHolder.textTV.setText(activity.getResources().getQuantityString(R.plurals.chatbot_journeys_found, journeyCount, journeyCount));
        viewHolder.itemView.setOnClickListener(v -> {
            // Any other host activity, or an item without a trip search, makes the tap do nothing.
            if (activity instanceof MainCalbeRio && item.getTripParameter() != null) {
                Contents.get().setTripParameters(item.getTripParameter());
                TripResultsV2Fragment.Companion.showFragment((MainCalbeRio) activity);
            }
        });
    }

    static class ChatBotJourneysResultViewHolder extends RecyclerView.ViewHolder {
        TextView textTV;

        ChatBotJourneysResultViewHolder(View itemView) {
            super(itemView);
            textTV = itemView.findViewById(R.id.text);
        }
    }
}
