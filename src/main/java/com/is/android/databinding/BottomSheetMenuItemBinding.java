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
 * View handles for bottom_sheet_menu_item: one row of the bottom sheet menu, whose tap goes to the view model.
 */
public abstract class BottomSheetMenuItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView bottomSheetMenuItemIcon;

  @NonNull
  public final android.widget.TextView bottomSheetMenuItemTitle;

  @Bindable
  protected com.is.android.components.bottomsheetmenu.BottomSheetMenuItem mItem;

  @Bindable
  protected com.is.android.components.bottomsheetmenu.BottomSheetMenuViewModel mViewModel;

  protected BottomSheetMenuItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, android.widget.ImageView bottomSheetMenuItemIcon, android.widget.TextView bottomSheetMenuItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetMenuItemIcon = bottomSheetMenuItemIcon;
    this.bottomSheetMenuItemTitle = bottomSheetMenuItemTitle;
  }

  public abstract void setItem(@Nullable com.is.android.components.bottomsheetmenu.BottomSheetMenuItem item);

  @Nullable
  public com.is.android.components.bottomsheetmenu.BottomSheetMenuItem getItem() {
    return mItem;
  }

  public abstract void setViewModel(@Nullable com.is.android.components.bottomsheetmenu.BottomSheetMenuViewModel viewModel);

  @Nullable
  public com.is.android.components.bottomsheetmenu.BottomSheetMenuViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static BottomSheetMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (BottomSheetMenuItemBinding) DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_menu_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static BottomSheetMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (BottomSheetMenuItemBinding) DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_menu_item, null, false, bindingComponent);
  }

  public static BottomSheetMenuItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static BottomSheetMenuItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (BottomSheetMenuItemBinding)bind(bindingComponent, view, R.layout.bottom_sheet_menu_item);
  }
}
