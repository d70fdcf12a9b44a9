/*
 * Declares the six view fields of the point-of-sale detail card and the entry points that create
 * its binding from layout around_me_bottom_sheet_detail_point_of_sale. Unlike the park cards it
 * has no capacity view. The inflate overloads go through DataBindingUtil, and the bind overloads
 * wrap a view already inflated from that layout. Overloads without a component use
 * DataBindingUtil's default component. A concrete subclass implements setData to store the item in
 * mData and schedule the pass that writes it to the views.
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

public abstract class AroundMeBottomSheetDetailPointOfSaleBinding extends ViewDataBinding {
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
  protected AroundMeItem.Result.PointOfSale mData;

  /**
   * Subclasses pass the views already cast from their mapped array, together with the count of
   * observable fields they watch.
   */
  protected AroundMeBottomSheetDetailPointOfSaleBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView cardView, ConstraintLayout constraintLayout,
      TextView description, TextView distance, AppCompatImageView icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.constraintLayout = constraintLayout;
    this.description = description;
    this.distance = distance;
    this.icon = icon;
    this.title = title;
  }

  public abstract void setData(@Nullable AroundMeItem.Result.PointOfSale data);

  @Nullable
  public AroundMeItem.Result.PointOfSale getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetDetailPointOfSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailPointOfSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // A non-null root with attachToRoot false lets the parent supply layout params without adding
    // the view.
    return DataBindingUtil.<AroundMeBottomSheetDetailPointOfSaleBinding>inflate(inflater, R.layout.around_me_bottom_sheet_detail_point_of_sale, root, attachToRoot, component);
  }

  @NonNull
  public static AroundMeBottomSheetDetailPointOfSaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailPointOfSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root's layout params are not applied until the view is added to a
    // container.
    return DataBindingUtil.<AroundMeBottomSheetDetailPointOfSaleBinding>inflate(inflater, R.layout.around_me_bottom_sheet_detail_point_of_sale, null, false, component);
  }

  public static AroundMeBottomSheetDetailPointOfSaleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetDetailPointOfSaleBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must have been inflated from this layout for the cast to this binding type to hold.
    return (AroundMeBottomSheetDetailPointOfSaleBinding)bind(component, view, R.layout.around_me_bottom_sheet_detail_point_of_sale);
  }
}
