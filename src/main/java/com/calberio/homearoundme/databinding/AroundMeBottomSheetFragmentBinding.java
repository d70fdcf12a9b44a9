/*
 * Holds the recycler view of the around-me bottom sheet and offers static factories that inflate
 * this layout or bind to an existing view. The layout declares no variables, so the binding
 * carries views only. The overloads without a component pass DataBindingUtil's default component
 * to the overload that does the work, and its result is cast to this type.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calberio.homearoundme.R;

/**
 * View handles for around_me_bottom_sheet_fragment: the list of places around the user.
 */
public abstract class AroundMeBottomSheetFragmentBinding extends ViewDataBinding {
  /**
   * Set once by the constructor; filling the list is left to code outside the binding.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView aroundMeRecyclerView;

  /**
   * _localFieldCount comes from the subclass.
   */
  protected AroundMeBottomSheetFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, androidx.recyclerview.widget.RecyclerView aroundMeRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aroundMeRecyclerView = aroundMeRecyclerView;
  }

  @NonNull
  public static AroundMeBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component when none is given.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // A non-null root supplies layout params; attachToRoot also adds the view to it.
    return (AroundMeBottomSheetFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_fragment, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AroundMeBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflated with no parent, so the layout params on the layout's root element are not applied.
    return (AroundMeBottomSheetFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_fragment, null, false, bindingComponent);
  }

  public static AroundMeBottomSheetFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast assumes the view was inflated from this layout.
    return (AroundMeBottomSheetFragmentBinding)bind(bindingComponent, view, R.layout.around_me_bottom_sheet_fragment);
  }
}
