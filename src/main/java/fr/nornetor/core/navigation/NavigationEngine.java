package fr.nornetor.core.navigation;

import androidx.annotation.NonNull;

import fr.nornetor.core.engine.Bounds;
import fr.nornetor.core.engine.GeoPoint;
import fr.nornetor.core.engine.GeoSegmentQuadTree;
import fr.nornetor.core.engine.GeoSegmentable;
import fr.nornetor.core.engine.comparators.GeoSegmentableDistanceToGeoPointComparator;
import fr.nornetor.core.itinerary.Itinerary;
import fr.nornetor.core.itinerary.ItineraryElevation;
import fr.nornetor.core.itinerary.ItineraryInstruction;
import fr.nornetor.core.itinerary.ItinerarySection;
import fr.nornetor.core.itinerary.utils.ItineraryBikeProfileUtils;
import fr.nornetor.core.navigation.exceptions.NavigationNotReadyException;
import fr.nornetor.core.navigation.exceptions.NavigationOffTrackException;
import fr.nornetor.core.navigation.utils.NavigationProgressUtils;
import fr.nornetor.core.utils.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// TODO: These constants should be defined by the caller, in a settings object.
public class NavigationEngine {

    /**
     * Distance before next instruction at which a popup is displayed to inform the user of next instruction
     **/
    public static final int NB_METERS_BEFORE_DISPLAY_NAVIGATION_POPUP = 30;
    /**
     * Distance of the location to the navigated itinerary beyond which the user is considered off-track.
     **/
    public static final int NB_METERS_AWAY_TO_BE_CONSIDERATED_AS_TOO_FAR = 50;
    /**
     * Distance at which the user is considered as close enough to the right location we need
     **/
    public static final int NB_METERS_REACH_SOMEWHERE = 20;
    /**
     * Distance between the real and the snapped location beyond which that gap is added to the remaining distance
     **/
    public static final int NB_METERS_MAX_TO_ATTACH_LOCATION_TO_ITINERARY = 25;
    public static final int DISTANCE_NAVIGATION_POSSIBLE = 100;

    /**
     * Itineraries that are part of the current trip.
     **/
    public List<Itinerary> itineraries;
    /**
     * Itinerary that's currently claimed to be navigated. May be the first itinerary in the list, but doesn't have to be.
     **/
    protected Itinerary currentItinerary;
    public ItinerarySection currentSection;

    /**
     * Completion of the current section as a raw double as calculated by {@link ItinerarySegment#sectionCompletion}.
     **/
    protected double currentSectionCompletion = 0;
    /**
     * Start date of navigation
     **/
    public Date startDate;
    /**
     * Distance made since the start of navigation
     **/
    protected long distanceSinceNavigationStarted = 0;
    /**
     * Sum of successive speed values since the start of navigation
     **/
    protected double averageSpeedSinceNavigationStarted_totalSpeed = 0;
    /**
     * Number of successive speed values since the start of navigation
     **/
    protected long averageSpeedSinceNavigationStarted_nbSpeed = 0;

    /**
     * Latest navigation progresses (at most 5)
     **/
    protected LinkedList<NavigationProgress> navigationProgressHistory = new LinkedList<>();
    /**
     * Sections' itinerary segments, ordered like the sections themselves.
     **/
    protected List<List<ItinerarySegment>> segmentsBySection;
    /**
     * Spatial index of the segments of the current itinerary
     **/
    protected GeoSegmentQuadTree quadTree;

