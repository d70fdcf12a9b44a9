package fr.nornetor.core.navigation;

import android.content.Context;

import fr.nornetor.core.engine.GeoPoint;
import fr.nornetor.core.engine.Waypoint;
import fr.nornetor.core.itinerary.Itinerary;
import fr.nornetor.core.itinerary.ItinerarySection;
import fr.nornetor.core.itinerary.webservices.ItineraryClient;
import fr.nornetor.core.navigation.exceptions.NavigationNotReadyException;
import fr.nornetor.core.navigation.exceptions.NavigationOffTrackException;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the navigation along an itinerary: each location update goes through {@link NavigationEngine},
 * and the listeners hear the progress, going off track, the waypoints, the ends of sections and of
 * itineraries, and the arrival. Meant to be called from one thread (the main one).
 */
public class NavigationManager {

    /**
     * Events of the navigation's course.
     */
    public interface NavigationLifecycleListener {
        void onNavigationStarted(Itinerary itinerary, ItinerarySection section);

        void onNavigationReachedIntermediateWaypoint(Waypoint waypoint);

        void onNavigationReachedEndOfIntermediateItinerary(Itinerary currentItinerary, Itinerary nextItinerary);

        void onNavigationReachedArrival(Itinerary currentItinerary, ItinerarySection currentSection);

        void onNavigationResumed();

        void onNavigationStopped();

        void onNavigationContinueOnNextSection(ItinerarySection section);

        void onNavigationReachedEndOfIntermediateSection(ItinerarySection currentSection, ItinerarySection nextSection);

        void onNavigationContinueOnNextItinerary(Itinerary itinerary);

        void onNavigationPaused();
    }

    /**
     * Progress at each location update.
     */
    public interface NavigationProgressListener {
        void onNavigationProgressChanged(NavigationProgress navigationProgress);

        /**
         * Called once when the locations stop matching the itinerary, again only after they matched anew.
         */
        void onNavigationOffTrack();
    }

    /**
     * Course of the computation of a new itinerary.
     */
    public interface NavigationRecalculationListener {
        void onNavigationStartRecalculating();

        void onNavigationRecalculationSuccess(Itinerary itinerary);

        void onNavigationRecalculationFail();
    }

    /**
     * One per process, made by the first getInstance call.
     */
    private static NavigationManager instance;

    private final NavigationEngine engine = new NavigationEngine();
    private final ItineraryClient itineraryClient;
    /**
     * One listener of each kind; setting one replaces the previous, and null stops the calls.
     */
    private NavigationLifecycleListener lifecycleListener;
    private NavigationProgressListener progressListener;

    private boolean running;
    private boolean paused;
    /**
     * Set on the first off-track update and cleared by an accepted progress, a move to another
     * section or itinerary, a start or a stop, so onNavigationOffTrack is told once per stretch
     * off track.
     */
    private boolean offTrack;
    /**
     * Intermediate waypoints already announced in the current itinerary
     */
    private final List<Waypoint> reachedWaypoints = new ArrayList<>();

    /**
     * Protected so a subclass can supply its client; getInstance still keeps one instance.
     */
    protected NavigationManager(ItineraryClient itineraryClient) {
        this.itineraryClient = itineraryClient;
    }

    /**
     * @param context         context of the app
     * @param itineraryClient client the itineraries come from
     * @return the navigation manager of the app
     */
    public static synchronized NavigationManager getInstance(Context context, ItineraryClient itineraryClient) {
        // Later calls return the first instance, with the client it was made with.
        if (instance == null) {
            instance = new NavigationManager(itineraryClient);
        }
        return instance;
    }

