/*
 * Data Binding mapper for this module, which registers no layouts of its own. The layout lookup
 * tables are empty, so getDataBinder returns null here, and bindings come from the mappers that
 * collectDependencies lists. The BR lookup maps the ids of the BR class back to their property
 * names.
 */
package com.is.android.alto;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so every get returns 0, and the tag checks in both getDataBinder overloads are never
   * reached.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Returns early so that views[0] is never read from an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unknown tags fall through to 0, the same value returned for a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids without an entry yield null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 11 matches the eleven mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.calberio.core.DataBinderMapperImpl());
    result.add(new com.calberio.homearoundme.DataBinderMapperImpl());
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

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "line");
      sKeys.put(3, "schedule");
      sKeys.put(4, "secondSchedule");
      sKeys.put(5, "item");
      sKeys.put(6, "adapter");
      sKeys.put(7, "thirdSchedule");
      sKeys.put(8, "availableTickets");
      sKeys.put(9, "listener");
      sKeys.put(10, "viewModel");
      sKeys.put(11, "firstSchedule");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
