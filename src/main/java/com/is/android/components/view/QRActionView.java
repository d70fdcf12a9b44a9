/*
 * Image view that stands in for a menu action button. setMenuData binds it to one menu item,
 * copying the item's id, icon and title. A tap then forwards to the menu's action for that id, and
 * a long press shows the title as a toast.
 */
package com.is.android.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

public class QRActionView extends AppCompatImageView {

    /**
     * Used as the default style attribute, so the view is styled like a toolbar action button
     * unless a caller passes another style.
     */
    public static final int ATTR_STYLE = android.R.attr.actionButtonStyle;

    /**
     * The containing menu.
     **/
    private Menu mMenu;
    /**
     * The menu item that we button-ify.
     **/
    private MenuItem mMenuItem;

    public QRActionView(Context context) {
        this(context, null);
    }

    public QRActionView(Context context, AttributeSet attrs) {
        this(context, attrs, ATTR_STYLE);
    }

    /**
     * Both listeners use mMenu and mMenuItem, so setMenuData must be called before the user can
     * tap; an id missing from the menu makes findItem return null and setMenuData fail.
     */
    public QRActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(v -> {
            // Flags of 0 ask the menu to run its normal handling for the item, as if the item
            // itself had been selected.
            mMenu.performIdentifierAction(mMenuItem.getItemId(), 0);
        });

        setOnLongClickListener(v -> {
            Toast.makeText(v.getContext(), mMenuItem.getTitle(), Toast.LENGTH_SHORT).show();
            // Returning true consumes the long press so the click action does not also run.
            return true;
        });

        setPadding(0, 0, 0, 0);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public void setMenuData(final Menu menu, int id) {
        this.mMenu = menu;
        this.mMenuItem = menu.findItem(id);
        // The view takes the menu item's id, so lookups by that id find this view.
        setId(id);
        this.setImageDrawable(mMenuItem.getIcon());
        setContentDescription(mMenuItem.getTitle());
    }
}
