/*
 * Abstract view binding for the car-sharing station detail card: it keeps final references to
 * seven views, including a vehicles text view, plus the station item shown. Each static inflate
 * overload forwards with defaults (the default component, a null parent, not attached) until one
 * call inflates R.layout.around_me_bottom_sheet_detail_car_sharing_station through
 * DataBindingUtil, and the result is cast to this type. The bind overloads wrap a view that is
 * already inflated, and subclasses write the station's values into the views through setData.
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

public abstract class AroundMeBottomSheetDetailCarSharingStationBinding extends ViewDataBinding {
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

  @NonNull
  public final TextView vehicles;

  /**
   * Holds the station most recently passed to setData; it is null until then, and getData returns
   * it unchanged.
   */
  @Bindable
  protected AroundMeItem.Result.CarSharingStation mData;

  /**
   * Subclasses pass views they have already found in the tree, and the final fields keep that set
   * fixed for the binding's life.
   */
  protected AroundMeBottomSheetDetailCarSharingStationBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView cardView, ConstraintLayout constraintLayout,
      TextView description, TextView distance, AppCompatImageView icon, TextView title,
      TextView vehicles) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.constraintLayout = constraintLayout;
    this.description = description;
    this.distance = distance;
    this.icon = icon;
    this.title = title;
    this.vehicles = vehicles;
  }

  /**
   * A subclass must store the item and schedule the view writes; the parameter is marked Nullable,
   * so null must be handled.
   */
  public abstract void setData(@Nullable AroundMeItem.Result.CarSharingStation data);

  @Nullable
  public AroundMeItem.Result.CarSharingStation getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetDetailCarSharingStationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailCarSharingStationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static AroundMeBottomSheetDetailCarSharingStationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All other inflate overloads forward here; the component chosen decides which binding adapters
   * are used.
   */
  @NonNull
  public static AroundMeBottomSheetDetailCarSharingStationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    return (AroundMeBottomSheetDetailCarSharingStationBinding)DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_detail_car_sharing_station, parent, attachToParent, component);
  }

  public static AroundMeBottomSheetDetailCarSharingStationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view already inflated from this layout, using the given component or the default from
   * the one-argument overload.
   */
  public static AroundMeBottomSheetDetailCarSharingStationBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (AroundMeBottomSheetDetailCarSharingStationBinding)bind(component, view, R.layout.around_me_bottom_sheet_detail_car_sharing_station);
  }
}
