/*
 * Exposes the point-of-sale bottom-sheet item: a card root holding title, description and distance
 * texts, an icon, a divider with its barrier, and the bound point-of-sale result in mData. A
 * caller obtains an instance from an inflate overload or by calling bind on an existing view.
 * DataBindingUtil then returns the concrete subclass tied to this layout id. That subclass's
 * constructor fills the view fields, and its setData stores the result and schedules a binding
 * pass.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.calberio.homearoundme.R;
import com.calberio.homearoundme.data.proximity.model.AroundMeItem;

public abstract class AroundMeBottomSheetItemPointOfSaleBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView distance;

  @NonNull
  public final View divider;

  @NonNull
  public final Barrier dividerBarrier;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView title;

  /**
   * Bindable data read during the binding pass; it stays null until setData is called.
   */
  @Bindable
  protected AroundMeItem.Result.PointOfSale mData;

  /**
   * Receives the views already located in the inflated hierarchy; the local field count sets how
   * many observable fields the base class tracks.
   */
  protected AroundMeBottomSheetItemPointOfSaleBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView cardView, TextView description, TextView distance,
      View divider, Barrier dividerBarrier, AppCompatImageView icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.description = description;
    this.distance = distance;
    this.divider = divider;
    this.dividerBarrier = dividerBarrier;
    this.icon = icon;
    this.title = title;
  }

  /**
   * The subclass decides how the value is stored and when the views refresh.
   */
  public abstract void setData(@Nullable AroundMeItem.Result.PointOfSale data);

  @Nullable
  public AroundMeItem.Result.PointOfSale getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetItemPointOfSaleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes on whatever component DataBindingUtil currently holds as its default, which may be
    // null.
    return AroundMeBottomSheetItemPointOfSaleBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemPointOfSaleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // Inflates the point-of-sale item layout and returns the binding DataBindingUtil creates for
    // it.
    return DataBindingUtil.<AroundMeBottomSheetItemPointOfSaleBinding>inflate(inflater, R.layout.around_me_bottom_sheet_item_point_of_sale, root, attachToRoot, component);
  }

  @NonNull
  public static AroundMeBottomSheetItemPointOfSaleBinding inflate(@NonNull LayoutInflater inflater) {
    return AroundMeBottomSheetItemPointOfSaleBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemPointOfSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Since there is no parent and no attaching, the root comes back detached and without layout
    // params taken from a parent.
    return DataBindingUtil.<AroundMeBottomSheetItemPointOfSaleBinding>inflate(inflater, R.layout.around_me_bottom_sheet_item_point_of_sale, null, false, component);
  }

  public static AroundMeBottomSheetItemPointOfSaleBinding bind(@NonNull View view) {
    return AroundMeBottomSheetItemPointOfSaleBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetItemPointOfSaleBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Finds or creates the binding for a view inflated from this layout and casts it to this type.
    return (AroundMeBottomSheetItemPointOfSaleBinding)bind(component, view, R.layout.around_me_bottom_sheet_item_point_of_sale);
  }
}
