package fr.nornetor.core.navigation.exceptions;

/**
 * Thrown when a location is too far from the navigated itinerary to be attached to it.
 */
public class NavigationOffTrackException extends Exception {

    /**
     * Fixed message only: no distance is carried, so callers cannot tell how far off track.
     */
    public NavigationOffTrackException() {
        super("Location is off track");
    }
}
