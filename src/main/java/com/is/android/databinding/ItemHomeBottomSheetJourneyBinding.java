/*
 * Gives typed handles to the five views of the journey row (container, date, name, options button
 * and the modes-and-lines flow layout) and keeps the journey item shown there. A subclass fills
 * the handles from the inflated layout and implements setData. The static inflate and bind
 * overloads create or attach that subclass through DataBindingUtil, using the default component
 * unless one is given, and cast the result to this type.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.android.R;

/**
 * View handles for item_home_bottom_sheet_journey and the HomeItem.Journey row it shows.
 */
public abstract class ItemHomeBottomSheetJourneyBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout itemContainer;

  @NonNull
  public final android.widget.TextView journeyDate;

  @NonNull
  public final android.widget.TextView journeyName;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageButton journeyOptions;

  @NonNull
  public final com.is.android.components.layouts.modeline.ModesLinesFlowLayout modesLinesFlowLayout;

  /**
   * Set only through setData, so getData returns null before the first call.
   */
  @Bindable
  protected com.is.android.views.home.bottomsheet.adapter.HomeItem.Journey mData;

  /**
   * The view parameters follow the field names in alphabetical order. A subclass passing array
   * slots in another order would put views in the wrong fields.
   */
  protected ItemHomeBottomSheetJourneyBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout itemContainer, android.widget.TextView journeyDate, android.widget.TextView journeyName, androidx.appcompat.widget.AppCompatImageButton journeyOptions, com.is.android.components.layouts.modeline.ModesLinesFlowLayout modesLinesFlowLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemContainer = itemContainer;
    this.journeyDate = journeyDate;
    this.journeyName = journeyName;
    this.journeyOptions = journeyOptions;
    this.modesLinesFlowLayout = modesLinesFlowLayout;
  }

  /**
   * The concrete binding decides here whether a new journey marks the binding dirty.
   */
  public abstract void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.Journey data);

  @Nullable
  public com.is.android.views.home.bottomsheet.adapter.HomeItem.Journey getData() {
    return mData;
  }

  @NonNull
  public static ItemHomeBottomSheetJourneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetJourneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The layout id tells DataBindingUtil which binding class to create, and the cast assumes that
    // class extends this one.
    return (ItemHomeBottomSheetJourneyBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_journey, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemHomeBottomSheetJourneyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeBottomSheetJourneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Builds the row detached, without parent layout params, so the caller adds its root to a
    // parent.
    return (ItemHomeBottomSheetJourneyBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_bottom_sheet_journey, null, false, bindingComponent);
  }

  public static ItemHomeBottomSheetJourneyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeBottomSheetJourneyBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from the journey layout, and the layout id picks the binding
    // class.
    return (ItemHomeBottomSheetJourneyBinding)bind(bindingComponent, view, R.layout.item_home_bottom_sheet_journey);
  }
}
