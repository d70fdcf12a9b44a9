/*
 * Gives typed access to the clustered stop-point row's views and to the ClusteredLineStopPoint it
 * displays. Rows come from the inflate overloads, which go through DataBindingUtil with this
 * layout resource. When the view already exists, the bind overloads wrap it instead. The object
 * returned is the concrete subclass registered for the layout, and a value given to setData shows
 * up on that subclass's next binding pass.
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

import org.apmem.tools.layouts.FlowLayout;

public abstract class AroundMeBottomSheetItemLineStopPointBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView distance;

  @NonNull
  public final View divider;

  @NonNull
  public final Barrier dividerBarrier;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final FlowLayout lines;

  @NonNull
  public final TextView title;

  /**
   * Holds the last value passed to setData; getData returns it as is, and it is null before any
   * call.
   */
  @Bindable
  protected AroundMeItem.Result.ClusteredLineStopPoint mData;

  /**
   * The lines container, the divider and the barrier are stored alongside the other views, but in
   * the subclass only the card, icon, title and distance receive bound values.
   */
  protected AroundMeBottomSheetItemLineStopPointBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView cardView, TextView distance, View divider,
      Barrier dividerBarrier, AppCompatImageView icon, FlowLayout lines, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.distance = distance;
    this.divider = divider;
    this.dividerBarrier = dividerBarrier;
    this.icon = icon;
    this.lines = lines;
    this.title = title;
  }

  public abstract void setData(@Nullable AroundMeItem.Result.ClusteredLineStopPoint data);

  @Nullable
  public AroundMeItem.Result.ClusteredLineStopPoint getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetItemLineStopPointBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The overloads that take no component fall back to DataBindingUtil's default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemLineStopPointBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_item_line_stop_point, null, false, bindingComponent);
  }

  @NonNull
  public static AroundMeBottomSheetItemLineStopPointBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemLineStopPointBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false, the root is still used to build layout params for the row's top
    // view, and the row is not added to it.
    return DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_item_line_stop_point, root, attachToRoot, bindingComponent);
  }

  public static AroundMeBottomSheetItemLineStopPointBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetItemLineStopPointBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (AroundMeBottomSheetItemLineStopPointBinding)bind(bindingComponent, view, R.layout.around_me_bottom_sheet_item_line_stop_point);
  }
}
