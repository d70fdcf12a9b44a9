/*
 * Exposes the park bottom-sheet item: a card root holding title, description and distance texts,
 * an icon, a divider with its barrier, and the bound park result in mData. Instances come from an
 * inflate overload or from bind on an existing view. DataBindingUtil returns the concrete subclass
 * registered for this layout id, and that constructor fills the view fields. A later setData marks
 * the binding dirty, and the following pass copies the park's name, capacity and distance into the
 * texts.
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

public abstract class AroundMeBottomSheetItemParkBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView distance;

  @NonNull
  public final View divider;

  @NonNull
  public final Barrier dividerBarrier;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView title;

  /**
   * Read by the binding pass; while it is null, the title receives null and capacity and distance
   * are passed as 0.
   */
  @Bindable
  protected AroundMeItem.Result.Park mData;

  /**
   * Receives views already found in the inflated hierarchy; the count tells the base class how
   * many observable fields it tracks.
   */
  protected AroundMeBottomSheetItemParkBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView cardView, TextView description, TextView distance,
      View divider, Barrier dividerBarrier, AppCompatImageView icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.description = description;
    this.distance = distance;
    this.divider = divider;
    this.dividerBarrier = dividerBarrier;
    this.icon = icon;
    this.title = title;
  }

  /**
   * The subclass stores the park, sets its dirty bit and requests a rebind, so the views update on
   * the next pass.
   */
  public abstract void setData(@Nullable AroundMeItem.Result.Park data);

  @Nullable
  public AroundMeItem.Result.Park getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetItemParkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return AroundMeBottomSheetItemParkBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemParkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Inflates the park item layout and returns the binding DataBindingUtil creates for it.
    return DataBindingUtil.<AroundMeBottomSheetItemParkBinding>inflate(inflater, R.layout.around_me_bottom_sheet_item_park, root, attachToRoot, component);
  }

  @NonNull
  public static AroundMeBottomSheetItemParkBinding inflate(@NonNull LayoutInflater inflater) {
    return AroundMeBottomSheetItemParkBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemParkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Without a parent and without attaching, the root is returned detached and without layout
    // params taken from a parent.
    return DataBindingUtil.<AroundMeBottomSheetItemParkBinding>inflate(inflater, R.layout.around_me_bottom_sheet_item_park, null, false, component);
  }

  public static AroundMeBottomSheetItemParkBinding bind(@NonNull View view) {
    return AroundMeBottomSheetItemParkBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetItemParkBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Finds or creates the binding for a view inflated from this layout, cast to this type.
    return (AroundMeBottomSheetItemParkBinding)bind(component, view, R.layout.around_me_bottom_sheet_item_park);
  }
}
