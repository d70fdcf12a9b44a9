/*
 * Carries a timestamp and a list of parks, for Gson parsing through Expose-marked fields and for
 * Android parcelling. Unlike the other responses here, the parks list is written with writeList
 * and read with readArrayList using Park's class loader. Each element is therefore stored with its
 * type information rather than as a bare typed list.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.parks.Park;

import java.util.ArrayList;
import java.util.List;

public class ParksResponse implements Parcelable {

   public static final Creator<ParksResponse> CREATOR = new Creator<ParksResponse>() {
      @Override
      public ParksResponse createFromParcel(Parcel in) {
         return new ParksResponse(in);
      }

      @Override
      public ParksResponse[] newArray(int size) {
         return new ParksResponse[size];
      }
   };
   @Expose
   private String timestamp;
   @Expose
   private List<Park> parks = new ArrayList<>();

   public ParksResponse() {
   }

   protected ParksResponse(Parcel in) {
      timestamp = in.readString();
      // Park's class loader lets the parcel resolve the classes of the stored elements when it
      // unpacks them.
      parks = in.readArrayList(Park.class.getClassLoader());
   }

   public String getTimestamp() {
      return timestamp;
   }

   public void setTimestamp(String timestamp) {
      this.timestamp = timestamp;
   }

   public List<Park> getParks() {
      return parks;
   }

   public void setParks(List<Park> parks) {
      this.parks = parks;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.timestamp);
      // written in the format readArrayList expects
      dest.writeList(this.parks);
   }
}
