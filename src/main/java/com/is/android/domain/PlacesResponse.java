/*
 * Wraps a timestamp and a list of searched places, filled from JSON through Expose-marked fields
 * or moved between Android components as a Parcelable. writeToParcel stores the timestamp and then
 * the typed place list, and the Parcel constructor reads them in that same order with
 * SearchPlace's creator. Reading them out of order would misparse both fields.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.SearchPlace;

import java.util.ArrayList;
import java.util.List;

public class PlacesResponse implements Parcelable {

   public static final Creator<PlacesResponse> CREATOR = new Creator<PlacesResponse>() {
      @Override
      public PlacesResponse createFromParcel(Parcel in) {
         return new PlacesResponse(in);
      }

      @Override
      public PlacesResponse[] newArray(int size) {
         return new PlacesResponse[size];
      }
   };
   @Expose
   private String timestamp;
   /**
    * Empty by default, so a fresh instance's getPlaces returns an empty list until setPlaces
    * stores something else.
    */
   @Expose
   private List<SearchPlace> places = new ArrayList<>();

   public PlacesResponse() {
   }

   protected PlacesResponse(Parcel in) {
      timestamp = in.readString();
      places = in.createTypedArrayList(SearchPlace.CREATOR);
   }

   public String getTimestamp() {
      return timestamp;
   }

   public void setTimestamp(String timestamp) {
      this.timestamp = timestamp;
   }

   public List<SearchPlace> getPlaces() {
      return places;
   }

   public void setPlaces(List<SearchPlace> places) {
      this.places = places;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.timestamp);
      dest.writeTypedList(this.places);
   }
}
