/*
 * Pairs a list of lines with a list of disruptions under one timestamp. The object is either
 * parsed from JSON through Expose-marked fields or passed between Android components as a
 * Parcelable. Both lists are parcelled as typed lists. The Parcel constructor must read the
 * timestamp, the lines and the disruptions in exactly the order writeToParcel writes them;
 * swapping two reads would hand line data to the disruption creator.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.domain.network.location.line.Line;

import java.util.ArrayList;
import java.util.List;

public class LinesWithDisruptionsResponse implements Parcelable {

   public static final Creator<LinesWithDisruptionsResponse> CREATOR = new Creator<LinesWithDisruptionsResponse>() {
      @Override
      public LinesWithDisruptionsResponse createFromParcel(Parcel in) {
         return new LinesWithDisruptionsResponse(in);
      }

      @Override
      public LinesWithDisruptionsResponse[] newArray(int size) {
         return new LinesWithDisruptionsResponse[size];
      }
   };
   @Expose
   private String timestamp;
   @Expose
   private List<Line> lines = new ArrayList<>();
   @Expose
   private List<LinesDisruption> disruptions = new ArrayList<>();

   public LinesWithDisruptionsResponse() {
   }

   protected LinesWithDisruptionsResponse(Parcel in) {
      timestamp = in.readString();
      lines = in.createTypedArrayList(Line.CREATOR);
      disruptions = in.createTypedArrayList(LinesDisruption.CREATOR);
   }

   public String getTimestamp() {
      return timestamp;
   }

   public void setTimestamp(String timestamp) {
      this.timestamp = timestamp;
   }

   public List<Line> getLines() {
      return lines;
   }

   public void setLines(List<Line> lines) {
      this.lines = lines;
   }

   /**
    * Returns the stored list itself, so a caller's edits change what writeToParcel later writes.
    */
   public List<LinesDisruption> getDisruptions() {
      return disruptions;
   }

   public void setDisruptions(List<LinesDisruption> disruptions) {
      this.disruptions = disruptions;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int i) {
      parcel.writeString(timestamp);
      parcel.writeTypedList(lines);
      parcel.writeTypedList(disruptions);
   }
}
