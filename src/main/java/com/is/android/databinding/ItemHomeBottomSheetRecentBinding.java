/*
 * Holds typed handles to the three views of a recent-item row and the HomeItem.Recent shown in it.
 * Static factories inflate or wrap item_home_bottom_sheet_recent. Every inflate overload reaches
 * DataBindingUtil.inflate with that layout, and every bind overload reaches ViewDataBinding.bind.
 * Overloads without a component fill in DataBindingUtil.getDefaultComponent(). The handles are
 * final and set only by the constructor.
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
 * View handles for item_home_bottom_sheet_recent and the HomeItem.Recent row it shows.
 */
public abstract class ItemHomeBottomSheetRecentBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout itemContainer;

  @NonNull
  public final android.widget.TextView itemHomeRecentTitle;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageButton more;

  /**
   * Written by the subclass in setData. getData returns it unchanged, which is null until an item
   * is set.
   */
  @Bindable
  protected com.is.android.views.home.bottomsheet.adapter.HomeItem.Recent mData;

  protected ItemHomeBottomSheetRecentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout itemContainer, android.widget.TextView itemHomeRecentTitle, androidx.appcompat.widget.AppCompatImageButton more) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemContainer = itemContainer;
    this.itemHomeRecentTitle = itemHomeRecentTitle;
    this.more = more;
  }

  /**
   * The concrete subclass stores the item and decides whether a view update follows.
   */
  public abstract void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.Recent data);

  @Nullable
  public com.is.android.views.home.bottomsheet.adapter.HomeItem.Recent getData() {
    return mData;
  }

  /**
   * root supplies layout params and becomes the parent only when attachToRoot is true.
   */
  @NonNull
  public static ItemHomeBottomSheetRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ItemHomeBottomSheetRecentBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_recent, root, attachToRoot, bindingComponent);
  }

  /**
   * Produces a detached row; the caller must add the root view to a parent.
   */
  @NonNull
  public static ItemHomeBottomSheetRecentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent means no container layout params are applied while inflating.
    return (ItemHomeBottomSheetRecentBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_recent, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from this layout rather than inflating again.
   */
  public static ItemHomeBottomSheetRecentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeBottomSheetRecentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on view coming from item_home_bottom_sheet_recent.
    return (ItemHomeBottomSheetRecentBinding)bind(bindingComponent, view, R.layout.item_home_bottom_sheet_recent);
  }
}
