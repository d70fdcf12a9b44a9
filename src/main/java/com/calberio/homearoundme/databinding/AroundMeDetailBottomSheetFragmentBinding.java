/*
 * Declares the single view handle of the detail bottom sheet layout, a FrameLayout that is also
 * its root. It also holds the static factories that inflate that layout or attach a binding to a
 * view already inflated from it. The layout has no variables, so there is no data slot or setter.
 * The overloads without a component argument delegate to the ones that take a
 * DataBindingComponent.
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
 * View handles for around_me_detail_bottom_sheet_fragment: the container that holds the detail card of the selected place.
 */
public abstract class AroundMeDetailBottomSheetFragmentBinding extends ViewDataBinding {
  /**
   * Holds the layout's root, so its parent is whatever inflate was given, or none at all.
   */
  @NonNull
  public final android.widget.FrameLayout detailRootView;

  /**
   * _localFieldCount is the number of observable fields the binding watches, which the subclass
   * sets to 0.
   */
  protected AroundMeDetailBottomSheetFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, android.widget.FrameLayout detailRootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailRootView = detailRootView;
  }

  @NonNull
  public static AroundMeDetailBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeDetailBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because this layout resource maps to this binding type. attachToRoot decides
    // whether the frame is added to root.
    return (AroundMeDetailBottomSheetFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_detail_bottom_sheet_fragment, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AroundMeDetailBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeDetailBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent and attachToRoot false, the frame is returned detached.
    return (AroundMeDetailBottomSheetFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_detail_bottom_sheet_fragment, null, false, bindingComponent);
  }

  public static AroundMeDetailBottomSheetFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeDetailBottomSheetFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from this layout. The layout id lets the library match the
    // view to this binding type.
    return (AroundMeDetailBottomSheetFragmentBinding)bind(bindingComponent, view, R.layout.around_me_detail_bottom_sheet_fragment);
  }
}
