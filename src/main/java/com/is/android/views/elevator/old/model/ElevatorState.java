/*
 * Translates an elevator state code, one of the string constants below, into what the UI shows: a
 * localized label read through the application context, and a drawable resource id for the status
 * icon. Both lookups are static and keep no state.
 */
package com.is.android.views.elevator.old.model;

import android.content.Context;

import com.is.android.ISApp;
import com.is.android.R;

public class ElevatorState {
    /**
     * State codes are compared by exact, case-sensitive string match in both switches, so any
     * other spelling takes the default branch.
     */
    public static final String AVAILABLE = "AVAILABLE";
    public static final String NOT_AVAILABLE = "NOT_AVAILABLE";
    public static final String CONSTRUCTION = "CONSTRUCTION";
    public static final String PERTURBATION = "PERTURBATION";
    public static final String MAYBE_AVAILABLE = "MAYBE_AVAILABLE";
    public static final String MAYBE_NOT_AVAILABLE = "MAYBE_NOT_AVAILABLE";
    public static final String NO_INFO = "NO_INFO";

    /**
     * Unknown codes fall through to the no-information label, and a null state throws
     * NullPointerException, as switching on a null String does.
     */
    public static String getElevatorStateStringToDisplay(String state) {
        Context context = ISApp.getAppContext();
        switch (state) {
            case AVAILABLE:
                return context.getString(R.string.elevator_state_available);
            case NOT_AVAILABLE:
                return context.getString(R.string.elevator_state_not_available);
            case CONSTRUCTION:
                return context.getString(R.string.elevator_state_construction);
            case PERTURBATION:
                return context.getString(R.string.elevator_state_perturbation);
            case MAYBE_AVAILABLE:
                return context.getString(R.string.elevator_state_maybe_available);
            case MAYBE_NOT_AVAILABLE:
                return context.getString(R.string.elevator_state_maybe_unavailable);
            case NO_INFO:
            default:
                return context.getString(R.string.elevator_state_no_info);
        }

    }

    /**
     * Only AVAILABLE gets the OK icon and the two MAYBE states share the maybe icon; the other
     * listed states, NO_INFO and any unknown code all get the alert icon. A null state throws here
     * too.
     */
    public static int getElevatorStateImageToDisplay(String state) {
        switch (state) {
            case AVAILABLE:
                return R.drawable.ic_elevator_state_ok;
            case NOT_AVAILABLE:
                return R.drawable.ic_elevator_state_alert;
            case CONSTRUCTION:
                return R.drawable.ic_elevator_state_alert;
            case PERTURBATION:
                return R.drawable.ic_elevator_state_alert;
            case MAYBE_AVAILABLE:
                return R.drawable.ic_elevator_state_maybe;
            case MAYBE_NOT_AVAILABLE:
                return R.drawable.ic_elevator_state_maybe;
            case NO_INFO:
            default:
                return R.drawable.ic_elevator_state_alert;
        }
    }

}
