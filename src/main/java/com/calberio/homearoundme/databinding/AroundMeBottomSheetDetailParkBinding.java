/*
 * Declares the view fields of the park detail card and the entry points that create its binding
 * from layout around_me_bottom_sheet_detail_park. The inflate overloads build that layout through
 * DataBindingUtil, and the bind overloads wrap a view already inflated from it. Overloads without
 * a component pass DataBindingUtil's default component. The concrete subclass implements setData,
 * which stores the Park in mData and schedules the pass that writes it onto these views.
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

public abstract class AroundMeBottomSheetDetailParkBinding extends ViewDataBinding {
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
  protected AroundMeItem.Result.Park mData;

  /**
   * The subclass passes the views already cast from its mapped array, together with the number of
   * observable fields it watches.
   */
  protected AroundMeBottomSheetDetailParkBinding(DataBindingComponent _bindingComponent, View _root,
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

  public abstract void setData(@Nullable AroundMeItem.Result.Park data);

  @Nullable
  public AroundMeItem.Result.Park getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetDetailParkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false supplies layout params without adding the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailParkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<AroundMeBottomSheetDetailParkBinding>inflate(inflater, R.layout.around_me_bottom_sheet_detail_park, root, attachToRoot, component);
  }

  @NonNull
  public static AroundMeBottomSheetDetailParkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailParkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root's layout params are not applied until the view is placed in a
    // container.
    return DataBindingUtil.<AroundMeBottomSheetDetailParkBinding>inflate(inflater, R.layout.around_me_bottom_sheet_detail_park, null, false, component);
  }

  public static AroundMeBottomSheetDetailParkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetDetailParkBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must come from this same layout for the cast to this type to hold.
    return (AroundMeBottomSheetDetailParkBinding)bind(component, view, R.layout.around_me_bottom_sheet_detail_park);
  }
}
