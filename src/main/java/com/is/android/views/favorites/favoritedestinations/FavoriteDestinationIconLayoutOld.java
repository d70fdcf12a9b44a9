/*
 * Button for one favourite place. init inflates the layout and shows the add state.
 * buildHomeFavorite later binds a place: it replaces the icon, label and spoken description, and
 * passes taps to a FavoriteDestinationActionListener. Both buildHomeFavorite and setAddListener
 * set the click listener of the same card, so whichever is called last decides what a tap does.
 */
package com.is.android.views.favorites.favoritedestinations;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.is.android.R;
import com.is.android.domain.favorites.FavoritesFactory;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;

/**
 * Favourite place button of the former home: the place's icon and label, or "add a favourite"
 * until a place is bound.
 */
public class FavoriteDestinationIconLayoutOld extends LinearLayout {

    private ImageView icon;
    private TextView title;
    private CardView strokeCardView;

    public FavoriteDestinationIconLayoutOld(Context context) {
        super(context);
        init(context);
    }

    public FavoriteDestinationIconLayoutOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.favorite_icon_layout, this);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        strokeCardView = findViewById(R.id.stroke_card_view);
        icon.setImageResource(R.drawable.ic_add_black_24dp);
        title.setText(R.string.add_favorite_button);
        // The card carries the content description, since it is the view that takes taps.
        strokeCardView.setContentDescription(context.getString(R.string.add_favorite_button));
    }

    /**
     * Shows the place; a tap on the button is told to the listener.
     */
    public void buildHomeFavorite(IFavoritePlace place, FavoriteDestinationActionListener listener) {
        title.setText(place.getLabel());
        // The icon resource comes from the place's picto through FavoritesFactory.
        icon.setImageResource(FavoritesFactory.getDisplayIcon(place.getPicto()));
        // Screen readers read the address, while the label is shown as text.
        strokeCardView.setContentDescription(place.getAddressName());
        strokeCardView.setOnClickListener(v -> {
            // A null listener is allowed; the tap then does nothing.
            if (listener != null) {
                listener.onActiveFavoriteButton(place);
            }
        });
    }

    public void setAddListener(OnClickListener clickListener) {
        strokeCardView.setOnClickListener(clickListener);
    }
}
