package com.is.android.views.favorites.favoritedestinations;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.is.android.R;

/**
 * Layout used when there is no favorite.
 *
 */

public class FavoriteDestinationNoFavoriteLayoutOld extends LinearLayout {

    /**
     * Icon view that carries the add action; it is set by init from the inflated layout.
     */
    FavoriteDestinationIconLayoutOld favoriteDestinationIconLayout;

    /**
     * Each constructor ends in init so the child layout is inflated however the view is created.
     */
    public FavoriteDestinationNoFavoriteLayoutOld(Context context) {
        super(context);
        init(context);
    }

    public FavoriteDestinationNoFavoriteLayoutOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FavoriteDestinationNoFavoriteLayoutOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        //we init de view using inflate
        //this = parent layout. This will attach the inflated layout to this (Linear layout)
        inflate(context, R.layout.favorite_no_favorite_layout_old, this);

        //we get the Icon element so that we can attach the add listener to it
        favoriteDestinationIconLayout = findViewById(R.id.add_favorite);

    }

    /**
     * Must be called after init has run, or the icon field is null.
     */
    public void setAddListener(OnClickListener clickListener) {
        //attaching the listener on the add icon.
        favoriteDestinationIconLayout.setAddListener(clickListener);
    }
}
