/*
 * Holds the two views of a single line's button in the stop-point card, one image button and one
 * material button, along with the bindable line. Static factories inflate this layout or bind to
 * an existing view. The overloads without a component pass DataBindingUtil's default component to
 * the working overload and cast its result to this type. A subclass stores the line through
 * setLine.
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
 * View handles for around_me_bottom_sheet_detail_line_stop_point_lines: the button of one line serving the stop.
 */
public abstract class AroundMeBottomSheetDetailLineStopPointLinesBinding extends ViewDataBinding {
  /**
   * Both view references are final and come in through the constructor.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageButton lineCustomIcon;

  @NonNull
  public final com.google.android.material.button.MaterialButton lineIcon;

  /**
   * Read back by getLine; it is null until setLine has been called.
   */
  @Bindable
  protected com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Line mLine;

  /**
   * _localFieldCount is how many observables the subclass watches.
   */
  protected AroundMeBottomSheetDetailLineStopPointLinesBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, androidx.appcompat.widget.AppCompatImageButton lineCustomIcon, com.google.android.material.button.MaterialButton lineIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineCustomIcon = lineCustomIcon;
    this.lineIcon = lineIcon;
  }

  public abstract void setLine(@Nullable com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Line line);

  @Nullable
  public com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Line getLine() {
    return mLine;
  }

  @NonNull
  public static AroundMeBottomSheetDetailLineStopPointLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailLineStopPointLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The root may be null; with attachToRoot true, the inflated view is added to it.
    return (AroundMeBottomSheetDetailLineStopPointLinesBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_detail_line_stop_point_lines, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AroundMeBottomSheetDetailLineStopPointLinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailLineStopPointLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and no attachment, so the inflater ignores the layout params on the layout's root
    // element.
    return (AroundMeBottomSheetDetailLineStopPointLinesBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_detail_line_stop_point_lines, null, false, bindingComponent);
  }

  public static AroundMeBottomSheetDetailLineStopPointLinesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetDetailLineStopPointLinesBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The result is cast to this type, which assumes the view belongs to this layout.
    return (AroundMeBottomSheetDetailLineStopPointLinesBinding)bind(bindingComponent, view, R.layout.around_me_bottom_sheet_detail_line_stop_point_lines);
  }
}
