/*
 * Binds favorite places to card rows for the list fragment. The list arrives through
 * updateFavorites and is shared with the fragment, which reorders and removes entries in it
 * directly and then sends the matching notify calls. Touching a row's handle asks the drag
 * listener to start a drag. Tapping the card opens the create activity for result with that
 * favorite's id. The view holder turns light gray while selected and transparent when cleared.
 */
package com.is.android.views.favorites.favoritedestinations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.favorites.FavoritesFactory;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.views.favorites.favoritedestinations.helper.ItemTouchHelperViewHolder;
import com.is.android.views.favorites.favoritedestinations.helper.OnStartDragListener;

import java.util.Arrays;
import java.util.List;

public class FavoriteDestinationRecycleViewAdapter extends RecyclerView.Adapter<FavoriteDestinationRecycleViewAdapter.FavoriteViewHolder> {

    /**
     * Null until updateFavorites is first called; getItemCount reports 0 in that case. The
     * reference is the caller's list, not a copy.
     */
    private List<IFavoritePlace> favorites;
    private final OnStartDragListener mDragStartListener;

    FavoriteDestinationRecycleViewAdapter(OnStartDragListener dragListener) {
        mDragStartListener = dragListener;
    }

    public List<IFavoritePlace> getFavorites() {
        return favorites;
    }


    /**
     * Replaces the whole list and redraws every row, with no per-item diff.
     */
    public void updateFavorites(List<IFavoritePlace> favorites) {
        this.favorites = favorites;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches item views itself.
        View View = inflater.inflate(R.layout.favorite_item, parent, false);

        return new FavoriteViewHolder(View);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
        IFavoritePlace favorite = favorites.get(position);

        holder.nameFav.setText(favorite.getLabel());
        holder.subtitleText.setText(favorite.getAddressName());
        holder.imageFav.setImageResource(FavoritesFactory.getDisplayIcon(favorite.getPicto()));
        // Set again on every bind. The drag starts on the first touch-down, with no long press,
        // and returning false leaves the event to the handle's other handling.
        holder.handleView.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                mDragStartListener.onStartDrag(holder);
            return false;
        });
        // The favorite is captured at bind time, and the intent carries its id. The result is
        // requested through the view's context, which therefore has to be an Activity.
        holder.cardView.setOnClickListener(view -> {
            Intent launchFavoriteDestinationIntent = new Intent(view.getContext(), FavoriteDestinationCreateActivity.class);
            launchFavoriteDestinationIntent.putExtra(FavoriteDestinationCreateActivity.INTENT_ID_FAV, favorite.getFavoriteId());
            ISApp.Companion.getTagManager().track("favoris_click", "event", Arrays.<ISTag>asList(
                    new BaseTag("chapter1", "mes_favoris"),
                    new BaseTag("chapter2", "lieu")
            ));
            ((Activity) view.getContext()).startActivityForResult(launchFavoriteDestinationIntent, FavoriteDestinationCreateActivity.REQUEST_CODE_CREATE);
        });
    }

    @Override
    public int getItemCount() {
        return favorites != null ? favorites.size() : 0;
    }

    public static class FavoriteViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        final TextView nameFav;
        final TextView subtitleText;
        final ImageView imageFav;
        final ImageView handleView;
        final CardView cardView;

        FavoriteViewHolder(View itemView) {
            super(itemView);
            this.nameFav = itemView.findViewById(R.id.name_fav);
            this.subtitleText = itemView.findViewById(R.id.subtitle_text);
            this.imageFav = itemView.findViewById(R.id.image_fav);
            this.handleView = itemView.findViewById(R.id.handle);
            this.cardView = itemView.findViewById(R.id.card_view);

        }

        /**
         * Light gray marks the selected row; onItemClear sets it back to transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }
}
