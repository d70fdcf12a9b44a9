/*
 * Maps each data-binding layout owned by this module to its binding class, and maps back from
 * root-view tags and variable ids. getDataBinder turns an inflated layout's resource id into a
 * small internal index through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag
 * against the expected "layout/<name>_0" string and constructs the matching binding. getLayoutId
 * goes the other way, from tag to resource id, through InnerLayoutIdLookup, and
 * convertBrIdToString names binding variables through InnerBrLookup. All tables are filled once in
 * static initializers and only read afterwards, and collectDependencies supplies the mappers of
 * the libraries this module builds on.
 */
package com.calberio.homearoundme;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailBikeParkBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailBikeSharingStationBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailCarSharingStationBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailLineStopAreaBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailLineStopPointBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailLineStopPointLinesBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailParkAndRideBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailParkBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetDetailPointOfSaleBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetFragmentBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemBikeParkBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemBikeSharingStationBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemCarSharingStationBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemCategoryModeBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemCategoryRecyclerViewBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemLineStopAreaBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemLineStopPointBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemLineStopPointLinesBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemMoreInfosBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemParkAndRideBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemParkBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemPointOfSaleBindingImpl;
import com.calberio.homearoundme.databinding.AroundMeDetailBottomSheetFragmentBindingImpl;
import com.calberio.homearoundme.databinding.HomeFragmentBindingImpl;
import com.calberio.homearoundme.databinding.HomeSearchBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each supported layout appears in four places that must agree: a LAYOUT_ constant, an
 * INTERNAL_LAYOUT_ID_LOOKUP entry, a getDataBinder switch case with its tag literal, and an
 * InnerLayoutIdLookup entry. If one of these is missing, that layout either binds to null or
 * cannot be resolved from its tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal indices start at 1, not 0, because SparseIntArray.get returns 0 for an absent key.
   * That keeps 0 free to mean "this layout is not handled here". The indices run without gaps from
   * 1 to 25 so the switch in getDataBinder can dispatch on them directly.
   */
  private static final int LAYOUT_AROUNDMEBOTTOMSHEETDETAILBIKEPARK = 1;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETDETAILBIKESHARINGSTATION = 2;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETDETAILCARSHARINGSTATION = 3;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETDETAILLINESTOPAREA = 4;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETDETAILLINESTOPPOINT = 5;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETDETAILLINESTOPPOINTLINES = 6;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETDETAILPARK = 7;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETDETAILPARKANDRIDE = 8;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETDETAILPOINTOFSALE = 9;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETFRAGMENT = 10;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETITEMBIKEPARK = 11;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETITEMBIKESHARINGSTATION = 12;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETITEMCARSHARINGSTATION = 13;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETITEMCATEGORYMODE = 14;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETITEMCATEGORYRECYCLERVIEW = 15;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETITEMLINESTOPAREA = 16;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETITEMLINESTOPPOINT = 17;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETITEMLINESTOPPOINTLINES = 18;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETITEMMOREINFOS = 19;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETITEMPARK = 20;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETITEMPARKANDRIDE = 21;

  private static final int LAYOUT_AROUNDMEBOTTOMSHEETITEMPOINTOFSALE = 22;

  private static final int LAYOUT_AROUNDMEDETAILBOTTOMSHEETFRAGMENT = 23;

  private static final int LAYOUT_HOMEFRAGMENT = 24;

  /**
   * Highest index; getDataBinder has exactly one case for each value from 1 to 25, so every value
   * this table can yield is handled.
   */
  private static final int LAYOUT_HOMESEARCHBAR = 25;

  /**
   * Keyed by R.layout resource id, valued by LAYOUT_ constant; the initial capacity of 25 matches
   * the 25 entries put below. For example, looking up R.layout.home_fragment yields 24,
   * LAYOUT_HOMEFRAGMENT.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Each resource id must map to its own LAYOUT_ constant; reusing a constant would route two
    // layouts into one switch case, and the second layout's tag would then fail that case's check.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_detail_bike_park, LAYOUT_AROUNDMEBOTTOMSHEETDETAILBIKEPARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_detail_bike_sharing_station, LAYOUT_AROUNDMEBOTTOMSHEETDETAILBIKESHARINGSTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_detail_car_sharing_station, LAYOUT_AROUNDMEBOTTOMSHEETDETAILCARSHARINGSTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_detail_line_stop_area, LAYOUT_AROUNDMEBOTTOMSHEETDETAILLINESTOPAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_detail_line_stop_point, LAYOUT_AROUNDMEBOTTOMSHEETDETAILLINESTOPPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_detail_line_stop_point_lines, LAYOUT_AROUNDMEBOTTOMSHEETDETAILLINESTOPPOINTLINES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_detail_park, LAYOUT_AROUNDMEBOTTOMSHEETDETAILPARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_detail_park_and_ride, LAYOUT_AROUNDMEBOTTOMSHEETDETAILPARKANDRIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_detail_point_of_sale, LAYOUT_AROUNDMEBOTTOMSHEETDETAILPOINTOFSALE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_fragment, LAYOUT_AROUNDMEBOTTOMSHEETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_item_bike_park, LAYOUT_AROUNDMEBOTTOMSHEETITEMBIKEPARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_item_bike_sharing_station, LAYOUT_AROUNDMEBOTTOMSHEETITEMBIKESHARINGSTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_item_car_sharing_station, LAYOUT_AROUNDMEBOTTOMSHEETITEMCARSHARINGSTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_item_category_mode, LAYOUT_AROUNDMEBOTTOMSHEETITEMCATEGORYMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_item_category_recycler_view, LAYOUT_AROUNDMEBOTTOMSHEETITEMCATEGORYRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_item_line_stop_area, LAYOUT_AROUNDMEBOTTOMSHEETITEMLINESTOPAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_item_line_stop_point, LAYOUT_AROUNDMEBOTTOMSHEETITEMLINESTOPPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_item_line_stop_point_lines, LAYOUT_AROUNDMEBOTTOMSHEETITEMLINESTOPPOINTLINES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_item_more_infos, LAYOUT_AROUNDMEBOTTOMSHEETITEMMOREINFOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_item_park, LAYOUT_AROUNDMEBOTTOMSHEETITEMPARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_item_park_and_ride, LAYOUT_AROUNDMEBOTTOMSHEETITEMPARKANDRIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_bottom_sheet_item_point_of_sale, LAYOUT_AROUNDMEBOTTOMSHEETITEMPOINTOFSALE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.around_me_detail_bottom_sheet_fragment, LAYOUT_AROUNDMEDETAILBOTTOMSHEETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment, LAYOUT_HOMEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_search_bar, LAYOUT_HOMESEARCHBAR);
  }

  /**
   * Builds the binding for a layout with a single root view. It returns null when layoutId is not
   * in INTERNAL_LAYOUT_ID_LOOKUP, so ids of other modules fall through untouched. It throws when
   * the id is known but the view's tag is missing or differs from the expected string.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id comes back as 0 from SparseIntArray.get, fails the test below and reaches the
    // null return at the end of the method.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong here, so views of foreign layouts are
      // never required to carry a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag cannot be checked. Returning null here would look
        // the same as "not my layout", so the method throws instead.
        throw new RuntimeException("view must have a tag");
      }
      // Worked example: inflating R.layout.home_search_bar gives localizedLayoutId 25 and selects
      // LAYOUT_HOMESEARCHBAR. A root tag of "layout/home_search_bar_0" returns a new
      // HomeSearchBarBindingImpl. Any other tag, such as "layout/home_fragment_0", throws
      // IllegalArgumentException quoting the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_AROUNDMEBOTTOMSHEETDETAILBIKEPARK: {
          // equals is called on the literal with the Object tag as argument, so a tag that is not
          // a String simply fails to match and ends in the exception below rather than a cast
          // error.
          if ("layout/around_me_bottom_sheet_detail_bike_park_0".equals(tag)) {
            return new AroundMeBottomSheetDetailBikeParkBindingImpl(component, view);
          }
          // Every case either returns or throws, so control never falls through into the next
          // case.
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_detail_bike_park is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETDETAILBIKESHARINGSTATION: {
          if ("layout/around_me_bottom_sheet_detail_bike_sharing_station_0".equals(tag)) {
            return new AroundMeBottomSheetDetailBikeSharingStationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_detail_bike_sharing_station is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETDETAILCARSHARINGSTATION: {
          if ("layout/around_me_bottom_sheet_detail_car_sharing_station_0".equals(tag)) {
            return new AroundMeBottomSheetDetailCarSharingStationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_detail_car_sharing_station is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETDETAILLINESTOPAREA: {
          if ("layout/around_me_bottom_sheet_detail_line_stop_area_0".equals(tag)) {
            return new AroundMeBottomSheetDetailLineStopAreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_detail_line_stop_area is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETDETAILLINESTOPPOINT: {
          if ("layout/around_me_bottom_sheet_detail_line_stop_point_0".equals(tag)) {
            return new AroundMeBottomSheetDetailLineStopPointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_detail_line_stop_point is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETDETAILLINESTOPPOINTLINES: {
          if ("layout/around_me_bottom_sheet_detail_line_stop_point_lines_0".equals(tag)) {
            return new AroundMeBottomSheetDetailLineStopPointLinesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_detail_line_stop_point_lines is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETDETAILPARK: {
          if ("layout/around_me_bottom_sheet_detail_park_0".equals(tag)) {
            return new AroundMeBottomSheetDetailParkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_detail_park is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETDETAILPARKANDRIDE: {
          if ("layout/around_me_bottom_sheet_detail_park_and_ride_0".equals(tag)) {
            return new AroundMeBottomSheetDetailParkAndRideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_detail_park_and_ride is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETDETAILPOINTOFSALE: {
          if ("layout/around_me_bottom_sheet_detail_point_of_sale_0".equals(tag)) {
            return new AroundMeBottomSheetDetailPointOfSaleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_detail_point_of_sale is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETFRAGMENT: {
          if ("layout/around_me_bottom_sheet_fragment_0".equals(tag)) {
            return new AroundMeBottomSheetFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETITEMBIKEPARK: {
          if ("layout/around_me_bottom_sheet_item_bike_park_0".equals(tag)) {
            return new AroundMeBottomSheetItemBikeParkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_item_bike_park is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETITEMBIKESHARINGSTATION: {
          if ("layout/around_me_bottom_sheet_item_bike_sharing_station_0".equals(tag)) {
            return new AroundMeBottomSheetItemBikeSharingStationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_item_bike_sharing_station is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETITEMCARSHARINGSTATION: {
          if ("layout/around_me_bottom_sheet_item_car_sharing_station_0".equals(tag)) {
            return new AroundMeBottomSheetItemCarSharingStationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_item_car_sharing_station is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETITEMCATEGORYMODE: {
          if ("layout/around_me_bottom_sheet_item_category_mode_0".equals(tag)) {
            return new AroundMeBottomSheetItemCategoryModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_item_category_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETITEMCATEGORYRECYCLERVIEW: {
          if ("layout/around_me_bottom_sheet_item_category_recycler_view_0".equals(tag)) {
            return new AroundMeBottomSheetItemCategoryRecyclerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_item_category_recycler_view is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETITEMLINESTOPAREA: {
          if ("layout/around_me_bottom_sheet_item_line_stop_area_0".equals(tag)) {
            return new AroundMeBottomSheetItemLineStopAreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_item_line_stop_area is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETITEMLINESTOPPOINT: {
          if ("layout/around_me_bottom_sheet_item_line_stop_point_0".equals(tag)) {
            return new AroundMeBottomSheetItemLineStopPointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_item_line_stop_point is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETITEMLINESTOPPOINTLINES: {
          if ("layout/around_me_bottom_sheet_item_line_stop_point_lines_0".equals(tag)) {
            return new AroundMeBottomSheetItemLineStopPointLinesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_item_line_stop_point_lines is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETITEMMOREINFOS: {
          if ("layout/around_me_bottom_sheet_item_more_infos_0".equals(tag)) {
            return new AroundMeBottomSheetItemMoreInfosBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_item_more_infos is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETITEMPARK: {
          if ("layout/around_me_bottom_sheet_item_park_0".equals(tag)) {
            return new AroundMeBottomSheetItemParkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_item_park is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETITEMPARKANDRIDE: {
          if ("layout/around_me_bottom_sheet_item_park_and_ride_0".equals(tag)) {
            return new AroundMeBottomSheetItemParkAndRideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_item_park_and_ride is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEBOTTOMSHEETITEMPOINTOFSALE: {
          if ("layout/around_me_bottom_sheet_item_point_of_sale_0".equals(tag)) {
            return new AroundMeBottomSheetItemPointOfSaleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_bottom_sheet_item_point_of_sale is invalid. Received: " + tag);
        }
        case  LAYOUT_AROUNDMEDETAILBOTTOMSHEETFRAGMENT: {
          if ("layout/around_me_detail_bottom_sheet_fragment_0".equals(tag)) {
            return new AroundMeDetailBottomSheetFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for around_me_detail_bottom_sheet_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFRAGMENT: {
          if ("layout/home_fragment_0".equals(tag)) {
            return new HomeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESEARCHBAR: {
          if ("layout/home_search_bar_0".equals(tag)) {
            return new HomeSearchBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_search_bar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids absent from INTERNAL_LAYOUT_ID_LOOKUP, because every index the table
    // can produce has a case above that returns or throws.
    return null;
  }

  /**
   * Overload for layouts inflated with several root views. A null or empty array returns null at
   * once, and an unknown id returns null as well. For an id owned here it requires a tag on the
   * first view and then still returns null, because none of this module's layouts has a case that
   * builds a binding from several roots.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; 0 means the id belongs to another mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the remaining elements are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverses the tag check in getDataBinder by turning a root-view tag into its R.layout id, so
   * "layout/home_fragment_0" gives R.layout.home_fragment. A null or unrecognised tag gives 0, the
   * same "none" value that INTERNAL_LAYOUT_ID_LOOKUP yields for a missing key.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is tested before being returned as int, because unboxing a null from a missed
    // lookup would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Names a binding-variable id through InnerBrLookup, so 9 gives "viewModel" and 11 gives "line".
   * Ids outside 0 to 11 return null, since SparseArray.get yields null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns new instances of the mappers for the libraries and modules this one depends on, with
   * the base-adapters mapper first. A fresh list and fresh mapper objects are built on every call,
   * and the capacity of 10 equals the number of entries added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.calberio.core.DataBinderMapperImpl());
    result.add(new com.calberio.sdk.DataBinderMapperImpl());
    result.add(new com.calberio.settings.DataBinderMapperImpl());
    result.add(new com.calberio.tagmanager.DataBinderMapperImpl());
    result.add(new com.is.android.DataBinderMapperImpl());
    result.add(new com.is.android.favorites.DataBinderMapperImpl());
    result.add(new com.is.android.nornetor.DataBinderMapperImpl());
    result.add(new com.is.android.sharedextensions.DataBinderMapperImpl());
    result.add(new com.ncapdevi.fragnav.DataBinderMapperImpl());
    return result;
  }

  /**
   * Table from binding-variable id to variable name. As a nested static class, it is initialised
   * only when convertBrIdToString first reads sKeys, not when the outer class loads. Id 0, "_all",
   * is the data-binding id that stands for every property at once rather than a single named
   * variable.
   */
  private static class InnerBrLookup {
    /**
     * Holds twelve entries with int keys 0 through 11; the constructor argument is only an initial
     * size.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      // Ids are positions agreed with the binding classes, so changing a number here renames a
      // different variable.
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "schedule");
      sKeys.put(3, "secondSchedule");
      sKeys.put(4, "item");
      sKeys.put(5, "adapter");
      sKeys.put(6, "thirdSchedule");
      sKeys.put(7, "availableTickets");
      sKeys.put(8, "listener");
      sKeys.put(9, "viewModel");
      sKeys.put(10, "firstSchedule");
      sKeys.put(11, "line");
    }
  }

  /**
   * Table from root-view tag to R.layout id, read only by getLayoutId. Like InnerBrLookup, it is
   * built lazily the first time that method touches sKeys.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      // Every key is exactly the literal that getDataBinder compares for the same layout, suffix
      // "_0" included. For any tag listed here, passing getLayoutId(tag) and a view carrying that
      // tag to getDataBinder selects the case whose tag check succeeds.
      sKeys.put("layout/around_me_bottom_sheet_detail_bike_park_0", R.layout.around_me_bottom_sheet_detail_bike_park);
      sKeys.put("layout/around_me_bottom_sheet_detail_bike_sharing_station_0", R.layout.around_me_bottom_sheet_detail_bike_sharing_station);
      sKeys.put("layout/around_me_bottom_sheet_detail_car_sharing_station_0", R.layout.around_me_bottom_sheet_detail_car_sharing_station);
      sKeys.put("layout/around_me_bottom_sheet_detail_line_stop_area_0", R.layout.around_me_bottom_sheet_detail_line_stop_area);
      sKeys.put("layout/around_me_bottom_sheet_detail_line_stop_point_0", R.layout.around_me_bottom_sheet_detail_line_stop_point);
      sKeys.put("layout/around_me_bottom_sheet_detail_line_stop_point_lines_0", R.layout.around_me_bottom_sheet_detail_line_stop_point_lines);
      sKeys.put("layout/around_me_bottom_sheet_detail_park_0", R.layout.around_me_bottom_sheet_detail_park);
      sKeys.put("layout/around_me_bottom_sheet_detail_park_and_ride_0", R.layout.around_me_bottom_sheet_detail_park_and_ride);
      sKeys.put("layout/around_me_bottom_sheet_detail_point_of_sale_0", R.layout.around_me_bottom_sheet_detail_point_of_sale);
      sKeys.put("layout/around_me_bottom_sheet_fragment_0", R.layout.around_me_bottom_sheet_fragment);
      sKeys.put("layout/around_me_bottom_sheet_item_bike_park_0", R.layout.around_me_bottom_sheet_item_bike_park);
      sKeys.put("layout/around_me_bottom_sheet_item_bike_sharing_station_0", R.layout.around_me_bottom_sheet_item_bike_sharing_station);
      sKeys.put("layout/around_me_bottom_sheet_item_car_sharing_station_0", R.layout.around_me_bottom_sheet_item_car_sharing_station);
      sKeys.put("layout/around_me_bottom_sheet_item_category_mode_0", R.layout.around_me_bottom_sheet_item_category_mode);
      sKeys.put("layout/around_me_bottom_sheet_item_category_recycler_view_0", R.layout.around_me_bottom_sheet_item_category_recycler_view);
      sKeys.put("layout/around_me_bottom_sheet_item_line_stop_area_0", R.layout.around_me_bottom_sheet_item_line_stop_area);
      sKeys.put("layout/around_me_bottom_sheet_item_line_stop_point_0", R.layout.around_me_bottom_sheet_item_line_stop_point);
      sKeys.put("layout/around_me_bottom_sheet_item_line_stop_point_lines_0", R.layout.around_me_bottom_sheet_item_line_stop_point_lines);
      sKeys.put("layout/around_me_bottom_sheet_item_more_infos_0", R.layout.around_me_bottom_sheet_item_more_infos);
      sKeys.put("layout/around_me_bottom_sheet_item_park_0", R.layout.around_me_bottom_sheet_item_park);
      sKeys.put("layout/around_me_bottom_sheet_item_park_and_ride_0", R.layout.around_me_bottom_sheet_item_park_and_ride);
      sKeys.put("layout/around_me_bottom_sheet_item_point_of_sale_0", R.layout.around_me_bottom_sheet_item_point_of_sale);
      sKeys.put("layout/around_me_detail_bottom_sheet_fragment_0", R.layout.around_me_detail_bottom_sheet_fragment);
      sKeys.put("layout/home_fragment_0", R.layout.home_fragment);
      // A tag added here without matching INTERNAL_LAYOUT_ID_LOOKUP and switch entries would
      // resolve to a layout id for which getDataBinder returns null.
      sKeys.put("layout/home_search_bar_0", R.layout.home_search_bar);
    }
  }
}