    /**
     * In bike sections, merges REACH_VIA_LOCATION or GO_STRAIGHT instructions into the previous instruction when they
     * share its roadName and roadType, turns the other REACH_VIA_LOCATION instructions into GO_STRAIGHT, then re-indexes the instructions.
     * @param itin itinerary to clean up
     * @return the same itinerary, modified in place
     */
    public static Itinerary removeUselessInstructionsForOsrmBefore5_18(final Itinerary itin) {
        if (itin.sections == null || itin.sections.size() <= 0) {
            return itin;
        }

        for (ItinerarySection itinerarySection : itin.sections) {
            if (!itinerarySection.transportMode.equals("BIKE")) {
                continue;
            }
            int index_instruction = 0;
            List<ItineraryInstruction> instructions = itinerarySection.bikeDetails.instructions;
            final List<ItineraryElevation> elevations = itinerarySection.bikeDetails.elevations;

            // The loop walks backwards so that removing element i leaves the indexes still to be
            // visited (i - 1 and below) unchanged. Index 0 is never examined or removed, because
            // it has no previous instruction.
            for (int i = instructions.size() - 1; i > 0; --i) {
                ItineraryInstruction instruction_previous = instructions.get(i - 1);
                ItineraryInstruction instruction = instructions.get(i);
                ItineraryInstruction instruction_next = i < instructions.size() - 1 ? instructions.get(i + 1) : null;

                boolean isReachViaLocation = !Strings.isNullOrEmpty(instruction.type) && instruction.type.equals("REACH_VIA_LOCATION");
                boolean isGoStraight = !Strings.isNullOrEmpty(instruction.type) && instruction.type.equals("GO_STRAIGHT");
                boolean isRoadNameOK_currently = instruction.roadName != null;
                // An empty or null roadName or roadType never counts as identical, so instructions
                // without names are never merged.
                boolean isRoadNameIdenticalToPrevious_currently = !Strings.isNullOrEmpty(instruction.roadName) && instruction.roadName.equals(instruction_previous.roadName);
                boolean isRoadTypeIdenticalToPrevious_currently = !Strings.isNullOrEmpty(instruction.roadType) && instruction.roadType.equals(instruction_previous.roadType);
                isRoadNameOK_currently = isRoadNameOK_currently && isRoadNameIdenticalToPrevious_currently && isRoadTypeIdenticalToPrevious_currently;

                if ((isReachViaLocation || isGoStraight) && isRoadNameOK_currently) {
                    // The removed instruction's leg is folded into its neighbours so the total
                    // distance of the section is preserved.
                    instruction_previous.distanceToNextInstruction += instruction.distanceToNextInstruction;
                    if (instruction_next != null) {
                        instruction_next.distanceFromPreviousInstruction += instruction.distanceFromPreviousInstruction;
                    }
                    instructions.remove(i);
                    if (elevations != null) {
                        // Elevations are removed at the same index as instructions, which assumes
                        // the two lists are aligned one-to-one.
                        elevations.remove(i);
                    }
                } else if (isReachViaLocation && (!isRoadNameIdenticalToPrevious_currently || !isRoadTypeIdenticalToPrevious_currently)) {
                    instruction.type = "GO_STRAIGHT";
                }
            }
            // Indexes are renumbered 0..n-1 after removals. Later code relies on index equalling
            // the position in the list, for example the last-instruction check in
            // generateNavigationProgress.
            for (ItineraryInstruction instruction : instructions) {
                instruction.index = index_instruction;
                ++index_instruction;
            }
        }
        return itin;
    }

    /**
     * Prepares {@link NavigationEngine#currentSection} and {@link NavigationEngine#segmentsBySection} for the itinerary section to be navigated
     *
     * @param itinerary to be navigated
     */
    protected void prepareNavigation(@NonNull Itinerary itinerary) {
        // Preparing the same itinerary object again is a no-op. Its section and completion are not
        // reset, so a restart with the same instance keeps the previous position.
        if (this.currentItinerary == itinerary) {
            return;
        }

        this.currentItinerary = itinerary;
        // Instructions are cleaned before the segments are built, so the instruction indexes held
        // by the segments refer to the cleaned lists.
        removeUselessInstructionsForOsrmBefore5_18(this.currentItinerary);
        this.currentSection = this.currentItinerary.getFirstSection();
        this.currentSectionCompletion = 0;
        this.segmentsBySection = new ArrayList<>();
        for (ItinerarySection itinerarySection : this.currentItinerary.sections) {
            List<ItinerarySegment> segments = new ArrayList<>();
            segments.addAll(ItinerarySegment.fromSection(itinerarySection));
            this.segmentsBySection.add(segments);
        }
        // The quad tree is rebuilt for every newly prepared itinerary and covers all of its
        // sections, not only the current one.
        this.quadTree = new GeoSegmentQuadTree(this.currentItinerary.bounds);
        for (List<ItinerarySegment> itinerarySegmentList : this.segmentsBySection) {
            for (ItinerarySegment segment : itinerarySegmentList) {
                this.quadTree.add(segment);
            }
        }
    }

