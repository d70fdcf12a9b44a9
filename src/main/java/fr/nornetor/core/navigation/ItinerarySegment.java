/*
 * Splits one itinerary section's geometry into straight segments between consecutive points and
 * tags each segment with the instruction it leads to. fromSection works in two passes. The forward
 * pass measures each segment, accumulates distance from the section start and matches
 * instructions. The backward pass fills in distance to the next instruction and percent
 * completion, and both need totals from the first pass. The fields are also written to and read
 * from an Android Parcel in one fixed order.
 */
package fr.nornetor.core.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import fr.nornetor.core.engine.GeoPoint;
import fr.nornetor.core.engine.GeoSegment;
import fr.nornetor.core.engine.GeoSegmentable;
import fr.nornetor.core.itinerary.ItineraryInstruction;
import fr.nornetor.core.itinerary.ItinerarySection;

import java.util.ArrayList;
import java.util.List;

public class ItinerarySegment implements GeoSegmentable, Parcelable{

	public int sectionIndex;
	public int instructionIndex;
	public GeoPoint start;
	public int startIndex;
	public GeoPoint end;
	public int endIndex;
	public double distance;
	public double distanceFromSectionStart;
	public double sectionCompletion; // between 0 and 100
	public double distanceToNextInstruction;

	@Override
	public GeoSegment getSegment() {
		return new GeoSegment(this.start, this.end);
	}

	/**
	 * Uses section.geometry and section.getInstructions(); a geometry of zero or one point gives
	 * an empty list, since each segment needs a previous point.
	 */
	public static List<ItinerarySegment> fromSection(ItinerarySection section) {

		List<ItinerarySegment> result = new ArrayList<ItinerarySegment>();

		List<ItineraryInstruction> instructions = section.getInstructions();
		
		// Create itisegments
		
		int pointIndex = 0;
		GeoPoint previousPoint = null;
		// cumulative distance keeps the fractional part of each step
		double cumulDistance = 0;
		int previousinstructionIndex = 0;
		for ( GeoPoint point : section.geometry ) {
			
			if (pointIndex == 0) {
				previousPoint = point;
			}
			else {
				
				ItinerarySegment segment = new ItinerarySegment();
				segment.sectionIndex = section.index;
				segment.start = previousPoint;
				segment.startIndex = pointIndex-1;
				segment.end = point;
				segment.endIndex = pointIndex;
				segment.distance = segment.start.distanceTo(segment.end);
				
				cumulDistance += segment.distance;
				segment.distanceFromSectionStart = cumulDistance;
				
				segment.distanceToNextInstruction = -1;
				
				segment.instructionIndex = -1;
				// Picks the first instruction, starting from the last match, whose geometry index
				// lies after the segment start; since matches only move forward, instructions must
				// be sorted by indexInGeometry. For example, instructions at indices 2 and 5 give
				// instruction 0 to segments starting at 0 and 1, and instruction 1 to those
				// starting at 2 to 4.
				for (int i = previousinstructionIndex; i < instructions.size(); i++) {
					
					if (instructions.get(i).indexInGeometry > segment.startIndex) {
						segment.instructionIndex = i;
						previousinstructionIndex = i;
						break;
					}
				}
				// Segments past every instruction fall back to the last instruction; with no
				// instructions at all this index is -1.
				if (segment.instructionIndex == -1) {
					segment.instructionIndex = instructions.size()-1;
				}
				
				result.add(segment);
				
				previousPoint = point;
			}
			
			pointIndex++;
		}
		
		// Compute distance to next instructions
		
		double distCumulForInstructionIndex = 0;
		int instructionIndexReference = -1;
		// Walking backwards, the sum restarts whenever the instruction changes, so each segment
		// gets its own length plus the lengths of later segments with the same instruction:
		// lengths 10, 20 and 30 for instruction 1 give 60, 50 and 30.
		for (int i = result.size()-1; i >= 0; i--) {
			
			ItinerarySegment segment = result.get(i);
			if (segment.instructionIndex != instructionIndexReference) {
				distCumulForInstructionIndex = 0;
				instructionIndexReference = segment.instructionIndex;
			}
			
			distCumulForInstructionIndex += segment.distance;
			segment.distanceToNextInstruction = distCumulForInstructionIndex;
			// This is a percentage from 0 to 100. If the section has zero total length,
			// cumulDistance is 0 and the result is NaN or Infinity.
			segment.sectionCompletion = segment.distanceFromSectionStart / cumulDistance * 100;
		}
			
		return result;
	}
	

	@Override
	public String toString() {

		return "ItiSegment{" +
				"instIndex=" + instructionIndex +
				", start=" + start +
				", startIndex=" + startIndex +
				", end=" + end +
				", endIndex=" + endIndex +
				", dist=" + distance +  
				", distCumul=" + distanceFromSectionStart +  
				", distNextInst=" + distanceToNextInstruction +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the
		// Parcel constructor exactly.
		dest.writeInt(this.sectionIndex);
		dest.writeInt(this.instructionIndex);
		dest.writeParcelable(this.start, flags);
		dest.writeInt(this.startIndex);
		dest.writeParcelable(this.end, flags);
		dest.writeInt(this.endIndex);
		dest.writeDouble(this.distance);
		dest.writeDouble(this.distanceFromSectionStart);
		dest.writeDouble(this.sectionCompletion);
		dest.writeDouble(this.distanceToNextInstruction);
	}

	public ItinerarySegment() {
	}

	protected ItinerarySegment(Parcel in) {
		this.sectionIndex = in.readInt();
		this.instructionIndex = in.readInt();
		this.start = in.readParcelable(GeoPoint.class.getClassLoader());
		this.startIndex = in.readInt();
		this.end = in.readParcelable(GeoPoint.class.getClassLoader());
		this.endIndex = in.readInt();
		this.distance = in.readDouble();
		this.distanceFromSectionStart = in.readDouble();
		this.sectionCompletion = in.readDouble();
		this.distanceToNextInstruction = in.readDouble();
	}

	/**
	 * Rebuilds segments through the protected Parcel constructor, which reads the fields in the
	 * order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<ItinerarySegment> CREATOR = new Parcelable.Creator<ItinerarySegment>() {
		@Override
		public ItinerarySegment createFromParcel(Parcel source) {
			return new ItinerarySegment(source);
		}

		@Override
		public ItinerarySegment[] newArray(int size) {
			return new ItinerarySegment[size];
		}
	};
}
