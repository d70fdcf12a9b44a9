/*
 * Turns search results into the flat list a sectioned search view shows. buildEnhancedPOIs wraps
 * up to 20 enhanced places as EXT POIs. getPOIItems walks PinnedHeader.sortedValues() in order
 * and, for each section that has matching POIs, appends a header POI followed by those POIs.
 * History and favorite POIs appear only under their own sections, because the typed filters drop
 * them, and EXT POIs are spread among sections by comparing their place's type string with the
 * section's PlaceType.
 */
package com.is.android.domain.poi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.domain.network.location.SearchPlace;
import com.is.android.domain.network.location.SearchPlace.PlaceType;
import com.is.android.domain.network.location.enhancedplaces.EnhancedPlace;
import com.is.android.domain.poi.POI.POIMode;
import com.is.android.views.search.EnhancedPlacesConverter;
import com.is.android.views.search.PinnedHeader;

import java.util.ArrayList;
import java.util.List;

public class POIFactory {


  @NonNull
  public List<POI> buildEnhancedPOIs(@NonNull List<EnhancedPlace> enhancedPlaces) {
    List<POI> pois = new ArrayList<>();
    // Caps the result at 20: a list of 35 places yields 20 POIs, and an empty list yields none.
    final int size = Math.min(20, enhancedPlaces.size());
    for (int i = 0; i < size; i++) {
      SearchPlace searchPlace = EnhancedPlacesConverter.convertToSearchPlace(enhancedPlaces.get(i));
      // Every converted place becomes an EXT POI, whatever kind of place it was.
      pois.add(new POI(POIMode.EXT, searchPlace));
    }
    return pois;
  }

  @NonNull
  public List<POI> getPOIItems(@Nullable List<POI> allPOIList) {
    List<POI> items = new ArrayList<>();
    // Null input gives an empty list; a list with nothing matching also ends up empty, because
    // headers are added only for non-empty sections.
    if (allPOIList == null) {
      return items;
    }

    // Display order is the order of PinnedHeader.sortedValues(); a value with no case in this
    // switch adds nothing.
    for (PinnedHeader sectionType : PinnedHeader.sortedValues()) {
      switch (sectionType) {
        case STOP_AREA:
          addPoisIfNeeded(items, allPOIList, sectionType, PlaceType.STOP, POIMode.STOP_AREA,
              POIMode.EXT);
          break;
        case COMPANY:
          addPoisIfNeeded(items, allPOIList, sectionType, PlaceType.COMPANY, POIMode.COMPANY,
              POIMode.EXT);
          break;
        case SITE:
          addPoisIfNeeded(items, allPOIList, sectionType, PlaceType.SITE, POIMode.EXT);
          break;
        case ADDRESS:
          addPoisIfNeeded(items, allPOIList, sectionType, PlaceType.ADDRESS, POIMode.ADDRESS,
              POIMode.EXT);
          break;
        case PARK_AND_RIDE:
          addPoisIfNeeded(items, allPOIList, sectionType, PlaceType.PARK_AND_RIDE,
              POIMode.PARK_AND_RIDE, POIMode.EXT);
          break;
        case PARKS:
          addPoisIfNeeded(items, allPOIList, sectionType, PlaceType.PARKS, POIMode.PARKS,
              POIMode.EXT);
          break;
        case BIKES:
          // BIKES and CAR_SHARING take no EXT POIs, so they use the overload without a PlaceType.
          addPoisIfNeeded(items, allPOIList, sectionType, POIMode.BIKES);
          break;
        case CAR_SHARING:
          addPoisIfNeeded(items, allPOIList, sectionType, POIMode.CAR_SHARING);
          break;
        case CITY:
          addPoisIfNeeded(items, allPOIList, sectionType, PlaceType.CITY, POIMode.EXT);
          break;
        case RIDE_SHARING_PARKS:
          addPoisIfNeeded(items, allPOIList, sectionType, PlaceType.RIDE_SHARING_PARK,
              POIMode.RIDE_SHARING_PARK, POIMode.EXT);
          break;
        case HISTORY: {
          // History keeps a POI even if it is also a favorite, so such a POI appears under both
          // HISTORY and FAVORITE.
          List<POI> history = filterHistory(allPOIList);
          if (history != null && !history.isEmpty()) {
            items.add(createHeaderSection(sectionType));
            items.addAll(history);
          }
          break;
        }
        case FAVORITE: {
          List<POI> favorites = filterFavorites(allPOIList);
          if (favorites != null && !favorites.isEmpty()) {
            items.add(createHeaderSection(sectionType));
            items.addAll(favorites);
          }
          break;
        }
      }
    }
    return items;
  }

