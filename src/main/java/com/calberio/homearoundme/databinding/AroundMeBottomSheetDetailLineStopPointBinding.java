/*
 * Holds typed references to the views of the stop-point detail card, together with the bindable
 * clustered stop point, and gives static ways to inflate that layout or bind to it. The overloads
 * without a component fill in DataBindingUtil's default component and forward to the one that does
 * the work, whose result is cast to this type. A subclass receives the views through the
 * constructor and implements setData.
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
 * View handles for around_me_bottom_sheet_detail_line_stop_point: the detail card of the selected stop, with the lines serving it.
 */
public abstract class AroundMeBottomSheetDetailLineStopPointBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor and never reassigned, so the references stay valid for the
   * life of the binding.
   */
  @NonNull
  public final com.google.android.material.card.MaterialCardView cardView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

  @NonNull
  public final android.widget.TextView distance;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView icon;

  /**
   * No binding expression writes to this container; callers fill it themselves.
   */
  @NonNull
  public final org.apmem.tools.layouts.FlowLayout lines;

  @NonNull
  public final android.widget.TextView title;

  /**
   * Set only through the subclass's setData; it is null until then, and getData returns it as
   * stored.
   */
  @Bindable
  protected com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.ClusteredLineStopPoint mData;

  /**
   * The subclass passes 0 local fields because it watches no observables.
   */
  protected AroundMeBottomSheetDetailLineStopPointBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, com.google.android.material.card.MaterialCardView cardView, androidx.constraintlayout.widget.ConstraintLayout constraintLayout, android.widget.TextView distance, androidx.appcompat.widget.AppCompatImageView icon, org.apmem.tools.layouts.FlowLayout lines, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.constraintLayout = constraintLayout;
    this.distance = distance;
    this.icon = icon;
    this.lines = lines;
    this.title = title;
  }

  public abstract void setData(@Nullable com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.ClusteredLineStopPoint data);

  @Nullable
  public com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.ClusteredLineStopPoint getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetDetailLineStopPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component when the caller gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailLineStopPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false, root still supplies layout params but the view is not added to it.
    return (AroundMeBottomSheetDetailLineStopPointBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_detail_line_stop_point, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AroundMeBottomSheetDetailLineStopPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailLineStopPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent, the layout params of the layout's root element are dropped by the inflater.
    return (AroundMeBottomSheetDetailLineStopPointBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_detail_line_stop_point, null, false, bindingComponent);
  }

  public static AroundMeBottomSheetDetailLineStopPointBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetDetailLineStopPointBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view that is already inflated; the cast assumes the view came from this layout.
    return (AroundMeBottomSheetDetailLineStopPointBinding)bind(bindingComponent, view, R.layout.around_me_bottom_sheet_detail_line_stop_point);
  }
}
