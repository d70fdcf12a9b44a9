/*
 * Bell button for subscribing to a line's disruption alerts. build stores the line and favourite
 * flag, then tints the bell yellow with an unsubscribe description for a favourite, or in the
 * disabled colour with a subscribe description otherwise. A click anywhere on the layout asks the
 * listener to add or remove the line but never flips the flag itself; only another build call
 * changes the icon. As a Trackable it supplies page tags built from the line's mode and id.
 */
package com.is.android.views.disruptions;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.R;
import com.is.android.domain.network.location.line.Line;
import com.is.android.helper.tracking.xiti.XitiAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoriteLineDisruptionLayout extends LinearLayout implements Trackable {

    private ImageView favoriteLineDisruptionAdd;
    private boolean isFavorite;
    private Line line;
    private FavoriteLineActionListener lineActionListener;

    public FavoriteLineDisruptionLayout(Context context) {
        super(context);
        init(context);
    }

    public FavoriteLineDisruptionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FavoriteLineDisruptionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.favorite_line_disruption_layout, this);
        favoriteLineDisruptionAdd = findViewById(R.id.favorite_disruption_button);
        // Placeholder only; build replaces it with the tinted bell.
        favoriteLineDisruptionAdd.setImageResource(R.drawable.ic_bottom_bar_network_traffic);
    }

    public void build(Line line, boolean isFavorite) {
        // A null line only hides the button; the earlier line and flag are kept.
        if (line == null) favoriteLineDisruptionAdd.setVisibility(GONE);
        else {
            this.line = line;
            this.isFavorite = isFavorite;
            favoriteLineDisruptionAdd.setVisibility(VISIBLE);
            updateMenuIcon(isFavorite);
        }
    }

    public void setListener(FavoriteLineActionListener lineActionListener) {
        this.lineActionListener = lineActionListener;
        // The click listener goes on the whole layout rather than the image, and this must be
        // called before any click or toggleFavorite call.
        setOnClickListener(view -> onFavoriteButtonOnClick());
    }

    private void onFavoriteButtonOnClick() {
        toggleFavorite();
    }

    /**
     * Chooses add or remove from the stored flag and passes this view along so the listener can
     * later call build with the new state.
     */
    public void toggleFavorite() {
        if (isFavorite) lineActionListener.onFavoriteLineRemove(this,line);
        else lineActionListener.onFavoriteLineAdd(this,line);
    }

    private void updateMenuIcon(boolean isFavorite) {
        this.isFavorite = isFavorite;

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_notifications_black_24dp);

        if (drawable != null) {
            // mutate() gives this drawable its own state so the colour filter does not tint other
            // users of the same bell resource.
            drawable.mutate();
            if (isFavorite) {
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.favorite_notifications_yellow), PorterDuff.Mode.SRC_IN);
                setContentDescription(getContext().getString(R.string.disruption_alerte_unsubscribe));
            } else {
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.favorite_line_disruption_disabled), PorterDuff.Mode.SRC_IN);
                setContentDescription(getContext().getString(R.string.disruption_alerte_subscribe));
            }
            favoriteLineDisruptionAdd.setImageDrawable(drawable);
        }
    }


    @Override
    public List<ISTag> getContext(String logicalPageName, String piggyback) {
        List<ISTag> extraParams = new ArrayList<>();
        extraParams.add(new BaseTag("chapter1", "info_trafic"));
        // The second and third chapter levels come from the tracking adapter's mapping of the
        // line's mode and id.
        extraParams.add(new BaseTag("chapter2", XitiAdapter.getMode(this.line.getMode())));
        extraParams.add(new BaseTag("chapter3", XitiAdapter.getMainLine(this.line.getId())));
        return extraParams;
    }

    /**
     * Unwraps ContextWrapper layers until an AppCompatActivity is found; returns null when the
     * chain ends without one.
     */
    public AppCompatActivity getActivity() {
        Context context = this.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public String getMapped(String params) {
        return "notification_add";
    }


    public interface FavoriteLineActionListener {
        void onFavoriteLineAdd(FavoriteLineDisruptionLayout disruptionLayout, Line line);

        void onFavoriteLineRemove(FavoriteLineDisruptionLayout disruptionLayout, Line line);
    }
}
