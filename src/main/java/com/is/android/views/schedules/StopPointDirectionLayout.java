/*
 * Shows a schedule header with the current direction's destination and, when the current stop is
 * also served in another direction, a button to switch to it. getValuesFromStopPointId fetches the
 * line's directions over the network. getStopPoint then picks the direction holding the requested
 * stop point, tells stopPointDirectionListener, and calls updateHeaderDirection to fill the
 * header. changeDirection spins the button and hands the matching stop of the other direction to
 * both listeners. stopPointDirectionListener must be set before a fetch answers, because the
 * success and failure paths both call it without a null check.
 */
package com.is.android.views.schedules;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.ScheduleDirectionResponse;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.tools.StringTools;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class StopPointDirectionLayout extends RelativeLayout {

    private ImageButton changeDirectionButton;
    private RelativeLayout directionStopContainer;
    private TextView destinationStopText;

    /**
     * Receives both retrieval and direction-change events. The ForActivity listener below is only
     * notified from changeDirection, and either one may be null there.
     */
    private StopPointDirectionListener stopPointDirectionListener;
    private StopPointDirectionListener stopPointDirectionForActivityListener;

    public StopPointDirectionLayout(Context context) {
        super(context);
        init(context);
    }

    public StopPointDirectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StopPointDirectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface StopPointDirectionListener {
        void onStopPointRetrieved(StopPoint result, List<ScheduleDirection> allStopPoints, ScheduleDirection scheduleDirection);

        void onDirectionChange(StopPoint result, ScheduleDirection result2);
    }

    private void init(Context context) {
        View rootView = inflate(context, R.layout.layout_stop_point_direction, this);
        directionStopContainer = (RelativeLayout) rootView.findViewById(R.id.header_direction_stop_container);
        destinationStopText = (TextView) rootView.findViewById(R.id.text_destination_stop);
        changeDirectionButton = (ImageButton) rootView.findViewById(R.id.button_change_direction);
    }

    public void setDirectionStopContainerVisibility(boolean visibility) {
        directionStopContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setDestinationStopText(String destinationStop) {
        destinationStopText.setText(destinationStop);
    }

    public void setChangeDirectionButtonVisibility(boolean visibility) {
        changeDirectionButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setListenerChangeDirectionButton(OnClickListener listener) {
        changeDirectionButton.setOnClickListener(listener);
    }

    public void setStopPointDirectionListener(StopPointDirectionListener stopPointDirectionListener) {
        this.stopPointDirectionListener = stopPointDirectionListener;
    }

    public void setStopPointDirectionForActivityListener(StopPointDirectionListener stopPointDirectionForActivityListener) {
        this.stopPointDirectionForActivityListener = stopPointDirectionForActivityListener;
    }

    /**
     * Nothing happens when scheduleDirection is null or its display is empty. Otherwise the
     * container shows the display text, and the change button is shown only if the other direction
     * has a stop with the same name and stop area id as currentStopPoint. This method only ever
     * turns the container and button on, so a previously visible button stays visible.
     */
    public void updateHeaderDirection(StopPoint currentStopPoint, ScheduleDirection scheduleDirection, List<ScheduleDirection> allStopPoints) {
        if (scheduleDirection != null && StringTools.isNotEmpty(scheduleDirection.getDisplay())) {
            setDirectionStopContainerVisibility(true);
            setDestinationStopText(scheduleDirection.getDisplay());
            // A switch needs a current stop and at least two directions; with a single direction
            // there is nothing to compare against.
            if (!(currentStopPoint == null || allStopPoints == null || allStopPoints.isEmpty() || allStopPoints.size() <= 1)) {
                // Only the first direction other than the current one is checked
                for (ScheduleDirection sd : allStopPoints) {
                    if (!scheduleDirection.getDirection().equals(sd.getDirection())) {
                        for (StopPoint sp : sd.getStopPoints()) {
                            // Stops are matched across directions by name plus stop area id, not
                            // by stop point id, so a stop in the other direction with a different
                            // id still counts as the same place.
                            if (sp.getName().equals(currentStopPoint.getName()) && sp.getStoparea().getId().equals(currentStopPoint.getStoparea().getId())) {
                                setChangeDirectionButtonVisibility(true);
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        }
    }


    /**
     * Spins the button whatever the outcome. It then looks for the stop that matches result by
     * name and stop area id in the first other direction, and passes that stop and its direction
     * to each listener that is set. No listener is called when nothing matches. result must not be
     * null once a stop is compared, since its name is read.
     */
    public void changeDirection(StopPoint result, List<ScheduleDirection> allStopPoints, ScheduleDirection scheduleDirection) {
        rotateButton();
        if (allStopPoints != null && !allStopPoints.isEmpty() && scheduleDirection != null) {
            // Only the first direction other than the current one is checked
            for (ScheduleDirection sd : allStopPoints) {
                if (!scheduleDirection.getDirection().equals(sd.getDirection())) {
                    for (StopPoint sp : sd.getStopPoints()) {
                        if (sp.getName().equals(result.getName()) && sp.getStoparea().getId().equals(result.getStoparea().getId())) {
                            if (stopPointDirectionListener != null) {
                                stopPointDirectionListener.onDirectionChange(sp, sd);
                            }

                            if(stopPointDirectionForActivityListener != null) {
                                stopPointDirectionForActivityListener.onDirectionChange(sp, sd);
                            }
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }


    /**
     * Requests the line's sorted stop points for the network from Parameters and resolves
     * stopPointId within direction once the response arrives. The header is only touched from the
     * callback.
     */
    public void getValuesFromStopPointId(final String lineId, final String stopPointId, final String direction) {
        Callback<ScheduleDirectionResponse> callback = new Callback<ScheduleDirectionResponse>() {
            @Override
            public void success(ScheduleDirectionResponse response, Response response2) {
                StopPointDirectionLayout.this.getStopPoint(response.getDirections(), stopPointId, direction);
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.w("Retrieve direction from stopPointId failed", error);
                // On failure a placeholder direction is passed on, so the listener still receives
                // a direction and the header shows the container with "--". Because the stop
                // passed to updateHeaderDirection is null, the change button is not shown.
                ScheduleDirection sDirection = new ScheduleDirection();
                sDirection.setDisplay("--");
                sDirection.setDirection("OUTWARD");
                stopPointDirectionListener.onStopPointRetrieved(null, null, sDirection);
                updateHeaderDirection(null, sDirection, null);
            }
        };

        Contents.get().getInstantServicev3()
                .getLineSortedStopPointsDirections(Parameters.getNetwork(getContext()), lineId, true, callback);
    }

    /**
     * Scans directions in list order and takes the first one containing a stop point whose id
     * equals stopPointId; an empty direction matches every direction. For example, with direction
     * "" and directions OUTWARD then INWARD, where the stop is only in INWARD, INWARD is chosen.
     * If no direction holds the stop, neither the listener nor the header is touched.
     */
    private void getStopPoint(List<ScheduleDirection> directions, String stopPointId, String direction) {
        boolean directionEmpty = StringTools.isEmpty(direction);
        for (ScheduleDirection directionLine : directions) {
            if (directionLine.getDirection().equals(direction) || directionEmpty) {
                for (StopPoint currentStopPoint : directionLine.getStopPoints()) {
                    if (currentStopPoint.getId().equals(stopPointId)) {
                        stopPointDirectionListener.onStopPointRetrieved(currentStopPoint, directions, directionLine);
                        updateHeaderDirection(currentStopPoint, directionLine, directions);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Each call restarts the rotation from 0 to 180 degrees rather than adding to the current
     * angle, so repeated taps always end at 180.
     */
    public void rotateButton() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(changeDirectionButton, "rotation", 0, 180);
        oa.start();
    }
}
