/*
 * Exposes the three views of the guiding-roadmap row (its container, the modes-and-lines flow
 * layout and a text view) together with the journey it displays. A subclass supplies the views at
 * construction and implements setData. Callers get an instance from one of the inflate overloads,
 * or from bind for a view already inflated. Each of these resolves through DataBindingUtil against
 * the guiding-roadmap layout id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.android.R;

/**
 * View handles for item_home_bottom_sheet_guiding_roadmap and the journey being guided.
 */
public abstract class ItemHomeBottomSheetGuidingRoadmapBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout itemContainer;

  @NonNull
  public final com.is.android.components.layouts.modeline.ModesLinesFlowLayout modesLinesFlowLayout;

  @NonNull
  public final android.widget.TextView text;

  /**
   * Holds the current row, which is null until setData runs. It is annotated Bindable so observers
   * can be told of a change through BR.data.
   */
  @Bindable
  protected com.is.android.views.home.bottomsheet.adapter.HomeItem.GuidingRoadMapJourney mData;

  /**
   * Keeps the views already resolved from the layout in final fields and reads nothing from them.
   */
  protected ItemHomeBottomSheetGuidingRoadmapBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout itemContainer, com.is.android.components.layouts.modeline.ModesLinesFlowLayout modesLinesFlowLayout, android.widget.TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemContainer = itemContainer;
    this.modesLinesFlowLayout = modesLinesFlowLayout;
    this.text = text;
  }

  /**
   * Each concrete binding decides here how a new journey reaches the views.
   */
  public abstract void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.GuidingRoadMapJourney data);

  @Nullable
  public com.is.android.views.home.bottomsheet.adapter.HomeItem.GuidingRoadMapJourney getData() {
    return mData;
  }

  @NonNull
  public static ItemHomeBottomSheetGuidingRoadmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component set on DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetGuidingRoadmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ItemHomeBottomSheetGuidingRoadmapBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_guiding_roadmap, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemHomeBottomSheetGuidingRoadmapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetGuidingRoadmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Without a parent the row is built detached, and the caller attaches it later.
    return (ItemHomeBottomSheetGuidingRoadmapBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_guiding_roadmap, null, false, bindingComponent);
  }

  public static ItemHomeBottomSheetGuidingRoadmapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeBottomSheetGuidingRoadmapBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id tells DataBindingUtil which binding class to build around the given view.
    return (ItemHomeBottomSheetGuidingRoadmapBinding)bind(bindingComponent, view, R.layout.item_home_bottom_sheet_guiding_roadmap);
  }
}
