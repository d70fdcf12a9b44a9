/*
 * Declares the typed handles for the home screen layout: the map container, a status bar backdrop,
 * a progress bar and three bottom sheet cards with their indicators and content containers. The
 * search bar is held as a nested binding rather than a plain view, because it comes from an
 * included layout. The static factories inflate this layout or attach a binding to a view already
 * inflated from it. The overloads without a component argument delegate to the ones that take a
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
 * View handles for home_fragment: the map under the search bar and the three bottom sheets (home, around me and detail).
 */
public abstract class HomeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.card.MaterialCardView aroundMeBottomSheet;

  @NonNull
  public final android.widget.ImageView aroundMeIndicator;

  /**
   * Holds the progress bar that sits beside the around-me list. No binding logic in this class
   * shows or hides it.
   */
  @NonNull
  public final android.widget.ProgressBar aroundMeProgress;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView aroundMeRecyclerView;

  @NonNull
  public final com.google.android.material.card.MaterialCardView detailBottomSheet;

  @NonNull
  public final android.widget.FrameLayout detailBottomSheetContainer;

  @NonNull
  public final com.google.android.material.card.MaterialCardView homeBottomSheet;

  @NonNull
  public final android.widget.FrameLayout homeBottomSheetContainer;

  @NonNull
  public final android.widget.ImageView homeIndicator;

  @NonNull
  public final android.widget.FrameLayout mapContainer;

  /**
   * Holds the nested binding for the included search bar layout, not a view. Its own root view is
   * reached through getRoot.
   */
  @NonNull
  public final com.calberio.homearoundme.databinding.HomeSearchBarBinding searchView;

  @NonNull
  public final android.view.View statusBarBackground;

  /**
   * Takes twelve handles in alphabetical order of their names. The subclass must pass them in this
   * order, each already cast, with the search bar as its included binding.
   */
  protected HomeFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, com.google.android.material.card.MaterialCardView aroundMeBottomSheet, android.widget.ImageView aroundMeIndicator, android.widget.ProgressBar aroundMeProgress, androidx.recyclerview.widget.RecyclerView aroundMeRecyclerView, com.google.android.material.card.MaterialCardView detailBottomSheet, android.widget.FrameLayout detailBottomSheetContainer, com.google.android.material.card.MaterialCardView homeBottomSheet, android.widget.FrameLayout homeBottomSheetContainer, android.widget.ImageView homeIndicator, android.widget.FrameLayout mapContainer, com.calberio.homearoundme.databinding.HomeSearchBarBinding searchView, android.view.View statusBarBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aroundMeBottomSheet = aroundMeBottomSheet;
    this.aroundMeIndicator = aroundMeIndicator;
    this.aroundMeProgress = aroundMeProgress;
    this.aroundMeRecyclerView = aroundMeRecyclerView;
    this.detailBottomSheet = detailBottomSheet;
    this.detailBottomSheetContainer = detailBottomSheetContainer;
    this.homeBottomSheet = homeBottomSheet;
    this.homeBottomSheetContainer = homeBottomSheetContainer;
    this.homeIndicator = homeIndicator;
    this.mapContainer = mapContainer;
    this.searchView = searchView;
    this.statusBarBackground = statusBarBackground;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because this layout resource maps to this binding type. attachToRoot decides
    // whether the inflated tree is added to root.
    return (HomeFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.home_fragment, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent and attachToRoot false, the tree is returned detached, and its root layout
    // parameters are not resolved against any parent.
    return (HomeFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.home_fragment, null, false, bindingComponent);
  }

  public static HomeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomeFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from this layout. The layout id lets the library match the
    // view to this binding type.
    return (HomeFragmentBinding)bind(bindingComponent, view, R.layout.home_fragment);
  }
}
