/*
 * Wraps a timestamp and a list of networks, for JSON parsing through Expose-marked fields and for
 * transfer as an Android Parcelable. writeToParcel puts the timestamp first and the typed network
 * list second, and the Parcel constructor reads them back in that same order using Network's
 * creator.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.Network;

import java.util.ArrayList;
import java.util.List;

public class NetworkResponse implements Parcelable {

   public static final Creator<NetworkResponse> CREATOR = new Creator<NetworkResponse>() {
      @Override
      public NetworkResponse createFromParcel(Parcel in) {
         return new NetworkResponse(in);
      }

      @Override
      public NetworkResponse[] newArray(int size) {
         return new NetworkResponse[size];
      }
   };
   @Expose
   private String timestamp;
   /**
    * Empty by default, so getNetworks returns an empty list until data is set or parsed.
    */
   @Expose
   private List<Network> networks = new ArrayList<>();

   public NetworkResponse() {
   }

   protected NetworkResponse(Parcel in) {
      timestamp = in.readString();
      networks = in.createTypedArrayList(Network.CREATOR);
   }

   public String getTimestamp() {
      return timestamp;
   }

   public void setTimestamp(String timestamp) {
      this.timestamp = timestamp;
   }

   public List<Network> getNetworks() {
      return networks;
   }

   public void setNetworks(List<Network> networks) {
      this.networks = networks;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int i) {
      parcel.writeString(timestamp);
      parcel.writeTypedList(networks);
   }
}