    /**
     * Get the corresponding navigation progress if the provided point is confirmed to currently be near the itinerary being navigated.
     *
     * @param geoPoint geographical point to evaluate
     * @return {@link NavigationProgress} if OK.
     * @throws NavigationOffTrackException    if provided geoPoint seems away from currently navigated itinerary
     * @throws NavigationNotReadyException    In case a critical framework object is not ready to continue
     * @throws IllegalArgumentException       if trying to manage an invalid argument
     */
    public NavigationProgress getNavigationProgressFromGeoPoint(@NonNull GeoPoint geoPoint)
            throws NavigationOffTrackException,
            NavigationNotReadyException,
            IllegalArgumentException {

        if (this.quadTree == null) {
            throw new NavigationNotReadyException("Navigation must be started");
        }
        if (geoPoint == null) {
            throw new IllegalArgumentException("Invalid geoPoint");
        }

        List<GeoSegmentable> segments = nearbySegments(geoPoint, this.quadTree);
        if (segments == null || segments.isEmpty()) {
            throw new NavigationOffTrackException();
        }

        // The cast relies on the quad tree holding only ItinerarySegment instances, which
        // prepareNavigation guarantees.
        ItinerarySegment nearestSegment = (ItinerarySegment) selectNearestSegment(geoPoint, segments, this.currentSection, this.currentSectionCompletion);
        if (nearestSegment == null) {
            throw new NavigationOffTrackException();
        }

        // The segment list is chosen by the segment's own section, which can differ from
        // currentSection. currentSection itself is not changed here; it only moves through the
        // continueNavigation methods.
        List<ItinerarySegment> sectionSegments = this.segmentsBySection.get(nearestSegment.sectionIndex);
        return generateNavigationProgress(geoPoint, this.currentItinerary, sectionSegments, nearestSegment);
    }

    /**
     * Preview of a given instruction
     *
     * @param previewInstruction Instruction to be previewed
     * @return Navigation Progress
     * @throws NavigationOffTrackException    if provided geoPoint seems away from currently navigated itinerary
     * @throws NavigationNotReadyException    In case a critical framework object is not ready to continue
     * @throws IllegalArgumentException       if trying to manage an invalid argument
     */
    public NavigationProgress getNavigationProgressPreview(@NonNull ItineraryInstruction previewInstruction) throws NavigationOffTrackException, NavigationNotReadyException, IllegalArgumentException {
        if (this.quadTree == null) {
            throw new NavigationNotReadyException("Navigation must be started");
        }
        if (previewInstruction == null) {
            throw new IllegalArgumentException("Invalid instruction");
        }

        GeoPoint previewGeoPoint = previewInstruction.section.geometry.get(previewInstruction.indexInGeometry);
        List<ItinerarySegment> instructionSegments = this.segmentsBySection.get(previewInstruction.section.index);
        // Instruction k starts at geometry point k, which is the start of segment k - 1's end,
        // i.e. segment k - 1. An instruction at point 0 uses segment 0.
        ItinerarySegment previewSegment = instructionSegments.get(previewInstruction.indexInGeometry != 0 ? previewInstruction.indexInGeometry - 1 : 0);

        return generateNavigationProgress(previewGeoPoint, this.currentItinerary, instructionSegments, previewSegment);
    }

    /**
     * Preview of navigation's start
     *
     * @return Navigation Progress
     * @throws NavigationNotReadyException    In case a critical framework object is not ready to continue
     */
    public NavigationProgress getNavigationProgressPreviewAtStart() throws NavigationNotReadyException, IllegalArgumentException {
        if (this.quadTree == null) {
            throw new NavigationNotReadyException("Navigation must be started");
        }

        List<ItinerarySegment> instructionSegments = this.segmentsBySection.get(0);
        ItinerarySegment previewSegment = instructionSegments.get(0);
        GeoPoint previewGeoPoint = previewSegment.start;

        return generateNavigationProgress(previewGeoPoint, this.currentItinerary, instructionSegments, previewSegment);
    }

