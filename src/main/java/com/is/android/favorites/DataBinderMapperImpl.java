/*
 * Maps layouts to data bindings for a module that binds none: both getDataBinder overloads return
 * null and getLayoutId returns 0 for every input. Its only lookup is convertBrIdToString, which
 * turns a variable id into its name through a static table. collectDependencies adds the androidx
 * base-adapters mapper.
 */
package com.is.android.favorites;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-binding mapper of this module, which has no data-bound layout of its own: it binds no
 * view, and only names its variable ids for the mappers that collect it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Returns null for any layout id, because no layout is bound by this mapper.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for every tag.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that is not in the table.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the base-adapters mapper so that a collector walking the dependencies also reaches it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * The initial capacity of 12 equals the number of entries put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      // Each entry maps a BR constant to its own name.
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.data, "data");
      sKeys.put(BR.line, "line");
      sKeys.put(BR.schedule, "schedule");
      sKeys.put(BR.secondSchedule, "secondSchedule");
      sKeys.put(BR.item, "item");
      sKeys.put(BR.adapter, "adapter");
      sKeys.put(BR.thirdSchedule, "thirdSchedule");
      sKeys.put(BR.availableTickets, "availableTickets");
      sKeys.put(BR.listener, "listener");
      sKeys.put(BR.viewModel, "viewModel");
      sKeys.put(BR.firstSchedule, "firstSchedule");
    }
  }
}
