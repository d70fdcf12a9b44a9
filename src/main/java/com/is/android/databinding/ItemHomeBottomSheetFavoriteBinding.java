/*
 * Declares the typed binding for the item_home_bottom_sheet_favorite layout, exposing an image, a
 * container, a text view, an image button and a bindable HomeItem.Favorite. The static factories
 * inflate that layout or wrap an existing view. Each one ends in DataBindingUtil or
 * ViewDataBinding.bind with the same layout id and a cast to this type. Views are fixed at
 * construction. The favorite is read through getData and written through an abstract setData,
 * whose subclass controls the refresh.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.android.R;
import com.is.android.views.home.bottomsheet.adapter.HomeItem;

public abstract class ItemHomeBottomSheetFavoriteBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final ConstraintLayout itemContainer;

  @NonNull
  public final TextView itemHomeFavoriteFrom;

  @NonNull
  public final AppCompatImageButton more;

  /**
   * Favorite item for this row, null until setData stores one.
   */
  @Bindable
  protected HomeItem.Favorite mData;

  /**
   * Stores the four views in parameter order after the parent has the component, root and field
   * count. The types all differ, so a swapped argument would fail to compile.
   */
  protected ItemHomeBottomSheetFavoriteBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView appCompatImageView, ConstraintLayout itemContainer,
      TextView itemHomeFavoriteFrom, AppCompatImageButton more) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatImageView = appCompatImageView;
    this.itemContainer = itemContainer;
    this.itemHomeFavoriteFrom = itemHomeFavoriteFrom;
    this.more = more;
  }

  /**
   * Implementations store the favorite and decide how the views are updated.
   */
  public abstract void setData(@Nullable HomeItem.Favorite data);

  @Nullable
  public HomeItem.Favorite getData() {
    return mData;
  }

  @NonNull
  public static ItemHomeBottomSheetFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because the library builds the binding registered for this layout id. With
    // attachToRoot false, root only supplies layout params.
    return (ItemHomeBottomSheetFavoriteBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_favorite, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemHomeBottomSheetFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching.
    return (ItemHomeBottomSheetFavoriteBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_favorite, null, false, bindingComponent);
  }

  public static ItemHomeBottomSheetFavoriteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeBottomSheetFavoriteBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from item_home_bottom_sheet_favorite instead of inflating
    // again.
    return (ItemHomeBottomSheetFavoriteBinding)bind(bindingComponent, view, R.layout.item_home_bottom_sheet_favorite);
  }
}
