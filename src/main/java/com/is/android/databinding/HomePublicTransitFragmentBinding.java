/*
 * Declares the typed binding for the home_public_transit_fragment layout. It holds final
 * references to seven views of that layout and one bindable Integer. Its static factories either
 * inflate the layout or wrap an existing view, and each one ends in DataBindingUtil or
 * ViewDataBinding.bind with the same layout id. The result is whatever concrete binding the
 * library registers for that layout, cast to this type. The view fields are set once by the
 * constructor. The ticket count can be read here but is written only through the abstract setter
 * that a subclass supplies.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.android.R;
import com.is.android.views.home.BottomBarNavigation;
import com.is.android.views.home.HomeBackgroundLayout;
import com.is.android.views.home.HomeGoNowView;

public abstract class HomePublicTransitFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout advancedsearch;

  @NonNull
  public final FrameLayout bannersFragmentContainer;

  @NonNull
  public final BottomBarNavigation bottomBarNavigation;

  @NonNull
  public final FrameLayout favoriteButtonFragmentContainer;

  @NonNull
  public final HomeGoNowView goNowContainer;

  @NonNull
  public final HomeBackgroundLayout homeBackgroundLayout;

  @NonNull
  public final RelativeLayout mainView;

  @Bindable
  protected Integer mAvailableTickets;

  /**
   * Hands the component, root and observable-field count to ViewDataBinding first, then stores
   * each view. Callers must keep this parameter order: advancedsearch and mainView are both
   * RelativeLayout, and the two containers are both FrameLayout, so a swap would still compile.
   */
  protected HomePublicTransitFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout advancedsearch, FrameLayout bannersFragmentContainer,
      BottomBarNavigation bottomBarNavigation, FrameLayout favoriteButtonFragmentContainer,
      HomeGoNowView goNowContainer, HomeBackgroundLayout homeBackgroundLayout,
      RelativeLayout mainView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.advancedsearch = advancedsearch;
    this.bannersFragmentContainer = bannersFragmentContainer;
    this.bottomBarNavigation = bottomBarNavigation;
    this.favoriteButtonFragmentContainer = favoriteButtonFragmentContainer;
    this.goNowContainer = goNowContainer;
    this.homeBackgroundLayout = homeBackgroundLayout;
    this.mainView = mainView;
  }

  /**
   * The concrete subclass decides whether storing the count also schedules a view refresh.
   */
  public abstract void setAvailableTickets(@Nullable Integer availableTickets);

  @Nullable
  public Integer getAvailableTickets() {
    return mAvailableTickets;
  }

  @NonNull
  public static HomePublicTransitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component, which may be null if none was ever set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomePublicTransitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because DataBindingUtil builds the binding registered for this layout id.
    // When attachToRoot is true, the inflated view is also added to root.
    return (HomePublicTransitFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.home_public_transit_fragment, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static HomePublicTransitFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomePublicTransitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the root element's layout params are not resolved against any
    // container.
    return (HomePublicTransitFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.home_public_transit_fragment, null, false, bindingComponent);
  }

  public static HomePublicTransitFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomePublicTransitFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (HomePublicTransitFragmentBinding)bind(bindingComponent, view, R.layout.home_public_transit_fragment);
  }
}
