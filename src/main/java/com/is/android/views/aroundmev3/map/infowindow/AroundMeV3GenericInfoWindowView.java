/*
 * Shows a title, optional text and a distance for a place marker. populateView(proximity,
 * distance) takes the title and text from a MapInfoWindowInterface, formats the distance and hands
 * all three to the string overload.
 */
package com.is.android.views.aroundmev3.map.infowindow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.is.android.R;

public class AroundMeV3GenericInfoWindowView extends FrameLayout {


    TextView titleLabel;
    TextView textLabel;
    TextView distanceLabel;

    public AroundMeV3GenericInfoWindowView(Context context) {
        super(context);
        initLayout();
    }

    public AroundMeV3GenericInfoWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public AroundMeV3GenericInfoWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public AroundMeV3GenericInfoWindowView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initLayout();
    }

    private void initLayout() {

        View               view  = inflate(getContext(), R.layout.aroundme_v3_generic_info_window_view, this);
        titleLabel = view.findViewById(R.id.title);
        textLabel = view.findViewById(R.id.text);
        distanceLabel = view.findViewById(R.id.distance);
    }


    public void populateView(MapInfoWindowInterface proximity, int distance) {
        // For example, a distance of 120 is inserted as "120" into the format resource.
        String distanceString = getContext().getResources().getString(R.string.aroundme_distance_from_format, "" + distance);
        populateView(proximity.getInfoWindowTitle(), proximity.getInfoWindowText(), distanceString);
    }

    /**
     * Takes a distance that is already formatted, so callers can skip the resource lookup.
     */
    public void populateView(String title, String text, String distance) {
        titleLabel.setText(title);

        textLabel.setText(text);
        // Hidden with GONE when text is null or empty, so it takes no space. It is set back to
        // VISIBLE otherwise, because the adapter reuses a single instance across markers.
        textLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : View.VISIBLE);

        distanceLabel.setText(distance);
    }

}