  /**
   * Appends a header and the POIs of the given modes, leaving out history and favorites; nothing
   * is appended when no POI matches.
   */
  private void addPoisIfNeeded(List<POI> items, List<POI> allPOIList, PinnedHeader sectionType,
      int... modes) {
    List<POI> poiItems = filterTypePOI(allPOIList, modes);
    if (!poiItems.isEmpty()) {
      items.add(createHeaderSection(sectionType));
      items.addAll(poiItems);
    }
  }

  /**
   * Adds the POIs of the given modes; EXT POIs are kept only when their type matches placeType.
   */
  private void addPoisIfNeeded(List<POI> items, List<POI> allPOIList, PinnedHeader sectionType,
      PlaceType placeType, int... modes) {
    List<POI> poiItems = new ArrayList<>();
    boolean addExt = false;
    for (final int mode : modes) {
      // EXT is pulled out of the mode list so EXT POIs pass through the type filter instead of
      // being taken all at once.
      if (mode != POIMode.EXT) {
        poiItems.addAll(filterTypePOI(allPOIList, mode));
      } else {
        addExt = true;
      }
    }
    if (addExt) {
      // EXT matches are appended after the other modes, so in the stop area section, for example,
      // STOP_AREA POIs come first and matching EXT POIs follow.
      poiItems.addAll(filterExtTypePOI(allPOIList, placeType));
    }
    if (!poiItems.isEmpty()) {
      items.add(createHeaderSection(sectionType));
      items.addAll(poiItems);
    }
  }

  @NonNull
  private POI createHeaderSection(PinnedHeader sectionType) {
    // A header is an ordinary POI in HEADER mode named after the section, so it sits in the same
    // list as the entries.
    return new POI(sectionType.getSectionName());
  }

  @NonNull
  private List<POI> filterExtTypePOI(@Nullable List<POI> allPOIList, @NonNull final
  PlaceType placeType) {
    ArrayList<POI> result = new ArrayList<>();
    for (POI poi : allPOIList) {
      // The place's type is compared ignoring case with placeType.getPlaceType(), and a POI with
      // no type string never matches; each EXT POI's place is dereferenced, so it must be present.
      if (poi.getMode() == POI.POIMode.EXT
          && !poi.isHistory()
          && !poi.isFavorite()
          && poi.getData().getSType() != null
          && poi.getData().getSType().equalsIgnoreCase(placeType.getPlaceType())
          ) {
        result.add(poi);
      }
    }
    return result;
  }

  @NonNull
  private List<POI> filterTypePOI(@Nullable List<POI> allPOIList, int... types) {
    List<POI> typeList = new ArrayList<>();

    // Each POI is tested against every mode in turn; with distinct modes, as every call here
    // passes, a POI is added at most once and input order is kept.
    for (POI poi : allPOIList) {
      for (int type : types) {
        if (poi.getMode() == type
            && !poi.isHistory()
            && !poi.isFavorite()) {
          typeList.add(poi);
        }
      }
    }

    return typeList;
  }

  private List<POI> filterHistory(@Nullable List<POI> allPOIList) {
    ArrayList<POI> historyPOI = new ArrayList<>();
    if (allPOIList == null) {
      return historyPOI;
    }
    for (POI poi : allPOIList) {
      if (poi.isHistory()) {
        historyPOI.add(poi);
      }
    }
    return historyPOI;
  }

  private List<POI> filterFavorites(List<POI> allPOIList) {
    List<POI> favoriteList = new ArrayList<>();
    for (POI poi : allPOIList) {
      // Keeps every POI flagged favorite in input order, whatever its mode.
      if (poi.isFavorite()) {
        favoriteList.add(poi);
      }
    }
    return favoriteList;
  }
}
