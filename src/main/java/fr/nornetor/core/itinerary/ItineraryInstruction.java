package fr.nornetor.core.itinerary;

import java.util.List;

/**
 * A turn-by-turn instruction: what to do at the point {@link #indexInGeometry} of the section's geometry.
 */
public class ItineraryInstruction {

    /**
     * Position of the instruction in its section
     */
    public long index;
    /**
     * The instruction list adapter gives no section, so this stays null until linked.
     */
    public ItinerarySection section;
    /**
     * See ItineraryInstructionTypeUtils
     */
    public String type;
    public String roadName;
    /**
     * See ItineraryInstructionRoadTypeUtils
     */
    public String roadType;
    /**
     * Distances in meters
     */
    public double distanceToNextInstruction;
    public double distanceFromPreviousInstruction;
    public int indexInGeometry;
    /**
     * See ItineraryInstructionCardinalDirectionUtils
     */
    public String cardinalDirection;
    public List<String> cityNames;

    /**
     * Short form for logs: road type, direction and city names are left out.
     */
    @Override
    public String toString() {
        return "ItineraryInstruction{index=" + index + ", type=" + type + ", roadName=" + roadName
                + ", distanceToNextInstruction=" + distanceToNextInstruction + ", indexInGeometry=" + indexInGeometry + '}';
    }
}
