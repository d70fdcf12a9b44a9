/*
 * Declares the view fields of the park-and-ride detail card and the entry points that create its
 * binding. The inflate overloads build the layout around_me_bottom_sheet_detail_park_and_ride
 * through DataBindingUtil. The bind overloads attach to a view already inflated from that layout.
 * Overloads without a component pass DataBindingUtil's default component. The concrete subclass
 * fills the view fields from its constructor and implements setData, which stores the item in
 * mData and schedules the rebind that copies its values onto these views.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.calberio.homearoundme.R;
import com.calberio.homearoundme.data.proximity.model.AroundMeItem;

public abstract class AroundMeBottomSheetDetailParkAndRideBinding extends ViewDataBinding {
  @NonNull
  public final TextView capacity;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView distance;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView title;

  @Bindable
  protected AroundMeItem.Result.ParkAndRide mData;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass watches. The
   * views arrive already cast from the subclass's mapped view array.
   */
  protected AroundMeBottomSheetDetailParkAndRideBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView capacity, MaterialCardView cardView,
      ConstraintLayout constraintLayout, TextView description, TextView distance,
      AppCompatImageView icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.capacity = capacity;
    this.cardView = cardView;
    this.constraintLayout = constraintLayout;
    this.description = description;
    this.distance = distance;
    this.icon = icon;
    this.title = title;
  }

  public abstract void setData(@Nullable AroundMeItem.Result.ParkAndRide data);

  @Nullable
  public AroundMeItem.Result.ParkAndRide getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetDetailParkAndRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false lets the parent supply layout params without adding
    // the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailParkAndRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<AroundMeBottomSheetDetailParkAndRideBinding>inflate(inflater, R.layout.around_me_bottom_sheet_detail_park_and_ride, root, attachToRoot, component);
  }

  @NonNull
  public static AroundMeBottomSheetDetailParkAndRideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailParkAndRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root element's layout params are not applied until the view is added to
    // a container.
    return DataBindingUtil.<AroundMeBottomSheetDetailParkAndRideBinding>inflate(inflater, R.layout.around_me_bottom_sheet_detail_park_and_ride, null, false, component);
  }

  public static AroundMeBottomSheetDetailParkAndRideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetDetailParkAndRideBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must have been inflated from this same layout for the cast to this type to hold.
    return (AroundMeBottomSheetDetailParkAndRideBinding)bind(component, view, R.layout.around_me_bottom_sheet_detail_park_and_ride);
  }
}
