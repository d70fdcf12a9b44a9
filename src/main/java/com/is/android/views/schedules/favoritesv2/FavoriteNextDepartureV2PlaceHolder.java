/*
 * Inflates one of two placeholder layouts into itself, picking the stif variant when
 * NetworkIds.isStif() is true and the default layout otherwise.
 */
package com.is.android.views.schedules.favoritesv2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.is.android.R;
import com.is.android.domain.network.NetworkIds;

public class FavoriteNextDepartureV2PlaceHolder extends ConstraintLayout {

    public FavoriteNextDepartureV2PlaceHolder(Context context) {
        super(context);
        init(context);
    }

    public FavoriteNextDepartureV2PlaceHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FavoriteNextDepartureV2PlaceHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, so the layout is chosen once at construction; a later change of
     * network does not re-inflate it.
     */
    protected void init(Context context) {
        inflate(context, getLayoutId(), this);
    }

    private int getLayoutId() {
        if (NetworkIds.isStif()) {
            return R.layout.favorite_next_departures_no_favorites_stif_layout;
        } else {
            return R.layout.favorite_next_departures_no_favorites_layout;
        }
    }
}
