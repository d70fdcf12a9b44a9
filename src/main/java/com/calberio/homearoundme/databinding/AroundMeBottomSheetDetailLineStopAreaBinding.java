/*
 * Holds typed references to the views of the stop-area detail card, together with the bindable
 * stop area, and offers static factories that inflate that layout or bind to it. Each factory
 * without a component passes DataBindingUtil's default component on to the overload that does the
 * work. That overload returns the concrete binding built for this layout, cast to this type. A
 * subclass fills the view fields once through the constructor and implements setData.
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
 * View handles for around_me_bottom_sheet_detail_line_stop_area: the detail card of the selected stop, with the lines serving it.
 */
public abstract class AroundMeBottomSheetDetailLineStopAreaBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.card.MaterialCardView cardView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

  @NonNull
  public final android.widget.TextView description;

  @NonNull
  public final android.widget.TextView distance;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView icon;

  /**
   * Captured for outside code; the subclass's executeBindings never writes to this container.
   */
  @NonNull
  public final org.apmem.tools.layouts.FlowLayout lines;

  @NonNull
  public final android.widget.TextView title;

  /**
   * Written only by the subclass's setData; it stays null until setData is first called, and
   * getData returns it unchanged.
   */
  @Bindable
  protected com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.StopArea mData;

  /**
   * _localFieldCount is the number of observables the subclass tracks; the shown subclass passes
   * 0.
   */
  protected AroundMeBottomSheetDetailLineStopAreaBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, com.google.android.material.card.MaterialCardView cardView, androidx.constraintlayout.widget.ConstraintLayout constraintLayout, android.widget.TextView description, android.widget.TextView distance, androidx.appcompat.widget.AppCompatImageView icon, org.apmem.tools.layouts.FlowLayout lines, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.constraintLayout = constraintLayout;
    this.description = description;
    this.distance = distance;
    this.icon = icon;
    this.lines = lines;
    this.title = title;
  }

  public abstract void setData(@Nullable com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.StopArea data);

  @Nullable
  public com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.StopArea getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetDetailLineStopAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the process-wide default component in place of an explicit one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailLineStopAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // A non-null root supplies the layout params for the inflated root; with attachToRoot true,
    // the view is also added to it.
    return (AroundMeBottomSheetDetailLineStopAreaBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_detail_line_stop_area, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AroundMeBottomSheetDetailLineStopAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailLineStopAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, so the layout params declared on the layout's
    // root element are not applied.
    return (AroundMeBottomSheetDetailLineStopAreaBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_detail_line_stop_area, null, false, bindingComponent);
  }

  public static AroundMeBottomSheetDetailLineStopAreaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetDetailLineStopAreaBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast assumes the view was inflated from this layout.
    return (AroundMeBottomSheetDetailLineStopAreaBinding)bind(bindingComponent, view, R.layout.around_me_bottom_sheet_detail_line_stop_area);
  }
}
