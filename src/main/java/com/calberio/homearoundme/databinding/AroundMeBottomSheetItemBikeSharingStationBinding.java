/*
 * Declares the typed view handles and the data slot for one bike sharing station list item, along
 * with the static factories that create the binding. The factories either inflate the item layout
 * or attach a binding to a view already inflated from it. The concrete subclass implements setData
 * and fills the views from the station. This class only remembers the last station set so getData
 * can return it. The inflate and bind overloads without a component argument delegate to the ones
 * that take a DataBindingComponent.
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
 * View handles for around_me_bottom_sheet_item_bike_sharing_station: one bike sharing station with its bikes and free stands.
 */
public abstract class AroundMeBottomSheetItemBikeSharingStationBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView bikes;

  @NonNull
  public final com.google.android.material.card.MaterialCardView cardView;

  @NonNull
  public final android.widget.TextView description;

  @NonNull
  public final android.widget.TextView distance;

  @NonNull
  public final androidx.constraintlayout.widget.Barrier distanceBarrier;

  @NonNull
  public final android.view.View divider;

  @NonNull
  public final androidx.constraintlayout.widget.Barrier dividerBarrier;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView icon;

  @NonNull
  public final android.widget.TextView stands;

  @NonNull
  public final android.widget.TextView title;

  /**
   * Holds the last station passed to setData, and is null until the first call. Reading it does
   * not reflect what the views currently show if a rebind is still pending.
   */
  @Bindable
  protected com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.BikeSharingStation mData;

  /**
   * Takes ten view handles in alphabetical order of their names. The subclass must pass them in
   * this order, each already cast to its widget type. _localFieldCount is the number of observable
   * fields the binding watches.
   */
  protected AroundMeBottomSheetItemBikeSharingStationBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, android.widget.TextView bikes, com.google.android.material.card.MaterialCardView cardView, android.widget.TextView description, android.widget.TextView distance, androidx.constraintlayout.widget.Barrier distanceBarrier, android.view.View divider, androidx.constraintlayout.widget.Barrier dividerBarrier, androidx.appcompat.widget.AppCompatImageView icon, android.widget.TextView stands, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bikes = bikes;
    this.cardView = cardView;
    this.description = description;
    this.distance = distance;
    this.distanceBarrier = distanceBarrier;
    this.divider = divider;
    this.dividerBarrier = dividerBarrier;
    this.icon = icon;
    this.stands = stands;
    this.title = title;
  }

  /**
   * The subclass stores the station, marks it dirty and requests a rebind, so the views change on
   * a later binding pass rather than during this call.
   */
  public abstract void setData(@Nullable com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.BikeSharingStation data);

  /**
   * Returns what setData last stored, without reading anything back from the views.
   */
  @Nullable
  public com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.BikeSharingStation getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetItemBikeSharingStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent registered with DataBindingUtil, so any custom
    // adapters set there also apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemBikeSharingStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because this layout resource maps to this binding type. attachToRoot decides
    // whether the inflated card is added to root or only sized against it.
    return (AroundMeBottomSheetItemBikeSharingStationBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_item_bike_sharing_station, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AroundMeBottomSheetItemBikeSharingStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemBikeSharingStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent and attachToRoot false, the card is returned detached, and its root layout
    // parameters are not resolved against any parent.
    return (AroundMeBottomSheetItemBikeSharingStationBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_item_bike_sharing_station, null, false, bindingComponent);
  }

  public static AroundMeBottomSheetItemBikeSharingStationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetItemBikeSharingStationBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from this layout. The layout id lets the library match the
    // view to this binding type.
    return (AroundMeBottomSheetItemBikeSharingStationBinding)bind(bindingComponent, view, R.layout.around_me_bottom_sheet_item_bike_sharing_station);
  }
}
