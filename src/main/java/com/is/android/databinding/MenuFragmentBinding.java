/*
 * Holds the single handle of menu_fragment, a RecyclerView, with static factories to inflate or
 * wrap that layout. Each inflate overload ends in DataBindingUtil.inflate with
 * R.layout.menu_fragment, and each bind overload ends in ViewDataBinding.bind with the same
 * layout. Overloads without a component pass DataBindingUtil.getDefaultComponent(). No data
 * variable is declared, so callers only reach the list view through menuRecyclerView.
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
 * View handles for menu_fragment: the list of menu entries.
 */
public abstract class MenuFragmentBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView menuRecyclerView;

  /**
   * The superclass uses _localFieldCount as the count of observable fields it watches.
   */
  protected MenuFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, androidx.recyclerview.widget.RecyclerView menuRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuRecyclerView = menuRecyclerView;
  }

  /**
   * root supplies layout params and becomes the parent only if attachToRoot is true.
   */
  @NonNull
  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because DataBindingUtil returns the binding made for menu_fragment.
    return (MenuFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.menu_fragment, root, attachToRoot, bindingComponent);
  }

  /**
   * Returns a detached view tree that the caller must attach itself.
   */
  @NonNull
  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent means no container layout params are applied.
    return (MenuFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.menu_fragment, null, false, bindingComponent);
  }

  /**
   * Wraps an already inflated menu_fragment view rather than inflating again.
   */
  public static MenuFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static MenuFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (MenuFragmentBinding)bind(bindingComponent, view, R.layout.menu_fragment);
  }
}
