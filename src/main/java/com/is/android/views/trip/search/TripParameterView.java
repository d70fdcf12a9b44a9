/*
 * A compact summary of a trip search. It inflates its layout once at construction, keeps the
 * origin, destination, time and via controls, and set fills them from a TripParameter.
 */
package com.is.android.views.trip.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.domain.trip.TripParameter;

public class TripParameterView extends LinearLayout {

    protected TextView timeText;
    protected TextView from;
    protected TextView to;
    protected View viaAdd;

    public TripParameterView(Context context) {
        super(context);
        init(context);

    }

    public TripParameterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TripParameterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.trip_parameter_view, this);
        initViews(getRootView());
    }

    private void initViews(View root) {
        from = (TextView) root.findViewById(R.id.originText);
        to = (TextView) root.findViewById(R.id.destinationText);
        viaAdd = root.findViewById(R.id.viaAdd);
        timeText = (TextView) root.findViewById(R.id.timeText);
    }

    /**
     * Both endpoints and their data must be non-null. The time shows the departure when one
     * exists, otherwise the arrival. The via control is made invisible, so it still keeps its
     * space in the layout.
     */
    public void set(TripParameter tripParameters) {
        from.setText(tripParameters.getFrom().getData().getDisplayName());
        to.setText(tripParameters.getTo().getData().getDisplayName());
        viaAdd.setVisibility(INVISIBLE);
        if (tripParameters.getDeparture() != null)
            timeText.setText(tripParameters.getDeparture());
        else
            timeText.setText(tripParameters.getArrival());

    }

}