    /**
     * Preview of navigation's end
     *
     * @return Navigation Progress
     * @throws NavigationNotReadyException    In case a critical framework object is not ready to continue
     */
    public NavigationProgress getNavigationProgressPreviewAtEnd() throws NavigationNotReadyException, IllegalArgumentException {
        if (this.quadTree == null) {
            throw new NavigationNotReadyException("Navigation must be started");
        }

        // Despite the field name, segmentsBySection belongs to the current itinerary only, so this
        // previews the end of that itinerary, not of the whole trip.
        List<ItinerarySegment> instructionSegments = this.segmentsBySection.get(this.segmentsBySection.size() - 1);
        ItinerarySegment previewSegment = instructionSegments.get(instructionSegments.size() - 1);
        GeoPoint previewGeoPoint = previewSegment.end;

        return generateNavigationProgress(previewGeoPoint, this.currentItinerary, instructionSegments, previewSegment);
    }

    /**
     * Get segments that are less than a given distance away from the given geographical point
     *
     * @param geoPoint geographical point at which search the nearby segments
     * @return a list of segments that are less than a given distance away from the given geographical point
     */
    protected static List<GeoSegmentable> nearbySegments(@NonNull GeoPoint geoPoint,
                                                         final GeoSegmentQuadTree quadTree) {

        Bounds searchArea = Bounds.fromGeoPoint(geoPoint, NB_METERS_AWAY_TO_BE_CONSIDERATED_AS_TOO_FAR);
        return quadTree.search(searchArea);
    }

    /**
     * Select the most probable segment according to provided position from a list of segments
     *
     * @param geoPoint            current user position
     * @param segments            a list of segments candidates to select from
     * @param currentSection      current section being navigated
     * @param currentSectionCompletion raw completion (as in {@link ItinerarySegment#sectionCompletion})
     * @return the most probable segment from a list of segments according to provided position
     */
    protected static GeoSegmentable selectNearestSegment(@NonNull GeoPoint geoPoint,
                                                         List<GeoSegmentable> segments,
                                                         final ItinerarySection currentSection,
                                                         final double currentSectionCompletion) {

        // Sorting the segments we've been given from nearest to furthest
        Collections.sort(segments, new GeoSegmentableDistanceToGeoPointComparator(geoPoint));
        Iterator<GeoSegmentable> segmentIterator = segments.iterator();

        List<GeoSegmentable> eligibleSegmentsThatCanBeAttachedToCurrentSection = new ArrayList<>();
        List<GeoSegmentable> eligibleSegmentsThatCannotBeAttachedToCurrentSection = new ArrayList<>();

        // Iterating over all of the considered segments and select them if their completion matches currentSectionCompletion
        while (segmentIterator.hasNext()) {
            GeoSegmentable segmentable = segmentIterator.next();

            double distanceToSegment = segmentable.getSegment().project(geoPoint).distanceTo(geoPoint);
            // The quad tree search uses a bounding box, so its results can include segments whose
            // true projected distance is 50 m or more. Those are dropped here.
            if (distanceToSegment < NavigationEngine.NB_METERS_AWAY_TO_BE_CONSIDERATED_AS_TOO_FAR) {

                ItinerarySegment itinerarySegment = (ItinerarySegment) segmentable;

                // Selecting only the segments that matches the current section and are in front of the current section completion
                if (currentSection.index == itinerarySegment.sectionIndex && currentSectionCompletion <= itinerarySegment.sectionCompletion) {

                    // Candidates within MAX_SECTION_COMPLETION_DIFF ahead of the current
                    // completion are preferred. A farther-ahead candidate is used only when no
                    // close one exists. Both lists keep the nearest-first order from the sort
                    // above.
                    if (Math.abs(currentSectionCompletion - itinerarySegment.sectionCompletion) < MAX_SECTION_COMPLETION_DIFF) {
                        eligibleSegmentsThatCanBeAttachedToCurrentSection.add(segmentable);
                    } else {
                        eligibleSegmentsThatCannotBeAttachedToCurrentSection.add(segmentable);
                    }
                }
            }
        }

        if (eligibleSegmentsThatCanBeAttachedToCurrentSection.size() > 0) {
            return eligibleSegmentsThatCanBeAttachedToCurrentSection.get(0);
        }
        if (eligibleSegmentsThatCannotBeAttachedToCurrentSection.size() > 0) {
            return eligibleSegmentsThatCannotBeAttachedToCurrentSection.get(0);
        }
        // No selected segment is returned.
        return null;
    }

