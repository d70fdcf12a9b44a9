/*
 * Builds the info window for a clustered stop-point or stop-area marker, and sends taps on its
 * line badges to the listener. populateView(marker, proximity) turns each line of the proximity
 * into a ModeLineItem and fills the title, distance and badge flow. It then attaches touch
 * handlers to the rendered LineInfoLayout badges. A touch-up on a badge is mapped back by its
 * position to the matching line and stop, reported as a stop-point or stop-area click, and the
 * marker's info window is hidden.
 */
package com.is.android.views.aroundmev3.map.infowindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.Marker;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.layouts.LineInfoLayout;
import com.is.android.components.layouts.modeline.ModeLineItem;
import com.is.android.components.layouts.modeline.ModesLinesFlowLayout;
import com.is.android.domain.aroundme.ClusteredLineStopPoint;
import com.is.android.domain.aroundme.LineStopPoint;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.aroundme.ProximityStopArea;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.sharedextensions.ViewsKt;
import com.is.android.views.aroundmev3.AroundMeV3ItemListener;

import java.util.ArrayList;
import java.util.List;

public class AroundMeV3ClusterInfoWindowView extends FrameLayout {


    TextView            titleLabel;
    TextView            distanceLabel;
    ModesLinesFlowLayout   modesLinesFlowLayout;

    /**
     * Set only by the constructor that takes a listener; the other constructors leave it null, and
     * then badge taps just close the info window.
     */
    private AroundMeV3ItemListener listener;


    public AroundMeV3ClusterInfoWindowView(Context context) {
        super(context);
        initLayout();
    }

    public AroundMeV3ClusterInfoWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public AroundMeV3ClusterInfoWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public AroundMeV3ClusterInfoWindowView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initLayout();
    }

    public AroundMeV3ClusterInfoWindowView(Context context, AroundMeV3ItemListener listener) {
        super(context);
        initLayout();
        this.listener = listener;
    }

    private void initLayout() {

        // Inflating with this as root attaches the layout as a child of this view, so the lookups
        // below search the inflated layout.
        View               view            = inflate(getContext(), R.layout.aroundme_v3_cluster_info_window_view, this);
        titleLabel = view.findViewById(R.id.title);
        distanceLabel = view.findViewById(R.id.distance);
        modesLinesFlowLayout = view.findViewById(R.id.lines_flow_layout);
    }


    /**
     * For any other proximity type it returns early and leaves the labels, badges and touch
     * handlers from the previous marker untouched.
     */
    public void populateView(Marker marker, Proximity proximity) {

        List<ModeLineItem> list = new ArrayList<>();
        int    proximityType = proximity.getProximityType();
        String title;
        // 10: clustered line stop points, 1: stop area
        if (proximityType == Proximity.PROXIMITY_TYPE_CLUSTER_LINE_STOP_POINT) {
            ClusteredLineStopPoint clusteredLineStopPoint = proximity.getClusteredLineStopPoint();

            // Items are added in the order of getLineStopPoints(); onActionUp relies on the same
            // order to map a badge position back to its LineStopPoint.
            for (LineStopPoint lineStopPoint : clusteredLineStopPoint.getLineStopPoints()) {
                buildModeLineItems(list, lineStopPoint.getLine());
            }

            title = clusteredLineStopPoint.getName();
        } else if (proximityType == Proximity.PROXIMITY_TYPE_STOP) {
            ProximityStopArea stopArea = proximity.getStopArea();

            // A stop area without proximity lines gives an empty list, so the flow shows no badges
            // and no touch handlers are attached.
            if (stopArea.hasProximityLines()) {
                for (Line line : stopArea.getProximityLines()) {
                    buildModeLineItems(list, line);
                }
            }

            title = stopArea.getName();
        } else {
            return;
        }
        populateView(title, proximity.getDistance(), list);
        // Must run after the badges are set, so that the search for LineInfoLayout views covers
        // the badges for the current items.
        setHackClickListener(marker, proximity);
    }

    private void buildModeLineItems(List<ModeLineItem> list, Line line) {
        final ModeLineItem modeLineItem = getModeLineItem(line);
        list.add(modeLineItem);
    }

    @NonNull
    private ModeLineItem getModeLineItem(Line line) {
        return new ModeLineItem(Modes.Companion.fromEnum(line.getMode()), line, null);
    }

    public void populateView(String title, int distance, List<ModeLineItem> items) {
        titleLabel.setText(title);
        // The distance is concatenated into a string, so 250 becomes "250" in the format resource;
        // any unit comes from the resource text.
        distanceLabel.setText(getContext().getResources().getString(R.string.aroundme_distance_from_format, "" + distance));
        modesLinesFlowLayout.setItems(items);
    }

    private void setHackClickListener(Marker marker, Proximity proximity) {
        AroundMeV3ClusterInfoWindowView self      = this;
        List<LineInfoLayout> lineInfoLayouts = ViewsKt.find(modesLinesFlowLayout, LineInfoLayout.class);

        // The running index is the badge's position, which is taken to equal the position of its
        // line in the proximity's list.
        int index = 0;
        for (LineInfoLayout lineInfoLayout : lineInfoLayouts) {
            int finalIndex = index;
            // Returning true consumes every touch event on the badge, so only ACTION_UP does
            // anything, and performClick is called by hand there.
            lineInfoLayout.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                    self.onActionUp(proximity, finalIndex, marker);
                }
                return true;
            });
            index++;
        }
    }


    /**
     * The index must be a valid position in the list that built the badges. A clustered proximity
     * gives a stop point, its stop area and a line. A stop proximity gives only a stop area and a
     * line, so it can only lead to a stop-area click.
     */
    private void onActionUp(Proximity proximity, int index, Marker marker) {
        StopArea        stopArea = null;
        StopPoint stopPoint = null;
        Line            line     = null;

        int proximityType = proximity.getProximityType();
        if (proximityType == Proximity.PROXIMITY_TYPE_CLUSTER_LINE_STOP_POINT) {
            ClusteredLineStopPoint  clusteredLineStopPoint  = proximity.getClusteredLineStopPoint();
            LineStopPoint lineStopPoint = clusteredLineStopPoint.getLineStopPoints().get(index);

            stopPoint = lineStopPoint.getStopPoint();
            stopArea = stopPoint.getStoparea();
            line = lineStopPoint.getLine();
        } else if (proximityType == Proximity.PROXIMITY_TYPE_STOP) {
            line = proximity.getStopArea().getProximityLines().get(index);
            stopArea = proximity.getStopArea();
        } else {
            return;
        }

        if (line != null) {
            // The stop point is preferred only for a direction-stop-point line with a known stop
            // point. For example, a stop proximity whose line is a direction stop point has a null
            // stopPoint and falls through to the stop-area click.
            if (line.isDirectionStopPoint() && stopPoint != null) {
                onClickOnStopPoint(stopPoint, line);
            } else if (stopArea != null) {
                onClickOnStopArea(stopArea, line);
            }
        }

        // Runs on every touch-up that reaches this point, even with no listener or a null line.
        marker.hideInfoWindow();
    }

    private void onClickOnStopPoint(StopPoint stopPoint, Line line) {
        if (listener != null) {
            listener.onStopPointClicked(line, stopPoint);
        }
    }

    private void onClickOnStopArea(StopArea stopArea, Line line) {
        if (listener != null) {
            listener.onStopAreaClicked(line, stopArea);
        }
    }

}
