/*
 * Holds the proximity results of a response with a timestamp and turns them into a list for the
 * caller. getProximities drops line stop point entries. Depending on its flag, it either keeps
 * cluster entries whole or replaces each with its unclustered proximities. The object is parcelled
 * as a timestamp followed by a typed list.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.aroundme.Proximity;

import java.util.ArrayList;
import java.util.List;

public class ProximitiesResponse implements Parcelable {

   public static final Creator<ProximitiesResponse> CREATOR = new Creator<ProximitiesResponse>() {
      @Override
      public ProximitiesResponse createFromParcel(Parcel in) {
         return new ProximitiesResponse(in);
      }

      @Override
      public ProximitiesResponse[] newArray(int size) {
         return new ProximitiesResponse[size];
      }
   };
   @Expose
   private String timestamp;
   @Expose
   private List<Proximity> proximities = new ArrayList<>();

   public ProximitiesResponse() {
   }

   protected ProximitiesResponse(Parcel in) {
      timestamp = in.readString();
      proximities = in.createTypedArrayList(Proximity.CREATOR);
   }

   public String getTimestamp() {
      return timestamp;
   }

   /**
    * Builds a new list on each call and keeps the source order. With proximities [stop, cluster of
    * two, line stop point] and the flag false, the result is [stop, first unclustered, second
    * unclustered]; with true it is [stop, cluster].
    */
   public List<Proximity> getProximities(boolean isClickedToDisplaySamePosition) {
      List<Proximity> proximitiesList = new ArrayList<>();

      for (Proximity proximity : proximities) {
         if (proximity.getProximityType() == Proximity.PROXIMITY_TYPE_LINE_STOP_POINT) {
            continue;
         }
         if (proximity.getProximityType() == Proximity.PROXIMITY_TYPE_CLUSTER_LINE_STOP_POINT) {
            if (isClickedToDisplaySamePosition) {
               proximitiesList.add(proximity);
            } else {
               proximitiesList.addAll(proximity.getUnclusteredProximities());
            }
         } else {
            proximitiesList.add(proximity);
         }
      }
      return proximitiesList;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.timestamp);
      dest.writeTypedList(this.proximities);
   }
}
