/*
 * Adapter delegate that draws event rows. It claims positions whose model has the event type,
 * inflates the event item layout, and fills it from the model's Event: the picture through
 * Picasso, the name, description, formatted date and an optional community line. One click
 * listener from the caller is shared by every row.
 */
package com.is.android.views.events;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.domain.network.location.event.Event;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EventBaseAdapter extends AdapterDelegate<List<EventModel>> {

    private LayoutInflater inflater;
    private final View.OnClickListener onEventClick;

    EventBaseAdapter(Activity activity, View.OnClickListener onEventClick) {
        inflater = activity.getLayoutInflater();
        this.onEventClick = onEventClick;
    }


    @Override
    public boolean isForViewType(@NonNull List<EventModel> items, int i) {
        // The model at position i must be non-null, since getType is called on it; rows of any
        // other type, such as loading rows, are not taken by this delegate.
        return items.get(i).getType() == EventModel.TYPE_EVENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new EventViewHolder(inflater.inflate(R.layout.event_item_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<EventModel> items, int i,
                                    @NonNull RecyclerView.ViewHolder viewHolder,
                                    @NonNull List<Object> list) {

        EventViewHolder eventViewHolder = (EventViewHolder) viewHolder;
        EventModel eventModel = items.get(i);
        if (eventModel != null) {
            eventViewHolder.bind(eventModel);
            if (onEventClick != null) {
                // The same listener is set on each bound row, so it gets only the clicked view to
                // tell rows apart. With a null listener nothing is set.
                eventViewHolder.itemView.setOnClickListener(onEventClick);
            }
        }

    }

    /**
     * Keeps the views looked up once per inflated row, so binding a recycled row does no further
     * lookups.
     */
    static class EventViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name;
        TextView description;
        TextView date;
        TextView communityName;
        View communityDivider;

        EventViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.event_picture);
            name = itemView.findViewById(R.id.event_name);
            description = itemView.findViewById(R.id.event_description);
            date = itemView.findViewById(R.id.event_date);
            communityDivider = itemView.findViewById(R.id.community_divider);
            communityName = itemView.findViewById(R.id.community_name);
        }

        protected void bind(EventModel eventModel) {
            Event event = eventModel.getEvent();
            if (event == null) return;
            if (!TextUtils.isEmpty(event.getImageUrl())) {
                Picasso.get().load(event.getImageUrl()).into(imageView);
            } else {
                // Clearing the image stops a recycled row from still showing the picture of the
                // event it held before.
                imageView.setImageResource(0);
            }

            name.setText(event.getName());
            description.setText(event.getDescription());
            date.setText(eventModel.getDateFormatToDisplay());
            // Divider and name are set in both branches because rows are reused: a row bound
            // without a community must hide what an earlier bind made visible.
            if (eventModel.getCommunityName() != null) {
                communityDivider.setVisibility(View.VISIBLE);
                communityName.setVisibility(View.VISIBLE);
                communityName.setText(eventModel.getCommunityName());
            } else {
                communityDivider.setVisibility(View.GONE);
                communityName.setVisibility(View.GONE);
            }
        }
    }

}
