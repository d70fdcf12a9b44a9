/*
 * Holds the header row's background image view and title view, along with the header item it
 * shows. A subclass passes both views to the constructor and implements setData. The inflate
 * overloads build the row from the header layout, with or without a parent. bind wraps a view that
 * was already inflated from that layout.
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
 * View handles for item_home_bottom_sheet_header and the section header it shows.
 */
public abstract class ItemHomeBottomSheetHeaderBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgBackground;

  @NonNull
  public final android.widget.TextView title;

  /**
   * Holds the header currently shown, which is null until setData is called.
   */
  @Bindable
  protected com.is.android.views.home.bottomsheet.adapter.HomeItem.Header mData;

  /**
   * Views are passed in field-name order, and the subclass maps layout slots onto them.
   */
  protected ItemHomeBottomSheetHeaderBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, android.widget.ImageView imgBackground, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBackground = imgBackground;
    this.title = title;
  }

  public abstract void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.Header data);

  @Nullable
  public com.is.android.views.home.bottomsheet.adapter.HomeItem.Header getData() {
    return mData;
  }

  /**
   * With attachToRoot true the row is added to root at once; with false, root only supplies layout
   * params.
   */
  @NonNull
  public static ItemHomeBottomSheetHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ItemHomeBottomSheetHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_header, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemHomeBottomSheetHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (ItemHomeBottomSheetHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_header, null, false, bindingComponent);
  }

  /**
   * Uses the default binding component, which may be null.
   */
  public static ItemHomeBottomSheetHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeBottomSheetHeaderBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id selects which binding class is built around the given view.
    return (ItemHomeBottomSheetHeaderBinding)bind(bindingComponent, view, R.layout.item_home_bottom_sheet_header);
  }
}
