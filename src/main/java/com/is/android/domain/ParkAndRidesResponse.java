/*
 * Holds a timestamp and the park-and-ride sites of a response, filled by Gson through
 * Expose-marked fields or rebuilt from an Android Parcel. writeToParcel emits the timestamp and
 * then the typed list, and the Parcel constructor reads them back in that order through
 * ParkAndRide's creator, so both methods must change together.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.parks.ParkAndRide;

import java.util.ArrayList;
import java.util.List;

public class ParkAndRidesResponse implements Parcelable {

   public static final Creator<ParkAndRidesResponse> CREATOR = new Creator<ParkAndRidesResponse>() {
      @Override
      public ParkAndRidesResponse createFromParcel(Parcel in) {
         return new ParkAndRidesResponse(in);
      }

      @Override
      public ParkAndRidesResponse[] newArray(int size) {
         return new ParkAndRidesResponse[size];
      }
   };
   @Expose
   private String timestamp;
   @Expose
   private List<ParkAndRide> parkandrides = new ArrayList<>();

   public ParkAndRidesResponse() {
   }

   protected ParkAndRidesResponse(Parcel in) {
      timestamp = in.readString();
      parkandrides = in.createTypedArrayList(ParkAndRide.CREATOR);
   }

   public String getTimestamp() {
      return timestamp;
   }

   public void setTimestamp(String timestamp) {
      this.timestamp = timestamp;
   }

   public List<ParkAndRide> getParkandrides() {
      return parkandrides;
   }

   public void setParkandrides(List<ParkAndRide> parkandrides) {
      this.parkandrides = parkandrides;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.timestamp);
      dest.writeTypedList(this.parkandrides);
   }
}