    public void setLifecycleListener(NavigationLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    public void setProgressListener(NavigationProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Starts navigating the itinerary from its first section, dropping any navigation under way.
     */
    public void startNavigation(Itinerary itinerary) {
        // Without a first section nothing can be followed: no state changes and nothing is told.
        if (itinerary == null || itinerary.getFirstSection() == null) {
            return;
        }
        // The engine is stopped first so no state of a previous itinerary carries over;
        // onNavigationStopped is not told for it.
        engine.stopNavigation();
        engine.startNavigation(itinerary);
        running = true;
        paused = false;
        offTrack = false;
        reachedWaypoints.clear();
        if (lifecycleListener != null) {
            lifecycleListener.onNavigationStarted(itinerary, engine.getCurrentSection());
        }
    }

    public void resumeNavigation() {
        // Resuming a navigation that is not paused tells nothing.
        if (running && paused) {
            paused = false;
            if (lifecycleListener != null) {
                lifecycleListener.onNavigationResumed();
            }
        }
    }

    /**
     * Drops the navigation; the stop is told only if a navigation was running.
     */
    public void stopNavigation() {
        // Read before the reset, so a second stop in a row tells nothing.
        boolean wasRunning = running;
        running = false;
        paused = false;
        offTrack = false;
        reachedWaypoints.clear();
        engine.stopNavigation();
        if (wasRunning && lifecycleListener != null) {
            lifecycleListener.onNavigationStopped();
        }
    }

    /**
     * @return true from the start of a navigation until its arrival or stop
     */
    public boolean isRunning() {
        return running;
    }

    public Itinerary getCurrentItinerary() {
        // Null once arrived or stopped, even if the engine still holds the itinerary.
        return running ? engine.getCurrentItinerary() : null;
    }

    public ItinerarySection getCurrentSection() {
        return running ? engine.getCurrentSection() : null;
    }

    /**
     * @return the progress of the latest location update, null before the first one or after a stop
     */
    public NavigationProgress getCurrentProgress() {
        return engine.getCurrentProgress();
    }

    /**
     * Goes on with the next section of the itinerary, if any, whatever the position.
     */
    public void continueOnNextSection() {
        if (!running) {
            return;
        }
        ItinerarySection nextSection = engine.getNextSection();
        // On the last section nothing changes and nothing is told.
        if (nextSection != null) {
            engine.continueNavigationUsingNextSection();
            offTrack = false;
            if (lifecycleListener != null) {
                lifecycleListener.onNavigationContinueOnNextSection(nextSection);
            }
        }
    }

    /**
     * Follows the itinerary with a new location of the user.
     */
    public void updateLocation(GeoPoint location) {
        // Updates are ignored while paused or after arrival; the off-track state stays as it was.
        if (!running || paused || location == null) {
            return;
        }
        NavigationProgress progress;
        try {
            progress = engine.updateLocation(location);
        } catch (NavigationOffTrackException e) {
            // Told only on the change to off track; later off-track updates stay silent until a
            // progress is accepted.
            if (!offTrack) {
                offTrack = true;
                if (progressListener != null) {
                    progressListener.onNavigationOffTrack();
                }
            }
            return;
        } catch (NavigationNotReadyException e) {
            // Updates the engine is not ready for are dropped without telling anyone.
            return;
        }
        // The engine gives a partly filled progress when the section lacks instructions; it is not told.
        if (progress == null || progress.currentSegment == null || progress.currentInstruction == null || progress.previousInstruction == null) {
            return;
        }
        // An accepted progress means back on track, so a later loss is told again.
        offTrack = false;
        if (progressListener != null) {
            progressListener.onNavigationProgressChanged(progress);
        }
        // Waypoints are checked before the end of section, so a waypoint near that end is told
        // before the next section, itinerary or arrival.
        checkIntermediateWaypoints(progress);
        checkEndOfSection(progress);
    }

    /**
     * Tells once each waypoint between departure and arrival that the user comes near.
     */
    private void checkIntermediateWaypoints(NavigationProgress progress) {
        List<Waypoint> waypoints = progress.currentItinerary.waypoints;
        if (waypoints == null) {
            return;
        }
        // First and last are departure and arrival and are skipped; with two waypoints the loop
        // does not run.
        for (int i = 1; i < waypoints.size() - 1; i++) {
            Waypoint waypoint = waypoints.get(i);
            // contains uses equals, so waypoints equal to one already told are not told again in
            // this itinerary.
            if (!reachedWaypoints.contains(waypoint)
                    && waypoint.toGeoPoint().distanceTo(progress.realLocation) <= NavigationEngine.NB_METERS_REACH_SOMEWHERE) {
                reachedWaypoints.add(waypoint);
                if (lifecycleListener != null) {
                    lifecycleListener.onNavigationReachedIntermediateWaypoint(waypoint);
                }
            }
        }
    }

    /**
     * Near the last instruction of the section, goes on with the next section or itinerary, or tells the arrival.
     */
    private void checkEndOfSection(NavigationProgress progress) {
        // Acts only on the section's last instruction, within NB_METERS_REACH_SOMEWHERE meters of
        // it.
        if (!progress.isLastSectionInstruction || progress.distanceToNextInstruction > NavigationEngine.NB_METERS_REACH_SOMEWHERE) {
            return;
        }
        Itinerary itinerary = progress.currentItinerary;
        ItinerarySection section = progress.currentSection;
        // Read before continuing, as continuing moves the engine onto this section.
        ItinerarySection nextSection = engine.getNextSection();
        if (nextSection != null) {
            if (lifecycleListener != null) {
                // The end is told before moving on, so listeners hear it before
                // onNavigationContinueOnNextSection.
                lifecycleListener.onNavigationReachedEndOfIntermediateSection(section, nextSection);
            }
            // This also clears offTrack and tells onNavigationContinueOnNextSection.
            continueOnNextSection();
        } else if (engine.hasNextItinerary()) {
            Itinerary nextItinerary = engine.getNextItinerary();
            if (lifecycleListener != null) {
                lifecycleListener.onNavigationReachedEndOfIntermediateItinerary(itinerary, nextItinerary);
            }
            engine.continueNavigationUsingNextItinerary();
            offTrack = false;
            // Cleared so the new itinerary's waypoints are told, even if equal to earlier ones.
            reachedWaypoints.clear();
            if (lifecycleListener != null) {
                lifecycleListener.onNavigationContinueOnNextItinerary(nextItinerary);
            }
        } else {
            // Arrived: no more updates are followed, the last progress stays readable until a stop.
            running = false;
            paused = false;
            if (lifecycleListener != null) {
                lifecycleListener.onNavigationReachedArrival(itinerary, section);
            }
        }
    }
}
