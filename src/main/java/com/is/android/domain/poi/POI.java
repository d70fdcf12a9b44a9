/*
 * Wraps a Place for search and list display, tagged with an integer POIMode that says what kind of
 * place it is or marks a section header row. The mode drives equality and hashing (stop areas
 * compare the place id, other modes the position id) and the type string setPlaceType writes back
 * onto the place. POIs are built from a Place with the mode derived by Tools.getPlaceMode, from an
 * explicit mode, from parks, or as a header with only a name. The Parcel form carries idDatabase,
 * mode, data, headerName and isHistory; isFavorite and drawableIdRes come back as false and 0
 * after unparceling.
 */
package com.is.android.domain.poi;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import timber.log.Timber;

public class POI implements Parcelable {

  /**
   * Null for header POIs and for the no-argument constructor.
   */
  private Place data; // POI object
  /**
   * Holds a POIMode constant; nothing in this class checks that the value is one of them.
   */
  private int mode;
  private boolean isFavorite;
  /**
   * Section title shown by HEADER rows.
   */
  private String headerName;
  @IdRes
  private int drawableIdRes;
  /**
   * Carried through the Parcel form but not part of equals or hashCode.
   */
  private int idDatabase;
  protected boolean isHistory;

  /**
   * Integer codes for POI kinds; each number from 0 to 12 is used once, and the numbers do not
   * follow declaration order (ADDRESS is 2, STOP_AREA is 1).
   */
  public static class POIMode {
    public static final int HEADER = 0;
    public static final int ADDRESS = 2;
    public static final int STOP_AREA = 1;
    public static final int BIKES = 3;
    public static final int PARK_AND_RIDE = 4;
    public static final int PARKS = 5;
    public static final int CAR_SHARING = 6;
    public static final int FLIGHT = 7;
    public static final int EXT = 8;
    public static final int RIDE_SHARING_PARK = 9;
    public static final int EVENT = 10;
    public static final int COMPANY = 11;
    public static final int MY_POSITION = 12;

