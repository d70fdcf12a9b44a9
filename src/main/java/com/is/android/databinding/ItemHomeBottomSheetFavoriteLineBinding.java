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
 * View handles for item_home_bottom_sheet_favorite_line; the row is filled by FavoriteLineDelegateBinder.
 */
public abstract class ItemHomeBottomSheetFavoriteLineBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout disruptionsLayout;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout itemContainer;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout lineDisruptionView;

  @NonNull
  public final com.is.android.components.drawable.line.LineIconViewV2 lineIconView;

  @NonNull
  public final com.is.android.components.view.ModeIconView modeIconView;

  @NonNull
  public final android.widget.TextView stopName;

  @Bindable
  protected com.is.android.views.home.bottomsheet.adapter.HomeItem.FavoriteLine mData;

  protected ItemHomeBottomSheetFavoriteLineBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, android.widget.LinearLayout disruptionsLayout, androidx.constraintlayout.widget.ConstraintLayout itemContainer, androidx.constraintlayout.widget.ConstraintLayout lineDisruptionView, com.is.android.components.drawable.line.LineIconViewV2 lineIconView, com.is.android.components.view.ModeIconView modeIconView, android.widget.TextView stopName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.disruptionsLayout = disruptionsLayout;
    this.itemContainer = itemContainer;
    this.lineDisruptionView = lineDisruptionView;
    this.lineIconView = lineIconView;
    this.modeIconView = modeIconView;
    this.stopName = stopName;
  }

  public abstract void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.FavoriteLine data);

  @Nullable
  public com.is.android.views.home.bottomsheet.adapter.HomeItem.FavoriteLine getData() {
    return mData;
  }

  @NonNull
  public static ItemHomeBottomSheetFavoriteLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetFavoriteLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ItemHomeBottomSheetFavoriteLineBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_favorite_line, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemHomeBottomSheetFavoriteLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetFavoriteLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (ItemHomeBottomSheetFavoriteLineBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_favorite_line, null, false, bindingComponent);
  }

  public static ItemHomeBottomSheetFavoriteLineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeBottomSheetFavoriteLineBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ItemHomeBottomSheetFavoriteLineBinding)bind(bindingComponent, view, R.layout.item_home_bottom_sheet_favorite_line);
  }
}
