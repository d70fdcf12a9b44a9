/*
 * Exposes the two views of a single line badge, an image for a custom icon and a text view for the
 * line number, together with the Line they show. Instances come from the inflate overloads, which
 * inflate this layout through DataBindingUtil, or from bind on an existing view. In both cases the
 * object is the layout's concrete subclass, and setLine gives it the Line to show on the next
 * pass.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calberio.homearoundme.R;
import com.calberio.homearoundme.data.proximity.model.AroundMeItem;

public abstract class AroundMeBottomSheetItemLineStopPointLinesBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView lineCustomIcon;

  @NonNull
  public final AppCompatTextView lineIcon;

  /**
   * The last Line passed to setLine; getLine returns it as is, and it is null until set.
   */
  @Bindable
  protected AroundMeItem.Result.Line mLine;

  /**
   * Only these two views are public fields; the subclass keeps the root container itself.
   */
  protected AroundMeBottomSheetItemLineStopPointLinesBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, AppCompatImageView lineCustomIcon,
      AppCompatTextView lineIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineCustomIcon = lineCustomIcon;
    this.lineIcon = lineIcon;
  }

  public abstract void setLine(@Nullable AroundMeItem.Result.Line line);

  @Nullable
  public AroundMeItem.Result.Line getLine() {
    return mLine;
  }

  @NonNull
  public static AroundMeBottomSheetItemLineStopPointLinesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemLineStopPointLinesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflated with no parent and left detached, so the returned root must be added to a container
    // before it is shown.
    return DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_item_line_stop_point_lines, null, false, bindingComponent);
  }

  @NonNull
  public static AroundMeBottomSheetItemLineStopPointLinesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemLineStopPointLinesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_item_line_stop_point_lines, root, attachToRoot, bindingComponent);
  }

  public static AroundMeBottomSheetItemLineStopPointLinesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetItemLineStopPointLinesBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Returns the binding for a view that already carries this layout's tags; the cast relies on
    // the layout id mapping to this type.
    return (AroundMeBottomSheetItemLineStopPointLinesBinding)bind(bindingComponent, view, R.layout.around_me_bottom_sheet_item_line_stop_point_lines);
  }
}
