/*
 * Declares the typed binding for the item_home_bottom_sheet_disruptions layout: a container view,
 * a LineDisruptionLayout and a bindable HomeItem.Disruption. Every static factory resolves to
 * DataBindingUtil or ViewDataBinding.bind with this one layout id and casts the result. The item
 * is written only through an abstract setData that a concrete subclass supplies, and is read back
 * through getData.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.android.R;
import com.is.android.views.disruptions.LineDisruptionLayout;
import com.is.android.views.home.bottomsheet.adapter.HomeItem;

public abstract class ItemHomeBottomSheetDisruptionsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout itemContainer;

  @NonNull
  public final LineDisruptionLayout lineDisruptionView;

  /**
   * Disruption item for this row, null until setData stores one.
   */
  @Bindable
  protected HomeItem.Disruption mData;

  /**
   * Passes the component, root and observable-field count to ViewDataBinding before storing the
   * two views, which are then fixed for the binding's life.
   */
  protected ItemHomeBottomSheetDisruptionsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout itemContainer, LineDisruptionLayout lineDisruptionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemContainer = itemContainer;
    this.lineDisruptionView = lineDisruptionView;
  }

  /**
   * Implementations store the item and decide when the disruption view is refreshed.
   */
  public abstract void setData(@Nullable HomeItem.Disruption data);

  @Nullable
  public HomeItem.Disruption getData() {
    return mData;
  }

  @NonNull
  public static ItemHomeBottomSheetDisruptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetDisruptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on the library mapping this layout id to a subclass of this type.
    // attachToRoot decides whether the row is added to root.
    return (ItemHomeBottomSheetDisruptionsBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_disruptions, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemHomeBottomSheetDisruptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetDisruptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent, so root layout params are not resolved against any container.
    return (ItemHomeBottomSheetDisruptionsBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_disruptions, null, false, bindingComponent);
  }

  public static ItemHomeBottomSheetDisruptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeBottomSheetDisruptionsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds an existing view of this layout instead of inflating a new one.
    return (ItemHomeBottomSheetDisruptionsBinding)bind(bindingComponent, view, R.layout.item_home_bottom_sheet_disruptions);
  }
}
