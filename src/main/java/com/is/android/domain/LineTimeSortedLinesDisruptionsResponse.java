/*
 * Holds a parsed response of line disruption groups plus a timestamp, and flattens those groups
 * into single lists of disruptions. Each group carries separate current and future lists:
 * getAllDisruptions merges both, while getFilteredDisruptions keeps one side. The object moves
 * between Android components as a Parcelable, so the constructor taking a Parcel must read fields
 * in the same order that writeToParcel writes them.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.is.android.domain.disruptions.LineTimeSortedLinesDisruptions;
import com.is.android.domain.disruptions.LinesDisruption;

import java.util.ArrayList;
import java.util.List;

public class LineTimeSortedLinesDisruptionsResponse implements Parcelable {

   public static final Parcelable.Creator<LineTimeSortedLinesDisruptionsResponse> CREATOR = new Parcelable.Creator<LineTimeSortedLinesDisruptionsResponse>() {
      @Override
      public LineTimeSortedLinesDisruptionsResponse createFromParcel(Parcel source) {
         return new LineTimeSortedLinesDisruptionsResponse(source);
      }

      @Override
      public LineTimeSortedLinesDisruptionsResponse[] newArray(int size) {
         return new LineTimeSortedLinesDisruptionsResponse[size];
      }
   };

   @Expose
   private String timestamp;
   @Expose
   private List<LineTimeSortedLinesDisruptions> lines = new ArrayList<>();

   public LineTimeSortedLinesDisruptionsResponse() {
   }

   /**
    * Reads the timestamp, then the typed list, mirroring writeToParcel; any new field must go at
    * the same position in both methods.
    */
   protected LineTimeSortedLinesDisruptionsResponse(Parcel in) {
      this.timestamp = in.readString();
      this.lines = in.createTypedArrayList(LineTimeSortedLinesDisruptions.CREATOR);
   }

   /**
    * Returns the field itself, not a copy, so a caller that modifies the list changes this
    * response.
    */
   public List<LineTimeSortedLinesDisruptions> getDisruptions() {
      return lines;
   }

   public String getTimestamp() {
      return timestamp;
   }

   /**
    * Walks the groups in order and appends each group's current list before its future list,
    * skipping any null list; duplicates are kept. Example: group A with current [a1] and future
    * [a2], and group B with current null and future [b1], give [a1, a2, b1].
    */
   @NonNull
   public List<LinesDisruption> getAllDisruptions() {
      List<LinesDisruption> disruptions = new ArrayList<>();
      for (LineTimeSortedLinesDisruptions timeSortedDisruptions : lines) {
         if (timeSortedDisruptions.getCurrentDisruptions() != null) {
            disruptions.addAll(timeSortedDisruptions.getCurrentDisruptions());
         }
         if (timeSortedDisruptions.getFutureDisruptions() != null) {
            disruptions.addAll(timeSortedDisruptions.getFutureDisruptions());
         }
      }

      return disruptions;
   }


   /**
    * With true it collects only current lists, and with false only future lists; null lists are
    * skipped. With groups A and B above, true yields [a1] and false yields [a2, b1]. An empty
    * group list yields an empty list, not null.
    */
   @NonNull
   public List<LinesDisruption> getFilteredDisruptions(boolean isCurrentTime) {
      List<LinesDisruption> disruptions = new ArrayList<>();
      for (LineTimeSortedLinesDisruptions timeSortedDisruptions : lines) {
         if (isCurrentTime && timeSortedDisruptions.getCurrentDisruptions() != null) {
            disruptions.addAll(timeSortedDisruptions.getCurrentDisruptions());
         } else if (!isCurrentTime && timeSortedDisruptions.getFutureDisruptions() != null) {
            disruptions.addAll(timeSortedDisruptions.getFutureDisruptions());
         }
      }

      return disruptions;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.timestamp);
      dest.writeTypedList(this.lines);
   }
}
