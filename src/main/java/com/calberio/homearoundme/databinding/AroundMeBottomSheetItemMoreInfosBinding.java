/*
 * Exposes the views of the more-infos bottom-sheet item layout: a card root, an open-map button
 * and a title text. The layout has no data variables. Callers either inflate the layout with one
 * of the static inflate overloads or wrap an already inflated view with bind. Both routes go
 * through DataBindingUtil, which returns the concrete binding for this layout id, so the subclass
 * constructor fills the view fields before the caller sees them.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.calberio.homearoundme.R;

public abstract class AroundMeBottomSheetItemMoreInfosBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final MaterialButton openMap;

  @NonNull
  public final TextView title;

  /**
   * Receives views already found in the inflated hierarchy; the local field count tells the base
   * class how many observable fields to track.
   */
  protected AroundMeBottomSheetItemMoreInfosBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView cardView, MaterialButton openMap, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.openMap = openMap;
    this.title = title;
  }

  @NonNull
  public static AroundMeBottomSheetItemMoreInfosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes on whatever component DataBindingUtil currently holds as its default, which may be
    // null.
    return AroundMeBottomSheetItemMoreInfosBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemMoreInfosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Inflates this item's layout and returns the binding that DataBindingUtil creates for it.
    return DataBindingUtil.<AroundMeBottomSheetItemMoreInfosBinding>inflate(inflater, R.layout.around_me_bottom_sheet_item_more_infos, root, attachToRoot, component);
  }

  @NonNull
  public static AroundMeBottomSheetItemMoreInfosBinding inflate(@NonNull LayoutInflater inflater) {
    return AroundMeBottomSheetItemMoreInfosBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetItemMoreInfosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent and attachToRoot false, the root comes back detached and without layout
    // params taken from a parent.
    return DataBindingUtil.<AroundMeBottomSheetItemMoreInfosBinding>inflate(inflater, R.layout.around_me_bottom_sheet_item_more_infos, null, false, component);
  }

  public static AroundMeBottomSheetItemMoreInfosBinding bind(@NonNull View view) {
    return AroundMeBottomSheetItemMoreInfosBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AroundMeBottomSheetItemMoreInfosBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Finds or creates the binding for a view inflated from this layout, then casts it to this
    // type.
    return (AroundMeBottomSheetItemMoreInfosBinding)bind(component, view, R.layout.around_me_bottom_sheet_item_more_infos);
  }
}
