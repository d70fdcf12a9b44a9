/*
 * Keeps search result POIs grouped by POIMode in a SparseArray, one list per mode, and can hand
 * them back flattened or carry them through a Parcel. add appends new POIs for a mode to any list
 * already stored, clear and the clearSearch helpers drop a mode's whole list, and getPOI()
 * concatenates every group into one list.
 */
package com.is.android.domain.poi;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI.POIMode;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class POIManager implements Parcelable {

  /**
   * Key is a POIMode constant; each value holds the POIs built for that mode.
   */
  private SparseArray<List<POI>> searchListData = new SparseArray<>();

  public POIManager() {
  }

  public List<POI> getPOI() {
    // A new list is built on each call, so adding to the result leaves the stored groups
    // unchanged, though the POI objects are shared.
    List<POI> allPOIs = new ArrayList<>();
    for (List<POI> pois : Tools.asList(searchListData)) {
      allPOIs.addAll(pois);
    }
    return allPOIs;
  }

  public void add(int poiMode, List<Place> places) {
    // An existing list for this mode is extended in place; for a new mode a fresh list is made,
    // and only the put below stores it.
    List<POI> POIList = getPOI(poiMode);
    for (Place place : places) {
      POIList.add(new POI(poiMode, place));
    }

    searchListData.put(poiMode, POIList);
  }

  private List<POI> getPOI(int poiMode) {
    if (searchListData.indexOfKey(poiMode) >= 0) {
      return searchListData.get(poiMode);
    }

    return new ArrayList<>();
  }

  public void clearSearchBikes() {
    clear(POIMode.BIKES);
  }

  /**
   * Clearing a mode that has no list does nothing.
   */
  public void clear(int poiMode) {
    if (searchListData.indexOfKey(poiMode) >= 0) {
      searchListData.remove(poiMode);
    }
  }

  public void clearSearchCar() {
    clear(POIMode.CAR_SHARING);
  }

  public void clearSearchParkAndRide() {
    clear(POIMode.PARK_AND_RIDE);
  }

  public void clearSearchParks() {
    clear(POIMode.PARKS);
  }

  private POIManager(Parcel in) {
    // Reads back what writeToParcel wrote: a group count, then for each group its mode key
    // followed by a typed list of POIs.
    int searchListDataSize = in.readInt();
    for (int i = 0; i < searchListDataSize; i++) {
      searchListData.put(in.readInt(), in.createTypedArrayList(POI.CREATOR));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    int lengthSearchListData = searchListData.size();
    dest.writeInt(lengthSearchListData);
    if (lengthSearchListData > 0) {
      for (int i = 0; i < searchListData.size(); i++) {
        dest.writeInt(searchListData.keyAt(i));
        // writeTypedList pairs with createTypedArrayList in the constructor, so each POI goes
        // through its own writeToParcel.
        dest.writeTypedList(searchListData.valueAt(i));
      }
    }
  }

  public static final Parcelable.Creator<POIManager> CREATOR = new Parcelable.Creator<POIManager>() {
    @Override
    public POIManager createFromParcel(Parcel source) {
      return new POIManager(source);
    }

    @Override
    public POIManager[] newArray(int size) {
      return new POIManager[size];
    }
  };
}
