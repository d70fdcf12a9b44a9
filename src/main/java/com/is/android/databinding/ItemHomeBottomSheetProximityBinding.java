/*
 * Holds typed handles to the views of one proximity row and the HomeItem.Proximity tied to it.
 * Static factories inflate or wrap item_home_bottom_sheet_proximity. Every inflate overload ends
 * in DataBindingUtil.inflate with that layout, and every bind overload ends in
 * ViewDataBinding.bind with it. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The seven handle fields are final and set once by the
 * constructor, so a subclass must supply every view at construction.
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
 * View handles for item_home_bottom_sheet_proximity; the stop area is filled by the adapter.
 */
public abstract class ItemHomeBottomSheetProximityBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView address;

  @NonNull
  public final android.widget.LinearLayout connectedLineContainer;

  @NonNull
  public final com.is.android.components.layouts.modeline.ModesLinesFlowLayout connectedLinesFlowLayout;

  @NonNull
  public final android.widget.TextView distance;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout itemContainer;

  @NonNull
  public final com.is.android.components.layouts.modeline.ModesLinesFlowLayout modesFlowLayout;

  @NonNull
  public final android.widget.TextView title;

  @Bindable
  protected com.is.android.views.home.bottomsheet.adapter.HomeItem.Proximity mData;

  /**
   * _localFieldCount is the number of observable fields the superclass will watch for this
   * binding.
   */
  protected ItemHomeBottomSheetProximityBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, android.widget.TextView address, android.widget.LinearLayout connectedLineContainer, com.is.android.components.layouts.modeline.ModesLinesFlowLayout connectedLinesFlowLayout, android.widget.TextView distance, androidx.constraintlayout.widget.ConstraintLayout itemContainer, com.is.android.components.layouts.modeline.ModesLinesFlowLayout modesFlowLayout, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.connectedLineContainer = connectedLineContainer;
    this.connectedLinesFlowLayout = connectedLinesFlowLayout;
    this.distance = distance;
    this.itemContainer = itemContainer;
    this.modesFlowLayout = modesFlowLayout;
    this.title = title;
  }

  public abstract void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.Proximity data);

  @Nullable
  public com.is.android.views.home.bottomsheet.adapter.HomeItem.Proximity getData() {
    return mData;
  }

  /**
   * root supplies layout params. The new view is attached to it only when attachToRoot is true.
   */
  @NonNull
  public static ItemHomeBottomSheetProximityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetProximityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ItemHomeBottomSheetProximityBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_proximity, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and no attaching, so the caller must add the returned root view to a
   * hierarchy.
   */
  @NonNull
  public static ItemHomeBottomSheetProximityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetProximityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent means no layout params from a container are applied during inflation.
    return (ItemHomeBottomSheetProximityBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_proximity, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static ItemHomeBottomSheetProximityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeBottomSheetProximityBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on view having been inflated from item_home_bottom_sheet_proximity.
    return (ItemHomeBottomSheetProximityBinding)bind(bindingComponent, view, R.layout.item_home_bottom_sheet_proximity);
  }
}
