/*
 * A checkable tile showing one transport mode icon. A click flips its checked state, restyles the
 * background and the icon tint, rewrites the accessibility description, and then forwards the
 * click to the optional listener. An icon gets explicit dimensions only when a non-zero width was
 * given, and tiles wider than tall get another background and padding.
 */
package com.is.android.views.trip.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.tools.Tools;

public class IconModeLayout extends LinearLayout {

    private int iconWidth;
    private int iconHeight;
    private boolean checked;
    private int colorImagePressed;
    private int colorImageUnPressed;
    /**
     * The default does nothing, so init's click handler can call it without a null check. The
     * constructor replaces it only with a non-null listener.
     */
    private View.OnClickListener onClickListener = NO_OP_CLICK_LISTENER;
    private ImageView button;
    private Modes mode;
    private View rootView;

    private static final View.OnClickListener NO_OP_CLICK_LISTENER = view -> {
        // empty
    };

    public IconModeLayout(Context context) {
        super(context);
        init();
    }

    public IconModeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Dimensions are stored before init and the listener is assigned after it. The listener still
     * takes effect because init's click lambda reads the field at click time.
     */
    public IconModeLayout(Context context, View.OnClickListener onClickListener, int iconWidth, int iconHeight) {
        super(context);
        setIconDimensions(iconWidth, iconHeight);
        init();
        if (null != onClickListener)
            this.onClickListener = onClickListener;
    }

    private void setIconDimensions(int iconWidth, int iconHeight) {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        update();
    }

    /**
     * Clears any filter already on the given drawable. The tint for the current state is applied
     * again through the ImageView on the next update.
     */
    public void setImageDrawable(Drawable drawable) {
        button.setImageDrawable(drawable);
        button.getDrawable().clearColorFilter();
        onImageSet();
    }

    public void setImageIcon(int id) {
        button.setImageResource(id);
        onImageSet();
    }

    private void onImageSet() {
        // A zero width means no explicit size, so the icon keeps the layout's own sizing.
        if (iconWidth != 0) {
            setSize(button);
        }
    }

    private void setSize(View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, iconHeight));
        view.requestLayout();
        // Example: 60 dp by 30 dp is wider than tall, so the tile switches to the
        // roundbottomtrip_corners background and gets 4 dp padding on every side.
        if (iconWidth > iconHeight) {
            rootView.setBackgroundResource(R.drawable.roundbottomtrip_corners);
            int padding = (int) Tools.convertDpToPixel(4F, getContext());
            button.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Reads mode to build the description, so setMode has to run before the first setChecked.
     */
    private void update() {
        int color = checked ? colorImagePressed : colorImageUnPressed;
        changeStatusMode(checked, color, getContext().getResources().getColor(R.color.networkPrimaryColor));

        if (checked)
            setContentDescription(getContext().getResources().getString(R.string.activate) + " " + mode.getMode() + "");
        else
            setContentDescription(getContext().getResources().getString(R.string.desactivate) + " " + mode.getMode() + "");
    }

    private void init() {
        inflate(getContext(), R.layout.icon_mode_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        setOnClickListener(view -> {
            setChecked(!isChecked());
            onClickListener.onClick(view);
        });
        colorImagePressed = -1;
        colorImageUnPressed = NetworkIds.isStif() ? Color.parseColor("#164b9c") : ContextCompat.getColor(getContext(), R.color.networkPrimaryColor);
        button = (ImageView) findViewById(R.id.button);
        rootView = findViewById(R.id.rootView);
    }

    private void changeStatusMode(boolean status, int color, int backgroundColor) {
        // These casts require the background to be a GradientDrawable. An unchecked tile gets a
        // transparent fill with a 2 dp stroke. A checked tile is filled with the network primary
        // colour and keeps whatever stroke it had.
        if (!status) {//Not selected
            ((GradientDrawable) rootView.getBackground()).setColor(Color.TRANSPARENT);
            ((GradientDrawable) rootView.getBackground()).setStroke((int) Tools.convertDpToPixel(2F, getContext()), backgroundColor);
        } else {//Selected
            ((GradientDrawable) rootView.getBackground()).setColor(backgroundColor);
        }
        // When hasStifModeIcons is true, the icon keeps its own colours and is not tinted.
        if (!NetworkIds.hasStifModeIcons()) {
            button.setColorFilter(color);
        }
    }

    public Modes getMode() {
        return mode;
    }

    public void setMode(Modes mode) {
        this.mode = mode;
    }
}
