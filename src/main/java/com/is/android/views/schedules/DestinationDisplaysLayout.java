/*
 * destinationsSelected is the one piece of shared state. updateView reads it to decide which boxes
 * start checked, each box's listener edits it in place, and the listener and the getter receive
 * that same instance. Boxes read the list only when they are built, so a list set after updateView
 * changes no check mark until the next updateView. The toggles live in one horizontal LinearLayout
 * inside the scroll view.
 */
package com.is.android.views.schedules;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.is.android.R;
import com.is.android.domain.schedules.timesheet.DestinationDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of toggles, one per destination served by a timesheet; the destinations checked filter the
 * timesheet. No destination checked means no filter.
 */
public class DestinationDisplaysLayout extends HorizontalScrollView {

    public interface DestinationDisplaysListener {
        void onDestinationFilterChange(@NonNull List<String> directionsSelected);
    }

    private LinearLayout container;
    /**
     * Held by reference, not copied: the setter stores the caller's list, and the listener
     * receives this same list, so changes show on both sides.
     */
    private List<String> destinationsSelected = new ArrayList<>();
    private DestinationDisplaysListener destinationDisplaysListener;

    public DestinationDisplaysLayout(Context context) {
        super(context);
        init(context);
    }

    public DestinationDisplaysLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DestinationDisplaysLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single direct child, so the toggles go into this
        // container.
        addView(container);
        // Hidden until updateView receives at least two destinations.
        setVisibility(View.GONE);
    }

    public void setDestinationDisplaysListener(DestinationDisplaysListener destinationDisplaysListener) {
        this.destinationDisplaysListener = destinationDisplaysListener;
    }

    @NonNull
    public List<String> getDestinationsSelected() {
        return destinationsSelected;
    }

    public void setDestinationsSelected(@NonNull List<String> destinationsSelected) {
        this.destinationsSelected = destinationsSelected;
    }

    /**
     * One toggle per destination, labelled with its count of departures; with fewer than two
     * destinations there is nothing to filter and the row is hidden.
     */
    public void updateView(List<DestinationDisplay> destinationDisplays) {
        // Old toggles are cleared first, even when the row is about to be hidden.
        container.removeAllViews();
        // For example, a single destination: filtering by it would change nothing. The selected
        // list is left as it is.
        if (destinationDisplays == null || destinationDisplays.size() < 2) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        for (DestinationDisplay destinationDisplay : destinationDisplays) {
            final String display = destinationDisplay.getDisplay();
            // A destination without a label gets no toggle.
            if (display == null) {
                continue;
            }
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(getResources().getString(R.string.timesheet_destination_display_count, display, destinationDisplay.getCount()));
            // Checked before the listener is attached, so restoring a selection does not report a
            // filter change.
            checkBox.setChecked(destinationsSelected.contains(display));
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // Keeps each label in the list at most once. Two destinations with the same
                    // label therefore share one entry, and remove drops the first match.
                    if (!destinationsSelected.contains(display)) {
                        destinationsSelected.add(display);
                    }
                } else {
                    destinationsSelected.remove(display);
                }
                if (destinationDisplaysListener != null) {
                    // The listener gets the live list, so later toggles show in any reference it
                    // keeps.
                    destinationDisplaysListener.onDestinationFilterChange(destinationsSelected);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The end margin is set on every toggle, the last one included.
            params.setMarginEnd(margin);
            container.addView(checkBox, params);
        }
    }
}
