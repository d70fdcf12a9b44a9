/*
 * Abstract view binding for the bike-sharing station detail card: it keeps final references to
 * nine views, including a Barrier used in layout, and the station item shown. The static inflate
 * overloads supply defaults step by step (the default component, no parent, not attached) and pass
 * them on, so all of them end in one DataBindingUtil call that inflates
 * R.layout.around_me_bottom_sheet_detail_bike_sharing_station. The bind overloads attach a binding
 * to a view that is already inflated. Writing the item's values into the views is left to the
 * subclass through setData.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.calberio.homearoundme.R;
import com.calberio.homearoundme.data.proximity.model.AroundMeItem;

public abstract class AroundMeBottomSheetDetailBikeSharingStationBinding extends ViewDataBinding {
  @NonNull
  public final TextView bikes;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView distance;

  @NonNull
  public final Barrier distanceBarrier;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView stands;

  @NonNull
  public final TextView title;

  /**
   * Holds the station set most recently through setData; it stays null until then, and getData
   * returns it unchanged.
   */
  @Bindable
  protected AroundMeItem.Result.BikeSharingStation mData;

  /**
   * Receives the views after the subclass has found them in the tree; the constructor only stores
   * them and reads no data.
   */
  protected AroundMeBottomSheetDetailBikeSharingStationBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, TextView bikes, MaterialCardView cardView,
      ConstraintLayout constraintLayout, TextView description, TextView distance,
      Barrier distanceBarrier, AppCompatImageView icon, TextView stands, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bikes = bikes;
    this.cardView = cardView;
    this.constraintLayout = constraintLayout;
    this.description = description;
    this.distance = distance;
    this.distanceBarrier = distanceBarrier;
    this.icon = icon;
    this.stands = stands;
    this.title = title;
  }

  /**
   * Implementations must keep the item and mark the binding for rebind; a null station is allowed
   * and leaves every count at zero in the subclass shown.
   */
  public abstract void setData(@Nullable AroundMeItem.Result.BikeSharingStation data);

  @Nullable
  public AroundMeItem.Result.BikeSharingStation getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetDetailBikeSharingStationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailBikeSharingStationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static AroundMeBottomSheetDetailBikeSharingStationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This is the only inflate overload that touches the layout resource; the other three forward
   * their arguments here with defaults filled in.
   */
  @NonNull
  public static AroundMeBottomSheetDetailBikeSharingStationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    return (AroundMeBottomSheetDetailBikeSharingStationBinding)DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_detail_bike_sharing_station, parent, attachToParent, component);
  }

  public static AroundMeBottomSheetDetailBikeSharingStationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses the given component for binding adapters, or the default component when reached from the
   * one-argument overload.
   */
  public static AroundMeBottomSheetDetailBikeSharingStationBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (AroundMeBottomSheetDetailBikeSharingStationBinding)bind(component, view, R.layout.around_me_bottom_sheet_detail_bike_sharing_station);
  }
}
