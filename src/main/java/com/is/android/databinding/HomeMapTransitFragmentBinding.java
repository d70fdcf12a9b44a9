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
 * View handles for home_map_transit_fragment: the map, its button and the bottom sheet above it.
 */
public abstract class HomeMapTransitFragmentBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.card.MaterialCardView homeBottomSheet;

  @NonNull
  public final android.widget.FrameLayout homeBottomSheetContainer;

  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton homeFab;

  @NonNull
  public final android.widget.FrameLayout homeMapContainer;

  protected HomeMapTransitFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, com.google.android.material.card.MaterialCardView homeBottomSheet, android.widget.FrameLayout homeBottomSheetContainer, com.google.android.material.floatingactionbutton.FloatingActionButton homeFab, android.widget.FrameLayout homeMapContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeBottomSheet = homeBottomSheet;
    this.homeBottomSheetContainer = homeBottomSheetContainer;
    this.homeFab = homeFab;
    this.homeMapContainer = homeMapContainer;
  }

  @NonNull
  public static HomeMapTransitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeMapTransitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (HomeMapTransitFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.home_map_transit_fragment, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static HomeMapTransitFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeMapTransitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (HomeMapTransitFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.home_map_transit_fragment, null, false, bindingComponent);
  }

  public static HomeMapTransitFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomeMapTransitFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (HomeMapTransitFragmentBinding)bind(bindingComponent, view, R.layout.home_map_transit_fragment);
  }
}
