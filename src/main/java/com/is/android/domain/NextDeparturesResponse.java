/*
 * Models a next-departures result: stop areas whose schedules are grouped as lines, directs or
 * departures, plus a walking path and related line disruptions. Most helpers look only at the
 * first stop area and its first line entry to derive a disruption level, a display mode name, or
 * whether details must be shown at once; hasResult instead scans every stop area. Entries are told
 * apart by type strings such as DIRECT, TIMESBOARD and LINE, with the sub-types DIRECTION, DISPLAY
 * and TIME.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.is.android.domain.disruptions.Disruption;
import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.domain.schedules.nextdepartures.NextDeparturesWalkToPath;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesDirect;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesLinesDirections;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesStopArea;
import com.is.android.views.disruptions.DisruptionLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class NextDeparturesResponse implements Parcelable {

   public static final Creator<NextDeparturesResponse> CREATOR = new Creator<NextDeparturesResponse>() {
      @Override
      public NextDeparturesResponse createFromParcel(Parcel in) {
         return new NextDeparturesResponse(in);
      }

      @Override
      public NextDeparturesResponse[] newArray(int size) {
         return new NextDeparturesResponse[size];
      }
   };

   @Nullable
   @Expose
   private String timestamp;
   @Expose
   private List<SchedulesStopArea> stopAreas;
   /**
    * Unlike the other fields, this one has no Expose annotation, so a Gson set to honour that
    * annotation leaves it unfilled; it still travels through the parcel.
    */
   private NextDeparturesWalkToPath path;

   @Expose
   private List<LinesDisruption> disruptions = new ArrayList<>();

   public NextDeparturesResponse() {
   }

   protected NextDeparturesResponse(Parcel in) {
      timestamp = in.readString();
      stopAreas = in.createTypedArrayList(SchedulesStopArea.CREATOR);
      // Read with readValue to match writeValue in writeToParcel, which lets a null path survive
      // the round trip.
      path = (NextDeparturesWalkToPath) in.readValue(NextDeparturesWalkToPath.class.getClassLoader());
      disruptions = in.createTypedArrayList(LinesDisruption.CREATOR);
   }

   /**
    * Takes a level from the first stop area only. It tries that area's first line entry; if the
    * lines list is null or empty it tries the first direct, and then the first departure. A
    * missing level, or one equal to DisruptionLevelType.NONE's level ignoring case, gives null.
    * Otherwise the result is a new Disruption that carries only that level.
    */
   public Disruption getCurrentDisruption() {
      String level = null;
      if (stopAreas != null && !stopAreas.isEmpty()) {
         SchedulesStopArea schedulesStopArea = stopAreas.get(0);
         if (schedulesStopArea != null) {
            if (schedulesStopArea.getLines() != null && !schedulesStopArea.getLines().isEmpty()) {
               SchedulesLinesDirections schedulesLineDirections = schedulesStopArea.getLines().get(0);
               if (schedulesLineDirections != null && schedulesLineDirections.getLine() != null
                  && schedulesLineDirections.getLine().getDisruptions() != null) {
                  level = schedulesLineDirections.getLine().getDisruptions().getLevel();
               }
            } else if (schedulesStopArea.getDirects() != null && !schedulesStopArea.getDirects().isEmpty()) {
               SchedulesDirect schedulesDirect = schedulesStopArea.getDirects().get(0);
               if (schedulesDirect != null && schedulesDirect.getLine() != null
                  && schedulesDirect.getLine().getDisruptions() != null) {
                  level = schedulesDirect.getLine().getDisruptions().getLevel();
               }
            } else if (schedulesStopArea.getDepartures() != null && !schedulesStopArea.getDepartures().isEmpty()) {
               SchedulesDirect schedulesDirect = schedulesStopArea.getDepartures().get(0);
               if (schedulesDirect != null && schedulesDirect.getLine() != null
                  && schedulesDirect.getLine().getDisruptions() != null) {
                  level = schedulesDirect.getLine().getDisruptions().getLevel();
               }
            }

         }
      }

      Disruption disruption = null;
      if (level != null && !level.equalsIgnoreCase(DisruptionLevelType.NONE.getLevel())) {
         disruption = new Disruption();
         disruption.setLevel(level);
      }
      return disruption;
   }

   @Nullable
   public String getTimestamp() {
      return timestamp;
   }

   public List<SchedulesStopArea> getStopAreas() {
      return stopAreas;
   }

   public NextDeparturesWalkToPath getPath() {
      return path;
   }

   public List<LinesDisruption> getDisruptions() {
      return disruptions;
   }

   /**
    * True only when the first stop area's first line entry has an error string equal to
    * DISPLAY_DETAILS, ignoring case; a first area without lines always gives false.
    */
   public boolean mustDisplayDetailsDirectly() {
      if (stopAreas == null || stopAreas.isEmpty()) {
         return false;
      }
      SchedulesStopArea schedulesStopArea = stopAreas.get(0);
      if (schedulesStopArea != null && schedulesStopArea.getLines() != null && !schedulesStopArea.getLines()
         .isEmpty()) {
         SchedulesLinesDirections schedulesLineDirections = schedulesStopArea.getLines().get(0);
         return schedulesLineDirections != null && schedulesLineDirections.getError() != null && schedulesLineDirections.getError()
            .equalsIgnoreCase("DISPLAY_DETAILS");
      }

      return false;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Timestamp, stop areas, path and disruptions are written in this order, which the Parcel
    * constructor's reads must match.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.timestamp);
      dest.writeTypedList(this.stopAreas);
      dest.writeValue(this.path);
      dest.writeTypedList(this.disruptions);
   }

   public boolean hasStopAreas() {
      return getStopAreas() != null && !getStopAreas().isEmpty();
   }

   /**
    * Checks the first stop area only, so lines held by later stop areas are not seen.
    */
   public boolean hasLines() {
      return hasStopAreas() && getStopAreas().get(0)
                                             .getLines() != null && !getStopAreas().get(0).getLines().isEmpty();
   }

   /**
    * Scans every stop area and ORs together whether each one has entries for its type. DIRECT and
    * TIMESBOARD areas count their directs. Each LINE entry counts its directions, displays or
    * times list according to its own type. An area or entry with an empty or unknown type adds
    * nothing.
    */
   public boolean hasResult() {
      if (!hasStopAreas()) {
         return false;
      }

      boolean result = false;

      for (SchedulesStopArea stopArea : stopAreas) {
         if (TextUtils.isEmpty(stopArea.getType())) {
            continue;
         }
         switch (stopArea.getType()) {
            case "DIRECT":
            case "TIMESBOARD":
               result |= stopArea.getDirects() != null && !stopArea.getDirects().isEmpty();
               break;
            case "LINE":
               List<SchedulesLinesDirections> lines = stopArea.getLines();
               if (lines != null && !lines.isEmpty()) {
                  for (SchedulesLinesDirections linesDirections : lines) {
                     if (TextUtils.isEmpty(linesDirections.getType())) {
                        continue;
                     }
                     switch (linesDirections.getType()) {
                        case "DIRECTION":
                           result |= linesDirections.getDirections() != null && !linesDirections.getDirections()
                                                                                                .isEmpty();
                           break;
                        case "DISPLAY":
                           result |= linesDirections.getDisplays() != null && !linesDirections.getDisplays().isEmpty();
                           break;
                        case "TIME":
                           result |= linesDirections.getTimes() != null && !linesDirections.getTimes().isEmpty();
                           break;
                     }
                  }
               } else {
                  // A LINE area with null or empty lines ends the whole call with false, even if
                  // an earlier area already set result. For example, a DIRECT area with two
                  // directs followed by such a LINE area returns false.
                  return false;
               }
               break;
         }
      }

      return result;
   }

   /**
    * Maps the first stop area to a display mode name. DIRECT and TIMESBOARD pass through
    * unchanged, while LINE is refined by its first line entry to LINEDIRECTION, LINEDISPLAY or
    * LINETIME. An empty string comes back for no stop areas, an empty area or entry type, a LINE
    * area without lines, or an area type that is none of the three.
    */
   public String getNextDepartureType() {

      if (hasStopAreas()) {
         SchedulesStopArea stopArea = stopAreas.get(0);

         if (TextUtils.isEmpty(stopArea.getType())) {
            return "";
         }

         switch (stopArea.getType()) {
            case "DIRECT":
               return "DIRECT";
            case "LINE":
               List<SchedulesLinesDirections> lines = stopArea.getLines();
               if (lines != null && !lines.isEmpty()) {
                  SchedulesLinesDirections linesDirections = lines.get(0);

                  if (TextUtils.isEmpty(linesDirections.getType())) {
                     return "";
                  }

                  switch (linesDirections.getType()) {
                     case "DIRECTION":
                        return "LINEDIRECTION";
                     case "DISPLAY":
                        return "LINEDISPLAY";
                     case "TIME":
                        return "LINETIME";
                     // A line entry whose type is set but not recognised is treated as DIRECT, not
                     // as empty.
                     default:
                        return "DIRECT";
                  }
               } else {
                  return "";
               }
            case "TIMESBOARD":
               return "TIMESBOARD";
         }
      }

      return "";
   }
}
