/*
 * Holds typed handles to the four views of an empty-favorite row and the HomeItem.UnsetFavorite
 * shown there. Static factories inflate or wrap item_home_bottom_sheet_unset_favorite. All inflate
 * overloads end in DataBindingUtil.inflate with that layout, and all bind overloads end in
 * ViewDataBinding.bind. Overloads without a component pass DataBindingUtil.getDefaultComponent().
 * The handle fields are final and assigned only by the constructor, so a subclass supplies all
 * four at construction.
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
 * View handles for item_home_bottom_sheet_unset_favorite and the HomeItem.UnsetFavorite slot it shows.
 */
public abstract class ItemHomeBottomSheetUnsetFavoriteBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageButton add;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView appCompatImageView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout itemContainer;

  @NonNull
  public final android.widget.TextView itemHomeFavoriteTitle;

  /**
   * Written by the subclass's setData. getData returns it unchanged, null before any item is set.
   */
  @Bindable
  protected com.is.android.views.home.bottomsheet.adapter.HomeItem.UnsetFavorite mData;

  /**
   * The superclass uses _localFieldCount as the number of observable fields it tracks.
   */
  protected ItemHomeBottomSheetUnsetFavoriteBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, androidx.appcompat.widget.AppCompatImageButton add, androidx.appcompat.widget.AppCompatImageView appCompatImageView, androidx.constraintlayout.widget.ConstraintLayout itemContainer, android.widget.TextView itemHomeFavoriteTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.appCompatImageView = appCompatImageView;
    this.itemContainer = itemContainer;
    this.itemHomeFavoriteTitle = itemHomeFavoriteTitle;
  }

  /**
   * The concrete subclass stores the item and decides how the view update is scheduled.
   */
  public abstract void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.UnsetFavorite data);

  @Nullable
  public com.is.android.views.home.bottomsheet.adapter.HomeItem.UnsetFavorite getData() {
    return mData;
  }

  /**
   * The row is attached to root only when attachToRoot is true; root may be null.
   */
  @NonNull
  public static ItemHomeBottomSheetUnsetFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetUnsetFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because DataBindingUtil returns the binding created for this layout.
    return (ItemHomeBottomSheetUnsetFavoriteBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_unset_favorite, root, attachToRoot, bindingComponent);
  }

  /**
   * Returns a row with no parent, which the caller must add to a hierarchy.
   */
  @NonNull
  public static ItemHomeBottomSheetUnsetFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetUnsetFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent means no container layout params are applied during inflation.
    return (ItemHomeBottomSheetUnsetFavoriteBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_unset_favorite, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from this layout instead of creating a new one.
   */
  public static ItemHomeBottomSheetUnsetFavoriteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeBottomSheetUnsetFavoriteBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on view having been inflated from item_home_bottom_sheet_unset_favorite.
    return (ItemHomeBottomSheetUnsetFavoriteBinding)bind(bindingComponent, view, R.layout.item_home_bottom_sheet_unset_favorite);
  }
}
