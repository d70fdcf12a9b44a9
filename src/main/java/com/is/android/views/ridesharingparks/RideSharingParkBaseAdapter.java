/*
 * Renders park rows in a delegation-based RecyclerView list. It claims only models of type
 * TYPE_PARK and inflates one row layout per holder. The holder then fills in the park picture,
 * name and display address, and each bound row gets the one click listener passed to the
 * constructor.
 */
package com.is.android.views.ridesharingparks;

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
import com.is.android.domain.ridesharing.RideSharingPark;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RideSharingParkBaseAdapter extends AdapterDelegate<List<RideSharingParkModel>> {

    /**
     * A single listener instance is shared by every row; it may be null, in which case rows are
     * bound without a click handler.
     */
    private final View.OnClickListener onClickListener;
    private LayoutInflater inflater;

    public RideSharingParkBaseAdapter(Activity activity, final View.OnClickListener onClickListener) {
        inflater = activity.getLayoutInflater();
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<RideSharingParkModel> items, int position) {
        // Other types, such as TYPE_LOADING, return false and are left to other delegates in the
        // manager.
        return items.get(position).getType() == RideSharingParkModel.TYPE_PARK;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // The parent is passed so the row's layout params are resolved, and attachToRoot is false
        // because RecyclerView adds the view itself.
        return new RideSharingParkViewHolder(inflater.inflate(R.layout.ridesharingpark_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<RideSharingParkModel> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The cast holds because the manager binds only holders created by this delegate's
        // onCreateViewHolder for matching positions.
        RideSharingParkViewHolder viewHolder = (RideSharingParkViewHolder) holder;
        RideSharingParkModel item = items.get(position);
        // A null model skips both binding and listener setup, so a recycled holder keeps what it
        // showed before.
        if (item != null) {
            viewHolder.bind(item);
            if (onClickListener != null) {
                viewHolder.itemView.setOnClickListener(onClickListener);
            }
        }
    }

    static class RideSharingParkViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView name;
        TextView place;

        public RideSharingParkViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.park_picture);
            name = view.findViewById(R.id.park_name);
            place = view.findViewById(R.id.park_place);
        }

        protected void bind(RideSharingParkModel item) {
            RideSharingPark park = item.getRideSharingPark();
            // A model with no park, such as one built only with a type, leaves all three views
            // unchanged.
            if (park == null) {
                return;
            }
            // The image is loaded only for a non-empty picture URL; otherwise the ImageView is not
            // touched.
            if (!TextUtils.isEmpty(park.getPicture())) {
                Picasso.get().load(park.getPicture()).into(imageView);
            }
            name.setText(park.getName());
            // The address text comes from the model, which joins the address and city.
            place.setText(item.getAddressToDisplay());
        }
    }
}
