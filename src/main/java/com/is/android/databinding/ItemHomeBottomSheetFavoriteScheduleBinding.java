/*
 * Gives typed access to the nine views of the favorite-schedule row and to its data variable. A
 * subclass is built from a view already inflated from the layout, hands each view to the
 * constructor here, and implements setData. Every static inflate and bind overload ends in
 * DataBindingUtil, using the default component unless one is passed, and casts the result to this
 * type.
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
 * View handles for item_home_bottom_sheet_favorite_schedule; the next departures are filled by the adapter.
 */
public abstract class ItemHomeBottomSheetFavoriteScheduleBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout itemContainer;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout lineDisruptionView;

  @NonNull
  public final com.is.android.components.layouts.LineInfoLayout lineInfoLayout;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageButton menu;

  @NonNull
  public final com.is.android.components.view.ModeIconView modeIconView;

  @NonNull
  public final android.widget.LinearLayout realtimeLayout;

  @NonNull
  public final android.widget.TextView stopName;

  @NonNull
  public final android.widget.TextView toLabel;

  @NonNull
  public final android.widget.TextView toValue;

  /**
   * Annotated Bindable so notifyPropertyChanged(BR.data) can report changes. It is set only
   * through the subclass's setData and is null until then.
   */
  @Bindable
  protected com.is.android.views.home.bottomsheet.adapter.HomeItem.FavoriteSchedule mData;

  /**
   * The views arrive in alphabetical order of their field names, not in layout order. A subclass
   * must therefore cast each array slot into the matching position, or views end up in the wrong
   * fields. _localFieldCount is the number of observable fields the subclass tracks.
   */
  protected ItemHomeBottomSheetFavoriteScheduleBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout itemContainer, androidx.constraintlayout.widget.ConstraintLayout lineDisruptionView, com.is.android.components.layouts.LineInfoLayout lineInfoLayout, androidx.appcompat.widget.AppCompatImageButton menu, com.is.android.components.view.ModeIconView modeIconView, android.widget.LinearLayout realtimeLayout, android.widget.TextView stopName, android.widget.TextView toLabel, android.widget.TextView toValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemContainer = itemContainer;
    this.lineDisruptionView = lineDisruptionView;
    this.lineInfoLayout = lineInfoLayout;
    this.menu = menu;
    this.modeIconView = modeIconView;
    this.realtimeLayout = realtimeLayout;
    this.stopName = stopName;
    this.toLabel = toLabel;
    this.toValue = toValue;
  }

  /**
   * Implemented by the subclass, which decides whether a new value marks the binding dirty and
   * triggers a rebind.
   */
  public abstract void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.FavoriteSchedule data);

  @Nullable
  public com.is.android.views.home.bottomsheet.adapter.HomeItem.FavoriteSchedule getData() {
    return mData;
  }

  /**
   * Inflates the schedule row into an optional parent using the app-wide default binding
   * component.
   */
  @NonNull
  public static ItemHomeBottomSheetFavoriteScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetFavoriteScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil.inflate returns the binding created for this layout id. The cast holds only
    // because that layout maps to a subclass of this type.
    return (ItemHomeBottomSheetFavoriteScheduleBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_favorite_schedule, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemHomeBottomSheetFavoriteScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetFavoriteScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes null as parent and false for attach, so the root is neither attached nor given layout
    // params from a parent.
    return (ItemHomeBottomSheetFavoriteScheduleBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_favorite_schedule, null, false, bindingComponent);
  }

  /**
   * Wraps a view that was already inflated from this layout, using the default component.
   */
  public static ItemHomeBottomSheetFavoriteScheduleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeBottomSheetFavoriteScheduleBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id selects which binding class is built around the given view.
    return (ItemHomeBottomSheetFavoriteScheduleBinding)bind(bindingComponent, view, R.layout.item_home_bottom_sheet_favorite_schedule);
  }
}