    /**
     * SOURCE retention makes this a compile-time check only, letting lint flag ints outside these
     * constants wherever POIModeI is applied.
     */
    @IntDef({
        HEADER,
        ADDRESS,
        STOP_AREA,
        BIKES,
        PARK_AND_RIDE,
        PARKS,
        CAR_SHARING,
        FLIGHT,
        EXT,
        RIDE_SHARING_PARK,
        EVENT,
        COMPANY,
        MY_POSITION,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface POIModeI {

    }

    public static int getLength() {
      return 12;
    }

    /**
     * Input that StringTools.isEmpty accepts and "ADDRESS" both give ADDRESS, anything starting
     * with "STOPAREA" gives STOP_AREA, and every other value also falls back to ADDRESS; the
     * checks are case-sensitive, so "STOPAREA_X" gives STOP_AREA (1) while "stoparea" gives
     * ADDRESS (2).
     */
    public static int getModeFromType(@Nullable String type) {
      if (StringTools.isEmpty(type)) {
        return ADDRESS;
      }

      if (type.equals("ADDRESS")) {
        return ADDRESS;
      }
      if (type.startsWith("STOPAREA")) {
        return STOP_AREA;
      }

      return ADDRESS;
    }
  }

  public POI(Place POIData) {
    data = POIData;
    // Unlike the two-argument constructor, the mode is derived from the place here rather than
    // passed in.
    setMode(Tools.getPlaceMode(POIData));
  }

  /**
   * Writes onto the place the type string matching the POI's mode, so the two agree; ADDRESS and
   * MY_POSITION both become "ADDRESS". A null POI or null place returns without change, and
   * HEADER, COMPANY or any unknown mode leaves the type as it was.
   */
  public static void setPlaceType(POI poi) {
    if (poi == null || poi.getData() == null) {
      return;
    }
    switch (poi.getMode()) {
      case POIMode.ADDRESS:
      case POIMode.MY_POSITION:
        poi.getData().setType("ADDRESS");
        break;
      case POIMode.STOP_AREA:
        poi.getData().setType("STOPAREA");
        break;
      case POIMode.BIKES:
        poi.getData().setType("BIKESHARINGSTATION");
        break;
      case POIMode.PARK_AND_RIDE:
        if (poi.getData() == null) {
          Timber.w("ParkAndRide null %s", poi);
        } else {
          poi.getData().setType("PARKANDRIDE");
        }
        break;
      case POIMode.PARKS:
        poi.getData().setType("PARK");
        break;
      case POIMode.CAR_SHARING:
        poi.getData().setType("CARSHARINGSTATION");
        break;
      case POIMode.FLIGHT:
        poi.getData().setType("FLIGHT");
        break;
      case POIMode.EXT:
        poi.getData().setType("EXTERNALLOCATION");
        break;
      case POIMode.RIDE_SHARING_PARK:
        poi.getData().setType("RIDESHARINGPARK");
        break;
      case POIMode.EVENT:
        poi.getData().setType("EVENT");
        break;
      default:
        break;
    }
  }

  /**
   * Uses the explicit-mode constructor, so the mode is PARKS whatever Tools.getPlaceMode would
   * derive for this place.
   */
  public static POI fromPark(@NonNull Park park) {
    return new POI(POIMode.PARKS, park);
  }

  public static POI fromParkAndRide(@NonNull ParkAndRide parkAndRide) {
    return new POI(POIMode.PARK_AND_RIDE, parkAndRide);
  }

  public static POI fromISPlace(@NonNull ISPlace isPlace) {
    // Converts to a Place first, so the mode is derived from it by the single-Place constructor.
    return new POI(Place.fromISPLace(isPlace));
  }

  public boolean isParkAndRide() {
    return POIMode.PARK_AND_RIDE == this.mode;
  }

  public POI() {
    super();
  }

  public POI(final int mode, final Place POIData) {
    this.mode = mode;
    data = POIData;
  }

  /**
   * Header row: only mode and headerName are set and data stays null.
   */
  public POI(String headerName) {
    super();
    this.mode = POI.POIMode.HEADER;
    this.setHeaderName(headerName);
  }

  public int getIdDatabase() {
    return idDatabase;
  }

  public void setIdDatabase(int idDatabase) {
    this.idDatabase = idDatabase;
  }

  /**
   * Two POIs are equal only when they share runtime class and mode, both carry a place, and the
   * mode's key matches: the place id for STOP_AREA, the position id for every other mode except
   * HEADER, which always returns false.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (!getClass().equals(o.getClass())) {
      return false;
    }
    POI poi2 = (POI) o;
    boolean samePosition = false;

    // Mode is checked first, so an ADDRESS and a STOP_AREA wrapping the same place are never
    // equal.
    if (this.getMode() != poi2.getMode()) {
      return false;
    }

    // A missing place on either side means unequal, even when both are missing.
    if ((poi2.getData() == null) || (this.getData() == null)) {
      return false;
    }

    switch (this.getMode()) {
      case POIMode.HEADER:
        return false;
      case POIMode.ADDRESS:
        samePosition = this.getData().getPositionId().equals(poi2.getData().getPositionId());
        break;
      case POIMode.PARKS:
        samePosition = this.getData().getPositionId().equals(poi2.getData().getPositionId());
        break;
      case POIMode.BIKES:
        samePosition = this.getData().getPositionId().equals(poi2.getData().getPositionId());
        break;
      case POIMode.PARK_AND_RIDE:
        samePosition = this.getData().getPositionId().equals(poi2.getData().getPositionId());
        break;
      case POIMode.CAR_SHARING:
        samePosition = this.getData().getPositionId().equals(poi2.getData().getPositionId());
        break;
      case POIMode.STOP_AREA:
        // Stop areas compare the place id instead of the position id.
        samePosition = this.getData().getId().equals(poi2.getData().getId());
        break;
      case POIMode.FLIGHT:
        samePosition = this.getData().getPositionId().equals(poi2.getData().getPositionId());
        break;
      case POIMode.COMPANY:
        samePosition = this.getData().getPositionId().equals(poi2.getData().getPositionId());
        break;
      case POIMode.MY_POSITION:
        samePosition = this.getData().getPositionId().equals(poi2.getData().getPositionId());
        break;
      case POIMode.EVENT:
        samePosition = this.getData().getPositionId().equals(poi2.getData().getPositionId());
        break;
      case POIMode.EXT:
        samePosition = this.getData().getPositionId().equals(poi2.getData().getPositionId());
        break;
      case POIMode.RIDE_SHARING_PARK:
        samePosition = this.getData().getPositionId().equals(poi2.getData().getPositionId());
      default:
        break;
    }
    return samePosition;
  }

  /**
   * Hash uses the key compared in equals (place id for stop areas, position id otherwise) and
   * mode, so equal POIs always share a hash.
   */
  @Override
  public int hashCode() {
    int hash = 17;
    // Worked example: a STOP_AREA (mode 1) whose id hashes to 5 gives (17*31 + 5)*31 + 1 = 532*31
    // + 1 = 16493.
    Object key = data == null ? null : (mode == POIMode.STOP_AREA ? data.getId() : data.getPositionId());
    hash = hash * 31 + (key == null ? 0 : key.hashCode());
    hash = hash * 31 + this.mode;
    return hash;
  }

  public boolean isHistory() {
    return isHistory;
  }

  public void setHistory(boolean isHistory) {
    this.isHistory = isHistory;
  }

  public boolean isFavorite() {
    return isFavorite;
  }

  public void setFavorite(boolean favorite) {
    this.isFavorite = favorite;
  }

  public int getDrawableIdRes() {
    return drawableIdRes;
  }

  public void setDrawableIdRes(@IdRes int drawableIdRes) {
    this.drawableIdRes = drawableIdRes;
  }

  public Place getData() {
    return data;
  }

  public void setData(final Place data) {
    this.data = data;
  }

  public int getMode() {
    return mode;
  }

  public void setMode(final int mode) {
    this.mode = mode;
  }

  public String getHeaderName() {
    return headerName;
  }

  public void setHeaderName(final String headerName) {
    this.headerName = headerName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel out, final int flags) {
    // The write order must match the read order in the Parcel constructor.
    out.writeInt(this.idDatabase);
    out.writeInt(this.mode);
    out.writeParcelable(this.data, flags);
    out.writeString(this.headerName);
    out.writeByte(isHistory ? (byte) 1 : (byte) 0);
  }

  protected POI(final Parcel in) {
    this.idDatabase = in.readInt();
    this.mode = in.readInt();
    // Place's class loader lets Parcel locate the place's CREATOR while reading.
    this.data = in.readParcelable(Place.class.getClassLoader());
    this.headerName = in.readString();
    this.isHistory = in.readByte() != 0;
  }

  public static final Parcelable.Creator<POI> CREATOR = new Parcelable.Creator<POI>() {
    @Override
    public POI createFromParcel(final Parcel source) {
      return new POI(source);
    }

    @Override
    public POI[] newArray(final int size) {
      return new POI[size];
    }
  };

  public String getIdWithPrefix() {
    // Delegates to Tools.getIdPlaceForWS, which receives the whole POI, mode included.
    return Tools.getIdPlaceForWS(this);
  }

  @Override
  public String toString() {
    // Prints only the place name, or null when no place is set.
    return "POI{" + "name=" + (data == null ? null : data.getName()) + '}';
  }

  public ISPlace toISPlace() {
    // Dereferences the place directly, so it needs a POI that has one; header POIs do not.
    return this.getData().toISPlace();
  }

}
