/*
 * Hosts the home screen background and chooses how to draw it from the configured network. init
 * inflates the layout and caches the image view, so setBackgroundView and setBackground both
 * depend on a constructor having run. setBackgroundView hides the image first. It then either
 * loads the header drawable through Picasso and shows the image again, or, for the Sibra network,
 * adds a separately inflated layout as a child instead.
 */
package com.is.android.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.squareup.picasso.Picasso;

public class HomeBackgroundLayout extends RelativeLayout {

    private ImageView bgImage;

    public HomeBackgroundLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomeBackgroundLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBackgroundLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.home_background_layout, this);

        bgImage = findViewById(R.id.bg_image);
    }

    public void setBackgroundView(RelativeLayout.LayoutParams layoutParams) {
        // Hiding first means the Sibra branch leaves the image invisible; only the other two
        // branches make it visible again.
        bgImage.setVisibility(GONE);

        // Null leaves the view's current layout params unchanged.
        if (layoutParams != null) {
            setLayoutParams(layoutParams);
        }

        boolean isStif = NetworkIds.isStif();
        // network id 12 uses its own background layout
        boolean isSibra = (NetworkIds.SIBRA == Parameters.getNetwork(ISApp.getAppContext()));


        if (isStif) {
            bgImage.setVisibility(VISIBLE);

            // For Stif, fit() sizes the load to the image view's measured bounds and centerCrop
            // fills them, cropping any overflow. The default branch below loads the same drawable
            // without either.
            Picasso.get()
                    .load(R.drawable.img_header)
                    .fit()
                    .centerCrop()
                    .into(bgImage);
        } else if (isSibra) {
            setBackgroundSibra();
        } else {
            bgImage.setVisibility(VISIBLE);

            Picasso.get()
                    .load(R.drawable.img_header)
                    .into(bgImage);
        }
    }

    private void setBackgroundSibra() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with a null parent drops the root's own layout attributes, so match-parent
        // params are supplied explicitly when the view is added.
        View content = inflater.inflate(R.layout.home_background_sibra_layout, null);

        addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads into the image view without touching its visibility, so the image stays hidden if
     * setBackgroundView left it GONE.
     */
    public void setBackground(int resId) {
        Picasso.get().load(resId).into(bgImage);
    }
}
