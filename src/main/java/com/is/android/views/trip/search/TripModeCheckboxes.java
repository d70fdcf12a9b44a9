/*
 * A row of IconModeLayout tiles, one per distinct mode in the network's trip search list, for
 * choosing which transport modes a search may use. addModeIcons builds the tiles and checks them
 * all. The setCheckedModes overloads then restore a saved state, and getCheckedModes and
 * noModesChecked read the state back. iconsModes stays null until addModeIcons runs, so the other
 * public methods need that call first.
 */
package com.is.android.views.trip.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.calberio.data.transport.Modes;
import com.calberio.data.transport.ModesKt;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.trip.TripParameter;
import com.is.android.tools.KToolsKt;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class TripModeCheckboxes extends LinearLayout {

    private ArrayList<IconModeLayout> iconsModes;
    /**
     * Reused by getCheckedModes, which clears and refills this same list on each call.
     */
    private ArrayList<Modes> checkedModes = new ArrayList<>();

    public TripModeCheckboxes(Context context) {
        super(context);
    }

    public TripModeCheckboxes(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TripModeCheckboxes(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void addModeIcons(View.OnClickListener iconClickListenern) {

        iconsModes = new ArrayList<IconModeLayout>();
        List<Modes> availableModes = Contents.get().getNetwork().getTripSearchModes();
        boolean first = true;
        for (Modes m : availableModes) {
            // wider icon for rapid transit trains
            IconModeLayout imageModeLayout = null;
            // Only this mode gets a fixed 60 by 30 dp size. Every other mode passes 0, which
            // leaves its icon size to the layout.
            if (m == Modes.TRAIN_RAPIDTRANSIT) {
                int dpWidth = (int) Tools.convertDpToPixel(60F, getContext());
                int dpHeight = (int) Tools.convertDpToPixel(30F, getContext());
                imageModeLayout = new IconModeLayout(getContext(), iconClickListenern, dpWidth, dpHeight);
            }

            // Each tile's weight is one over the number of listed modes, so with 4 modes every
            // tile gets 0.25. Only the first iteration passes first as true, so only the first
            // tile has no left margin.
            addMode(m, imageModeLayout != null ? imageModeLayout : new IconModeLayout(getContext(), iconClickListenern, 0, 0), ((float) 1) / availableModes.size(), first);
            first = false;
        }

        setAllActive();

    }

    public void addModeIcons() {
        // A null listener leaves each tile's do-nothing listener in place, so clicks only toggle
        // the tiles.
        addModeIcons(null);
    }

    private void addMode(Modes mode, IconModeLayout iconModeLayout, float weight, boolean first) {

        // si définis on override le picto by network
        Integer pictoByNetwork;
        if (NetworkIds.isBoogiParis()) {
            pictoByNetwork = ModesKt.getBoogiParisDrawableForSearchTrip(mode);
        } else {
            pictoByNetwork = KToolsKt.getDrawableForSearchTrip(mode, getContext());
        }

        if (null != pictoByNetwork) {
            iconModeLayout.setImageIcon(pictoByNetwork);
        }

        // The first tile for a mode wins. A repeated mode is dropped before it is stored or added
        // to the view.
        if (modeAlreadyAdded(mode)) {
            return; //We don't want more than one RER symbol for example (of course, only if we already added it)
        }

        iconsModes.add(iconModeLayout);
        iconModeLayout.setLayoutParams(getModeLayoutParams(weight, first));
        iconModeLayout.setMode(mode);
        addView(iconModeLayout);
    }

    private ViewGroup.LayoutParams getModeLayoutParams(float weight, boolean first) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (!first) {
            int spaceBetween = getContext().getResources().getDimensionPixelSize(
                    R.dimen.basic_margin_view);
            layoutParams.leftMargin = spaceBetween;
        }
        layoutParams.weight = weight;
        return layoutParams;
    }


    private boolean modeAlreadyAdded(Modes mode) {
        for (IconModeLayout iconModeLayout : iconsModes) {
            // getMode is non-null here because addMode sets the mode before storing the tile.
            if (iconModeLayout.getMode().equals(mode))
                return true;
        }
        return false;
    }

    private void setAllActive() {
        for (IconModeLayout iconModeLayout : iconsModes) {
            iconModeLayout.setChecked(true);
        }
    }

    /**
     * A tile ends up checked exactly when the trip parameter authorizes its mode, so every other
     * tile is unchecked.
     */
    public void setCheckedModes(TripParameter tripParameters) {
        for (IconModeLayout iconModeLayout : iconsModes) {
            iconModeLayout.setChecked(tripParameters.isAuthorizeMode(iconModeLayout.getMode()));
        }
    }

    /**
     * Modes in the list that have no tile are ignored. An empty list unchecks every tile.
     */
    public void setCheckedModes(@NonNull List<Modes> modes) {
        for (IconModeLayout iconModeLayout : iconsModes) {
            iconModeLayout.setChecked(modes.contains(iconModeLayout.getMode()));
        }
    }

    /**
     * The result is the shared field, so a list returned earlier changes on the next call. Its
     * order follows the tile order.
     */
    public List<Modes> getCheckedModes() {
        if (null == checkedModes)
            checkedModes = new ArrayList<>();

        checkedModes.clear();

        for (IconModeLayout iconModeLayout : iconsModes) {
            if (iconModeLayout.isChecked()) {
                checkedModes.add(iconModeLayout.getMode());
            }
        }
        return checkedModes;
    }

    /**
     * Also returns true when there are no tiles at all.
     */
    public boolean noModesChecked() {
        for (IconModeLayout iconModeLayout : iconsModes) {
            if (iconModeLayout.isChecked()) {
                return false;
            }
        }
        return true;
    }
}
