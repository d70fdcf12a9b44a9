/*
 * Gives typed access to the five views of the home_search_bar layout, plus static factories to get
 * a binding. The inflate overloads build a new view tree from that layout through DataBindingUtil.
 * The bind overloads wrap a tree already inflated from it. Each overload without a
 * DataBindingComponent passes the default component, so both forms behave alike. The subclass
 * fills the view fields in its constructor from the views it finds in the tree.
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
 * View handles for home_search_bar: the search card at the top of the home map.
 */
public abstract class HomeSearchBarBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView backButton;

  @NonNull
  public final android.widget.FrameLayout goToClickZone;

  @NonNull
  public final android.widget.LinearLayout searchBarContent;

  @NonNull
  public final com.google.android.material.card.MaterialCardView searchRootView;

  @NonNull
  public final android.widget.TextView searchText;

  /**
   * The views arrive already looked up and cast by the subclass; _localFieldCount is the number of
   * observable fields the binding watches, passed on to ViewDataBinding.
   */
  protected HomeSearchBarBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, android.widget.ImageView backButton, android.widget.FrameLayout goToClickZone, android.widget.LinearLayout searchBarContent, com.google.android.material.card.MaterialCardView searchRootView, android.widget.TextView searchText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.goToClickZone = goToClickZone;
    this.searchBarContent = searchBarContent;
    this.searchRootView = searchRootView;
    this.searchText = searchText;
  }

  @NonNull
  public static HomeSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast depends on DataBindingUtil returning the binding registered for
    // R.layout.home_search_bar; root supplies layout params and, when attachToRoot is true,
    // becomes the parent.
    return (HomeSearchBarBinding) DataBindingUtil.inflate(inflater, R.layout.home_search_bar, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static HomeSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and false, the tree is left detached, so the caller must add getRoot() to
    // a container itself.
    return (HomeSearchBarBinding) DataBindingUtil.inflate(inflater, R.layout.home_search_bar, null, false, bindingComponent);
  }

  public static HomeSearchBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomeSearchBarBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Looks up the binding for this layout id; the view passed in must be the root of a tree
    // inflated from home_search_bar.
    return (HomeSearchBarBinding)bind(bindingComponent, view, R.layout.home_search_bar);
  }
}
