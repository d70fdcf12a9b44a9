/*
 * Exposes the park-and-ride bottom-sheet item: a card root holding title, description and distance
 * texts, an icon, a divider with its barrier, and the bound park-and-ride result in mData. Callers
 * get an instance from an inflate overload or from bind on an existing view. DataBindingUtil
 * returns the concrete subclass for this layout id, and its constructor fills the view fields.
 * Setting data through setData marks the binding dirty. The next binding pass then writes the
 * result's name, capacity and distance into the three texts.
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

public abstract class AroundMeBottomSheetItemParkAndRideBinding extends ViewDataBinding {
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
   * Read by the binding pass; while it is null, the title receives null and the capacity and
   * distance adapters receive 0.
   */
  @Bindable
  protected AroundMeItem.Result.ParkAndRide mData;

  /**
   * Receives views already found in the inflated hierarchy; the count is the number of observable
   * fields the base class tracks.
   */
  protected AroundMeBottomSheetItemParkAndRideBinding(DataBindingComponent _bindingComponent, View _root,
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
   * The subclass stores the value, flags it dirty and schedules a rebind, so the views change on
   * the next pass rather than at once.
   */
  public abstract void setData(@Nullable AroundMeItem.Result.ParkAndRide data);

  @Nullable
  public AroundMeItem.Result.ParkAndRide getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetItemParkAndRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return AroundMeBottomSheetItemParkAndRideBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemParkAndRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Inflates the park-and-ride item layout and returns its binding from DataBindingUtil.
    return DataBindingUtil.<AroundMeBottomSheetItemParkAndRideBinding>inflate(inflater, R.layout.around_me_bottom_sheet_item_park_and_ride, root, attachToRoot, component);
  }

  @NonNull
  public static AroundMeBottomSheetItemParkAndRideBinding inflate(@NonNull LayoutInflater inflater) {
    return AroundMeBottomSheetItemParkAndRideBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemParkAndRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent and no attach, the root comes back detached and without layout params taken
    // from a parent.
    return DataBindingUtil.<AroundMeBottomSheetItemParkAndRideBinding>inflate(inflater, R.layout.around_me_bottom_sheet_item_park_and_ride, null, false, component);
  }

  public static AroundMeBottomSheetItemParkAndRideBinding bind(@NonNull View view) {
    return AroundMeBottomSheetItemParkAndRideBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetItemParkAndRideBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Finds or creates the binding for a view inflated from this layout and casts it to this type.
    return (AroundMeBottomSheetItemParkAndRideBinding)bind(component, view, R.layout.around_me_bottom_sheet_item_park_and_ride);
  }
}
