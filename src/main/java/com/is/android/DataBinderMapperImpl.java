/*
 * Maps Android layout resource ids and view tags to data-binding classes for twenty-two layouts of
 * this module, and maps binding-variable ids to their names. The caller passes a root view plus
 * its layout id. getDataBinder turns the resource id into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the view's tag against the one expected for that layout, and
 * constructs the matching binding. getLayoutId runs the reverse direction, from a tag to a
 * resource id, and convertBrIdToString reads the variable-name table. collectDependencies lists
 * the mappers of other modules that sit alongside this one.
 */
package com.is.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.is.android.databinding.BoardLinesDisruptionFragmentBindingImpl;
import com.is.android.databinding.BottomSheetMenuItemBindingImpl;
import com.is.android.databinding.HomeMapTransitFragmentBindingImpl;
import com.is.android.databinding.HomePublicTransitFragmentBindingImpl;
import com.is.android.databinding.ItemBannerV2BindingImpl;
import com.is.android.databinding.ItemHomeBottomSheetDisruptionsBindingImpl;
import com.is.android.databinding.ItemHomeBottomSheetFavoriteBindingImpl;
import com.is.android.databinding.ItemHomeBottomSheetFavoriteLineBindingImpl;
import com.is.android.databinding.ItemHomeBottomSheetFavoriteScheduleBindingImpl;
import com.is.android.databinding.ItemHomeBottomSheetGuidingRoadmapBindingImpl;
import com.is.android.databinding.ItemHomeBottomSheetHeaderBindingImpl;
import com.is.android.databinding.ItemHomeBottomSheetJourneyBindingImpl;
import com.is.android.databinding.ItemHomeBottomSheetProximityBindingImpl;
import com.is.android.databinding.ItemHomeBottomSheetRecentBindingImpl;
import com.is.android.databinding.ItemHomeBottomSheetUnsetFavoriteBindingImpl;
import com.is.android.databinding.MenuFragmentBindingImpl;
import com.is.android.databinding.PasswordChangedFragmentBindingImpl;
import com.is.android.databinding.ProfileMenuRowBindingImpl;
import com.is.android.databinding.ResetPasswordFragmentBindingImpl;
import com.is.android.databinding.ResetPasswordLoadingBindingImpl;
import com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBindingImpl;
import com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All tables are static and filled once during class initialization, after which they are only
 * read, so an instance holds no state of its own and any number of instances behave alike.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1, not 0, because SparseIntArray.get returns 0 for an absent
   * key; getDataBinder treats a result greater than 0 as a layout that belongs to this mapper.
   * Each constant must stay unique and match exactly one case label below.
   */
  private static final int LAYOUT_BOARDLINESDISRUPTIONFRAGMENT = 1;

  private static final int LAYOUT_BOTTOMSHEETMENUITEM = 2;

  private static final int LAYOUT_HOMEMAPTRANSITFRAGMENT = 3;

  private static final int LAYOUT_HOMEPUBLICTRANSITFRAGMENT = 4;

  private static final int LAYOUT_ITEMBANNERV2 = 5;

  private static final int LAYOUT_ITEMHOMEBOTTOMSHEETDISRUPTIONS = 6;

  private static final int LAYOUT_ITEMHOMEBOTTOMSHEETFAVORITE = 7;

  private static final int LAYOUT_ITEMHOMEBOTTOMSHEETFAVORITELINE = 8;

  private static final int LAYOUT_ITEMHOMEBOTTOMSHEETFAVORITESCHEDULE = 9;

  private static final int LAYOUT_ITEMHOMEBOTTOMSHEETGUIDINGROADMAP = 10;

  private static final int LAYOUT_ITEMHOMEBOTTOMSHEETHEADER = 11;

  private static final int LAYOUT_ITEMHOMEBOTTOMSHEETJOURNEY = 12;

  private static final int LAYOUT_ITEMHOMEBOTTOMSHEETPROXIMITY = 13;

  private static final int LAYOUT_ITEMHOMEBOTTOMSHEETRECENT = 14;

  private static final int LAYOUT_ITEMHOMEBOTTOMSHEETUNSETFAVORITE = 15;

  private static final int LAYOUT_MENUFRAGMENT = 16;

  private static final int LAYOUT_PASSWORDCHANGEDFRAGMENT = 17;

  private static final int LAYOUT_PROFILEMENUROW = 18;

  private static final int LAYOUT_RESETPASSWORDFRAGMENT = 19;

  private static final int LAYOUT_RESETPASSWORDLOADING = 20;

  private static final int LAYOUT_ROADMAPV2TIMELINEITEMSTEPNEXTDEPARTUREITEM = 21;

  private static final int LAYOUT_ROADMAPV2TIMELINEITEMSTEPNEXTDEPARTURELAYOUT = 22;

  /**
   * Keyed by R.layout resource id and valued by the local numbers above, sized for the 22 entries
   * put in the static block. Resource ids are large, scattered integers, so this table converts
   * them into the dense range 1 to 22 that the switch branches on.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  static {
    // Every layout added here needs a matching LAYOUT_ constant, a case in getDataBinder and an
    // entry in InnerLayoutIdLookup; without the case, getDataBinder falls through to null for that
    // layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.board_lines_disruption_fragment, LAYOUT_BOARDLINESDISRUPTIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_menu_item, LAYOUT_BOTTOMSHEETMENUITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_map_transit_fragment, LAYOUT_HOMEMAPTRANSITFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_public_transit_fragment, LAYOUT_HOMEPUBLICTRANSITFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_banner_v2, LAYOUT_ITEMBANNERV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_bottom_sheet_disruptions, LAYOUT_ITEMHOMEBOTTOMSHEETDISRUPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_bottom_sheet_favorite, LAYOUT_ITEMHOMEBOTTOMSHEETFAVORITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_bottom_sheet_favorite_line, LAYOUT_ITEMHOMEBOTTOMSHEETFAVORITELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_bottom_sheet_favorite_schedule, LAYOUT_ITEMHOMEBOTTOMSHEETFAVORITESCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_bottom_sheet_guiding_roadmap, LAYOUT_ITEMHOMEBOTTOMSHEETGUIDINGROADMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_bottom_sheet_header, LAYOUT_ITEMHOMEBOTTOMSHEETHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_bottom_sheet_journey, LAYOUT_ITEMHOMEBOTTOMSHEETJOURNEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_bottom_sheet_proximity, LAYOUT_ITEMHOMEBOTTOMSHEETPROXIMITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_bottom_sheet_recent, LAYOUT_ITEMHOMEBOTTOMSHEETRECENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_bottom_sheet_unset_favorite, LAYOUT_ITEMHOMEBOTTOMSHEETUNSETFAVORITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_fragment, LAYOUT_MENUFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.password_changed_fragment, LAYOUT_PASSWORDCHANGEDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.profile_menu_row, LAYOUT_PROFILEMENUROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reset_password_fragment, LAYOUT_RESETPASSWORDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reset_password_loading, LAYOUT_RESETPASSWORDLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.roadmap_v2_timeline_item_step_next_departure_item, LAYOUT_ROADMAPV2TIMELINEITEMSTEPNEXTDEPARTUREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.roadmap_v2_timeline_item_step_next_departure_layout, LAYOUT_ROADMAPV2TIMELINEITEMSTEPNEXTDEPARTURELAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: passing R.layout.menu_fragment yields 16, while a layout id that is not registered
    // here yields the default 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the layout is unknown to this mapper, so the tag checks are skipped and the
    // method returns null instead of throwing.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be matched, so this fails with an
      // unchecked RuntimeException rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the single tag string ending in _0 for its layout and throws
      // IllegalArgumentException, quoting the received tag, on any other value, including a tag
      // that names a different layout. The comparison calls equals on the expected String, so a
      // tag object that is not a String also fails.
      switch(localizedLayoutId) {
        // Example: board_lines_disruption_fragment maps to 1 and needs the tag
        // "layout/board_lines_disruption_fragment_0" before its binding is built from the
        // component and the root view.
        case  LAYOUT_BOARDLINESDISRUPTIONFRAGMENT: {
          if ("layout/board_lines_disruption_fragment_0".equals(tag)) {
            return new BoardLinesDisruptionFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for board_lines_disruption_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETMENUITEM: {
          if ("layout/bottom_sheet_menu_item_0".equals(tag)) {
            return new BottomSheetMenuItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_menu_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEMAPTRANSITFRAGMENT: {
          if ("layout/home_map_transit_fragment_0".equals(tag)) {
            return new HomeMapTransitFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_map_transit_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPUBLICTRANSITFRAGMENT: {
          if ("layout/home_public_transit_fragment_0".equals(tag)) {
            return new HomePublicTransitFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_public_transit_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBANNERV2: {
          if ("layout/item_banner_v2_0".equals(tag)) {
            return new ItemBannerV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_banner_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEBOTTOMSHEETDISRUPTIONS: {
          if ("layout/item_home_bottom_sheet_disruptions_0".equals(tag)) {
            return new ItemHomeBottomSheetDisruptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_bottom_sheet_disruptions is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEBOTTOMSHEETFAVORITE: {
          if ("layout/item_home_bottom_sheet_favorite_0".equals(tag)) {
            return new ItemHomeBottomSheetFavoriteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_bottom_sheet_favorite is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEBOTTOMSHEETFAVORITELINE: {
          if ("layout/item_home_bottom_sheet_favorite_line_0".equals(tag)) {
            return new ItemHomeBottomSheetFavoriteLineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_bottom_sheet_favorite_line is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEBOTTOMSHEETFAVORITESCHEDULE: {
          if ("layout/item_home_bottom_sheet_favorite_schedule_0".equals(tag)) {
            return new ItemHomeBottomSheetFavoriteScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_bottom_sheet_favorite_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEBOTTOMSHEETGUIDINGROADMAP: {
          if ("layout/item_home_bottom_sheet_guiding_roadmap_0".equals(tag)) {
            return new ItemHomeBottomSheetGuidingRoadmapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_bottom_sheet_guiding_roadmap is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEBOTTOMSHEETHEADER: {
          if ("layout/item_home_bottom_sheet_header_0".equals(tag)) {
            return new ItemHomeBottomSheetHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_bottom_sheet_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEBOTTOMSHEETJOURNEY: {
          if ("layout/item_home_bottom_sheet_journey_0".equals(tag)) {
            return new ItemHomeBottomSheetJourneyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_bottom_sheet_journey is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEBOTTOMSHEETPROXIMITY: {
          if ("layout/item_home_bottom_sheet_proximity_0".equals(tag)) {
            return new ItemHomeBottomSheetProximityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_bottom_sheet_proximity is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEBOTTOMSHEETRECENT: {
          if ("layout/item_home_bottom_sheet_recent_0".equals(tag)) {
            return new ItemHomeBottomSheetRecentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_bottom_sheet_recent is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEBOTTOMSHEETUNSETFAVORITE: {
          if ("layout/item_home_bottom_sheet_unset_favorite_0".equals(tag)) {
            return new ItemHomeBottomSheetUnsetFavoriteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_bottom_sheet_unset_favorite is invalid. Received: " + tag);
        }
        case  LAYOUT_MENUFRAGMENT: {
          if ("layout/menu_fragment_0".equals(tag)) {
            return new MenuFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for menu_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PASSWORDCHANGEDFRAGMENT: {
          if ("layout/password_changed_fragment_0".equals(tag)) {
            return new PasswordChangedFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for password_changed_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEMENUROW: {
          if ("layout/profile_menu_row_0".equals(tag)) {
            return new ProfileMenuRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_menu_row is invalid. Received: " + tag);
        }
        case  LAYOUT_RESETPASSWORDFRAGMENT: {
          if ("layout/reset_password_fragment_0".equals(tag)) {
            return new ResetPasswordFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reset_password_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_RESETPASSWORDLOADING: {
          if ("layout/reset_password_loading_0".equals(tag)) {
            return new ResetPasswordLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reset_password_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_ROADMAPV2TIMELINEITEMSTEPNEXTDEPARTUREITEM: {
          if ("layout/roadmap_v2_timeline_item_step_next_departure_item_0".equals(tag)) {
            return new RoadmapV2TimelineItemStepNextDepartureItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for roadmap_v2_timeline_item_step_next_departure_item is invalid. Received: " + tag);
        }
        // Last of the 22 cases; a local number outside 1 to 22 matches no case and drops through
        // to the null return.
        case  LAYOUT_ROADMAPV2TIMELINEITEMSTEPNEXTDEPARTURELAYOUT: {
          if ("layout/roadmap_v2_timeline_item_step_next_departure_layout_0".equals(tag)) {
            return new RoadmapV2TimelineItemStepNextDepartureLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for roadmap_v2_timeline_item_step_next_departure_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached when the layout id is not in the lookup table, or when no case matched.
    return null;
  }

  /**
   * Variant for layouts supplied as several root views. It returns null for a null or empty array,
   * and for a known layout throws when the first view has no tag; in every other case it returns
   * null, because no layout here is dispatched in this variant.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-to-local translation as the single-view variant, with 0 marking layouts this
    // mapper does not know.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the length check above guarantees that index 0
      // exists.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is handled before the map read and, like an unknown tag, yields 0, the same value
    // used elsewhere in this class to mean no layout.
    if (tag == null) {
      return 0;
    }
    // First use of InnerLayoutIdLookup here triggers its class initialization, so the string table
    // is only filled when a tag is first looked up. Unboxing happens only after the null test,
    // which avoids a NullPointerException for a missing key.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Example: 9 gives "viewModel" and 0 gives "_all"; an id outside 0 to 10 gives null, since
    // SparseArray.get returns null for absent keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a fresh list on every call, holding new instances of nine mappers: the data-binding
    // library's base adapters mapper followed by the mappers of eight other modules. The initial
    // capacity of 9 matches the nine adds, so the list never grows.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.calberio.core.DataBinderMapperImpl());
    result.add(new com.calberio.sdk.DataBinderMapperImpl());
    result.add(new com.calberio.settings.DataBinderMapperImpl());
    result.add(new com.calberio.tagmanager.DataBinderMapperImpl());
    result.add(new com.is.android.favorites.DataBinderMapperImpl());
    result.add(new com.is.android.nornetor.DataBinderMapperImpl());
    result.add(new com.is.android.sharedextensions.DataBinderMapperImpl());
    result.add(new com.ncapdevi.fragnav.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class that keeps the variable-name table apart, so the class loader fills it only when
   * convertBrIdToString first touches it.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 12 leaves room above the eleven keys, 0 to 10, that are actually stored.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      // Keys must stay unique; a second put with the same id would silently replace the earlier
      // name, and convertBrIdToString would then return only the later one.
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
    }
  }

  /**
   * Holder for the tag-to-resource map read by getLayoutId. It mirrors INTERNAL_LAYOUT_ID_LOOKUP
   * and the tags tested in getDataBinder, so all three must list the same 22 layouts with
   * identical tag strings.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 22 is rounded up to a table of 32 slots with a resize threshold of 24
     * at the default load factor, so the 22 entries fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      // Each key is "layout/", the layout file name and "_0"; getLayoutId must receive exactly
      // this string, and a tag with any other suffix returns 0.
      sKeys.put("layout/board_lines_disruption_fragment_0", R.layout.board_lines_disruption_fragment);
      sKeys.put("layout/bottom_sheet_menu_item_0", R.layout.bottom_sheet_menu_item);
      sKeys.put("layout/home_map_transit_fragment_0", R.layout.home_map_transit_fragment);
      sKeys.put("layout/home_public_transit_fragment_0", R.layout.home_public_transit_fragment);
      sKeys.put("layout/item_banner_v2_0", R.layout.item_banner_v2);
      sKeys.put("layout/item_home_bottom_sheet_disruptions_0", R.layout.item_home_bottom_sheet_disruptions);
      sKeys.put("layout/item_home_bottom_sheet_favorite_0", R.layout.item_home_bottom_sheet_favorite);
      sKeys.put("layout/item_home_bottom_sheet_favorite_line_0", R.layout.item_home_bottom_sheet_favorite_line);
      sKeys.put("layout/item_home_bottom_sheet_favorite_schedule_0", R.layout.item_home_bottom_sheet_favorite_schedule);
      sKeys.put("layout/item_home_bottom_sheet_guiding_roadmap_0", R.layout.item_home_bottom_sheet_guiding_roadmap);
      sKeys.put("layout/item_home_bottom_sheet_header_0", R.layout.item_home_bottom_sheet_header);
      sKeys.put("layout/item_home_bottom_sheet_journey_0", R.layout.item_home_bottom_sheet_journey);
      sKeys.put("layout/item_home_bottom_sheet_proximity_0", R.layout.item_home_bottom_sheet_proximity);
      sKeys.put("layout/item_home_bottom_sheet_recent_0", R.layout.item_home_bottom_sheet_recent);
      sKeys.put("layout/item_home_bottom_sheet_unset_favorite_0", R.layout.item_home_bottom_sheet_unset_favorite);
      sKeys.put("layout/menu_fragment_0", R.layout.menu_fragment);
      sKeys.put("layout/password_changed_fragment_0", R.layout.password_changed_fragment);
      sKeys.put("layout/profile_menu_row_0", R.layout.profile_menu_row);
      sKeys.put("layout/reset_password_fragment_0", R.layout.reset_password_fragment);
      sKeys.put("layout/reset_password_loading_0", R.layout.reset_password_loading);
      sKeys.put("layout/roadmap_v2_timeline_item_step_next_departure_item_0", R.layout.roadmap_v2_timeline_item_step_next_departure_item);
      sKeys.put("layout/roadmap_v2_timeline_item_step_next_departure_layout_0", R.layout.roadmap_v2_timeline_item_step_next_departure_layout);
    }
  }
}
