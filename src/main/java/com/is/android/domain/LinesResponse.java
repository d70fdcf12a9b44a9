/*
 * Carries a timestamp and a list of lines, filled from JSON through Gson's Expose-marked fields or
 * rebuilt from an Android Parcel. The Parcel constructor reads the timestamp first and then the
 * typed list of lines, the same order in which writeToParcel writes them.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.line.Line;

import java.util.ArrayList;
import java.util.List;

public class LinesResponse implements Parcelable {

   public static final Creator<LinesResponse> CREATOR = new Creator<LinesResponse>() {
      @Override
      public LinesResponse createFromParcel(Parcel in) {
         return new LinesResponse(in);
      }

      @Override
      public LinesResponse[] newArray(int size) {
         return new LinesResponse[size];
      }
   };
   @Expose
   private String timestamp;
   @Expose
   private List<Line> lines = new ArrayList<>();

   public LinesResponse() {
   }

   protected LinesResponse(Parcel in) {
      timestamp = in.readString();
      lines = in.createTypedArrayList(Line.CREATOR);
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

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int i) {
      parcel.writeString(timestamp);
      parcel.writeTypedList(lines);
   }
}