    /**
     * Generate a navigation progress object from user's location and the list of {@link ItinerarySegment} that make up the navigated section.
     *
     * @param currentLocation             user's current location
     * @param currentItinerary            current itinerary to be navigated
     * @param currentSelectableSegments   the {@link ItinerarySegment} that user's location can be attached to
     * @param nearestSegmentFromLocation  the {@link ItinerarySegment} that is currently calculated as the nearest from user's location. It along with the location is probably where the user is.
     * @return updated {@link NavigationProgress}
     */
    protected NavigationProgress generateNavigationProgress(GeoPoint currentLocation,
                                                            Itinerary currentItinerary,
                                                            List<ItinerarySegment> currentSelectableSegments,
                                                            ItinerarySegment nearestSegmentFromLocation) {

        //TODO look for something more ontologically correct if possible (throwables?)
        NavigationProgress navigationProgress = new NavigationProgress();

        // Every exception in this block is swallowed after its stack trace is printed. The
        // progress is still returned, with whatever fields were set before the failure, so callers
        // can receive a partially filled object.
        try {
            navigationProgress.created = new Date();
            navigationProgress.currentItinerary = currentItinerary;
            navigationProgress.currentSegment = nearestSegmentFromLocation;
            navigationProgress.currentSection = navigationProgress.currentItinerary.sections.get(navigationProgress.currentSegment.sectionIndex);
            navigationProgress.snappedLocation = navigationProgress.currentSegment.getSegment().project(currentLocation);
            navigationProgress.realLocation = currentLocation;

            if ((navigationProgress.currentSection.index + 1) < navigationProgress.currentItinerary.sections.size()) {
                navigationProgress.nextSection = navigationProgress.currentItinerary.sections.get(navigationProgress.currentSection.index + 1);
            } else {
                navigationProgress.nextSection = null;
            }

            // getNextItinerary dereferences currentItinerary, so it needs a prepared engine.
            navigationProgress.nextItinerary = getNextItinerary();

            List<ItineraryInstruction> currentInstructions = navigationProgress.currentSection.getInstructions();
            navigationProgress.currentInstruction = currentInstructions.get(navigationProgress.currentSegment.instructionIndex);

            if (navigationProgress.currentSegment.instructionIndex < currentInstructions.size() - 1) {
                navigationProgress.nextInstruction = currentInstructions.get(navigationProgress.currentSegment.instructionIndex + 1);
            } else if (navigationProgress.nextSection != null) {
                navigationProgress.nextInstruction = navigationProgress.nextSection.getInstructions().get(0);
            } else if (navigationProgress.nextItinerary != null) {
                navigationProgress.nextInstruction = navigationProgress.nextItinerary.sections.get(0).getInstructions().get(0);
            }

            if (navigationProgress.currentSegment.instructionIndex > 0) {
                navigationProgress.previousInstruction = currentInstructions.get(navigationProgress.currentSegment.instructionIndex - 1);
            }

            // Remaining distance to the next instruction: the segment's distance to the next
            // instruction, minus the segment's own length, plus what is left from the snapped
            // point to the segment's end. Example: 120 m to the next instruction from the segment
            // start, a 40 m segment, and 15 m left to its end give 120 - 40 + 15 = 95 m.
            navigationProgress.distanceToNextInstruction = navigationProgress.currentSegment.distanceToNextInstruction - navigationProgress.currentSegment.distance + navigationProgress.snappedLocation.distanceTo(navigationProgress.currentSegment.end);

            // If user's location is beyond {@link #NB_METERS_MAX_TO_ATTACH_LOCATION_TO_ITINERARY} from its snapped location,
            // then we consider that there will be an additional distance
            if (navigationProgress.snappedLocation.distanceTo(currentLocation) > NB_METERS_MAX_TO_ATTACH_LOCATION_TO_ITINERARY) {
                navigationProgress.distanceToNextInstruction += navigationProgress.snappedLocation.distanceTo(currentLocation);
            }

            // First initialization of distance to next section with the distance to the next instruction
            navigationProgress.distanceToNextSection = navigationProgress.distanceToNextInstruction;

            // The loop starts at the current instruction, whose remaining part is already counted
            // in distanceToNextInstruction. It then adds each instruction's leg, looked up through
            // its indexInGeometry segment. An instruction whose geometry index has no segment adds
            // nothing.
            for (int instructionIndex = navigationProgress.currentSegment.instructionIndex; instructionIndex < currentInstructions.size() - 1; instructionIndex++) {

                ItineraryInstruction itineraryInstruction = currentInstructions.get(instructionIndex);
                int instructionGeometryIndex = itineraryInstruction.indexInGeometry;

                if (instructionGeometryIndex < currentSelectableSegments.size()) {
                    ItinerarySegment instructionSegment = currentSelectableSegments.get(instructionGeometryIndex);
                    navigationProgress.distanceToNextSection += instructionSegment.distanceToNextInstruction;
                }
            }
            // 1st init distance to arrival
            navigationProgress.distanceToArrival = navigationProgress.distanceToNextSection;
            // 1st init time to arrival
            navigationProgress.timeToArrival = getDuration(navigationProgress.distanceToNextSection, navigationProgress.currentSection);

            // The current section sets distanceToNextItinerary only when a next itinerary exists.
            // Each later section adds its full total distance and duration to the arrival figures,
            // so arrival means the end of the current itinerary, not of the whole trip.
            for (ItinerarySection itinerarySection : navigationProgress.currentItinerary.sections) {
                if (itinerarySection.index == navigationProgress.currentSection.index && navigationProgress.nextItinerary != null) {
                    navigationProgress.distanceToNextItinerary = navigationProgress.distanceToNextSection;
                } else if (itinerarySection.index > navigationProgress.currentSection.index) {
                    long durationOfSection = getDuration(itinerarySection.getDistances().total, itinerarySection);
                    navigationProgress.distanceToArrival += itinerarySection.getDistances().total;
                    navigationProgress.timeToArrival += durationOfSection;

                    if (navigationProgress.nextItinerary != null) {
                        navigationProgress.distanceToNextItinerary += itinerarySection.getDistances().total;
                    }
                }
            }
            // set the estimated date of arrival
            navigationProgress.estimatedDateOfArrival = new Date(navigationProgress.created.getTime() + navigationProgress.timeToArrival * 1000);

            // This relies on instruction indexes matching list positions, which the renumbering in
            // the cleanup step ensures.
            if (navigationProgress.currentInstruction.index == currentInstructions.size() - 1) {
                navigationProgress.isLastSectionInstruction = true;
            }
            if (navigationProgress.isLastSectionInstruction && navigationProgress.currentSection.index == navigationProgress.currentItinerary.sections.size() - 1) {
                navigationProgress.isLastItineraryInstruction = true;
            }

            navigationProgress.speed = NavigationProgressUtils.calculateSpeed(this.navigationProgressHistory);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return navigationProgress;
    }

    /**
     * Duration needed to travel the given distance in the given section
     *
     * @param distance Distance of journey in meters
     * @param section  itinerary section being calculated
     * @return duration of the section in seconds
     */
    private static long getDuration(double distance, ItinerarySection section) {
        // This value is used for every transport mode other than BIKE and PEDESTRIAN.
        double averageSpeed = 20; // Default : 20 km/h

        if (section.transportMode.equals("BIKE")) {
            averageSpeed = section.bikeDetails.averageSpeed > 0 ? section.bikeDetails.averageSpeed : ItineraryBikeProfileUtils.getAverageSpeed(section.bikeDetails.bikeProfile);
        } else if (section.transportMode.equals("PEDESTRIAN")) {
            averageSpeed = section.pedestrianDetails.averageSpeed > 0 ? section.pedestrianDetails.averageSpeed : 5.0;
        }

        // The speed is in km/h and is converted to m/s. Example: 20 km/h is about 5.56 m/s, so
        // 1000 m gives ceil(180) = 180 s. A speed of 0 can only come from
        // ItineraryBikeProfileUtils, since the other branches fall back to a positive default.
        return (long) Math.ceil((distance / (averageSpeed * 1000.0 / 3600.0)));
    }

    /**
     * Init and store itineraries currently navigated.
     * Reset all stuff related to the navigations to be started.
     * Only the given first itinerary is prepared for navigation.
     *
     * @param itineraries the list of itineraries currently navigated
     * @param firstItinerary the itinerary to navigate first
     */
    public void startNavigation(List<Itinerary> itineraries, Itinerary firstItinerary) {
        // A null list is replaced by an empty one, so later loops over itineraries never see null.
        this.itineraries = itineraries == null ? new ArrayList<>() : itineraries;

        prepareNavigation(firstItinerary);

        this.startDate = new Date();
        this.distanceSinceNavigationStarted = 0;
        this.averageSpeedSinceNavigationStarted_nbSpeed = 0;
        this.averageSpeedSinceNavigationStarted_totalSpeed = 0;
    }

    /**
     * Init and store one itinerary to be navigate.
     *
     * @param itinerary the itinerary to be navigated
     */
    public void startNavigation(Itinerary itinerary) {
        startNavigation(Collections.singletonList(itinerary), itinerary);
    }

    /**
     * This tells NavEngine to continue navigation from next section
     */
    public void continueNavigationUsingNextSection() {
        ItinerarySection next = getNextSection();
        if (next != null) {
            this.currentSection = next;
            this.currentSectionCompletion = 0;
        }
    }

    /**
     * This tells NavEngine to continue navigation from next itinerary
     */
    public void continueNavigationUsingNextItinerary() {
        Itinerary nextItinerary = getNextItinerary();
        if (nextItinerary != null) {
            prepareNavigation(nextItinerary);
        }
    }

    /**
     * This tells NavEngine to continue navigation from given recalculated itinerary
     *
     * @param itinerary Recalculated itinerary
     */
    public void continueNavigationUsingRecalculatedItinerary(Itinerary itinerary) {
        // The recalculated itinerary takes the place of the current one at the same position,
        // matched by id. It also inherits the current one's links, so the chaining to the next and
        // previous itineraries is kept.
        List<Itinerary> productItineraries = new ArrayList<>();
        if (this.currentItinerary != null) {
            itinerary.nextItineraryId = this.currentItinerary.nextItineraryId;
            itinerary.previousItineraryId = this.currentItinerary.previousItineraryId;

            for (Itinerary iti : getItineraries()) {
                if (iti.id.equals(this.currentItinerary.id)) {
                    productItineraries.add(itinerary);
                } else {
                    productItineraries.add(iti);
                }
            }
        } else {
            productItineraries.add(itinerary);
        }

        this.itineraries = productItineraries;
        prepareNavigation(itinerary);
    }

    /**
     * Tells NavEngine to stop all navigation until next itineraries are set.
     * This drops all navigation data.
     */
    public void stopNavigation() {
        this.itineraries = new ArrayList<>();
        this.currentItinerary = null;
        this.currentSection = null;
        // quadTree and segmentsBySection are dropped, so the getNavigationProgress methods
        // throw NavigationNotReadyException after a stop.
        this.quadTree = null;
        this.segmentsBySection = null;
        this.navigationProgressHistory = new LinkedList<>();
        this.currentSectionCompletion = 0;
    }

    /**
     * @return the currently navigated itinerary.
     */
    public Itinerary getCurrentItinerary() {
        return currentItinerary;
    }

    /**
     * @return the currently navigated section of the current itinerary
     */
    public ItinerarySection getCurrentSection() {
        return currentSection;
    }

    /**
     * @return true if next itinerary is known
     */
    public boolean hasNextItinerary() {
        return getNextItinerary() != null;
    }

    /**
     * @return the next itinerary to be navigated.
     */
    public Itinerary getNextItinerary() {

        // Without a nextItineraryId this returns null. An id with no matching itinerary in the
        // list also returns null.
        if (!Strings.isNullOrEmpty(this.currentItinerary.nextItineraryId)) {
            for (Itinerary iti : itineraries) {
                if (iti.id.equals(this.currentItinerary.nextItineraryId)) {
                    return iti;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * @return true if next section is known
     */
    public boolean hasNextSection() {
        return getNextSection() != null;
    }

    /**
     * @return the next section to be navigated within the current itinerary
     */
    public ItinerarySection getNextSection() {
        if (currentSection.index + 1 < currentItinerary.sections.size()) {
            return currentItinerary.sections.get(currentSection.index + 1);
        }
        return null;
    }

    /**
     * @return current {@link NavigationProgress}
     */
    public NavigationProgress getCurrentProgress() {
        try {
            if (navigationProgressHistory != null && !navigationProgressHistory.isEmpty()) {
                return navigationProgressHistory.getLast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return the duration since start of navigation has started
     */
    public long timeSinceNavigationStarted() {
        // The result is in whole seconds and needs startDate to have been set by startNavigation.
        return (new Date().getTime() - startDate.getTime()) / 1000;
    }

    /**
     * @return the distance made since the start of navigation
     */
    public long distanceSinceNavigationStarted() {
        return distanceSinceNavigationStarted;
    }

    /**
     * @return the average speed made since the start of navigation
     */
    public double averageSpeedSinceNavigationStarted() {
        // Until a positive speed has been recorded, this is 0.0 / 0, which gives NaN.
        return averageSpeedSinceNavigationStarted_totalSpeed / averageSpeedSinceNavigationStarted_nbSpeed;
    }

    public List<Itinerary> getItineraries() {
        return itineraries;
    }


    /**
     * Maximum completion difference for a segment to be preferred as a continuation of the current section
     **/
    public static final double MAX_SECTION_COMPLETION_DIFF = 10;

    /**
     * Notify NavEngine of current location and get {@link NavigationProgress} since latest notification.
     *
     * @param location new location
     * @return {@link NavigationProgress} created for location.
     * @throws NavigationOffTrackException if current position does not match currently navigated itinerary
     * @throws NavigationNotReadyException if a critical framework object is not ready to continue
     */
    public NavigationProgress updateLocation(@NonNull GeoPoint location) throws NavigationOffTrackException, NavigationNotReadyException {

        /// CALCULATE NAVIGATION PROGRESS
        NavigationProgress navigationProgress = getNavigationProgressFromGeoPoint(location);
        NavigationProgress previousNavigationProgress = null;

        if (!navigationProgressHistory.isEmpty()) {
            previousNavigationProgress = navigationProgressHistory.getLast();
        }

        // STORE NAVIGATION PROGRESS IN HISTORY
        navigationProgressHistory.addLast(navigationProgress);
        // The history keeps at most the 5 latest progresses, oldest first. This is the window used
        // for the speed calculation.
        if (navigationProgressHistory.size() > 5) {
            navigationProgressHistory.removeFirst();
        }

        // UPDATE DISTANCE SINCE START & AVERAGE SPEED SINCE START
        if (navigationProgress != null && previousNavigationProgress != null && previousNavigationProgress.realLocation != null) {
            // The distance travelled is summed from raw locations, not snapped ones, so GPS jitter
            // also adds distance.
            distanceSinceNavigationStarted += previousNavigationProgress.realLocation.distanceTo(navigationProgress.realLocation);
        }
        if (navigationProgress != null && navigationProgress.speed > 0) {
            averageSpeedSinceNavigationStarted_totalSpeed += navigationProgress.speed;
            averageSpeedSinceNavigationStarted_nbSpeed++;
        }

        // Remember the completion of the current section for the next segment selection
        if (navigationProgress != null && navigationProgress.currentSegment != null) {
            // The completion is stored only after a successful update. Off-track exceptions leave
            // it unchanged, so the next fix is still matched from the last known position.
            currentSectionCompletion = navigationProgress.currentSegment.sectionCompletion;
        }

        return navigationProgress;
    }
}
