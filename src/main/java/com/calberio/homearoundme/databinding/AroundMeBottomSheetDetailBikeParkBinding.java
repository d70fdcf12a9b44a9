/*
 * Abstract view binding for the bike-park detail card: it holds final references to the card's
 * views and the bike-park item they show. Each static inflate overload fills in defaults (the
 * default binding component, a null parent, not attached) and passes them on, so all of them end
 * in one DataBindingUtil call that inflates R.layout.around_me_bottom_sheet_detail_bike_park. The
 * two bind overloads wrap a view that already exists instead. The concrete subclass supplies
 * setData and writes the item's values into the views.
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

public abstract class AroundMeBottomSheetDetailBikeParkBinding extends ViewDataBinding {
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

  /**
   * Holds the last item passed to setData and stays null until then; getData returns it as is.
   */
  @Bindable
  protected AroundMeItem.Result.BikePark mData;

  /**
   * The subclass calls this with views it has already found in the inflated tree, and because the
   * fields are final the set of views is fixed for the binding's life.
   */
  protected AroundMeBottomSheetDetailBikeParkBinding(DataBindingComponent _bindingComponent, View _root,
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

  /**
   * Implementations store the item and schedule a rebind; null is accepted, and the subclass shown
   * then passes zero counts to the adapters.
   */
  public abstract void setData(@Nullable AroundMeItem.Result.BikePark data);

  @Nullable
  public AroundMeItem.Result.BikePark getData() {
    return mData;
  }

  @NonNull
  public static AroundMeBottomSheetDetailBikeParkBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AroundMeBottomSheetDetailBikeParkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static AroundMeBottomSheetDetailBikeParkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every other inflate overload ends here; a null parent with attachToParent false yields a
   * detached root, as the one- and two-argument forms request.
   */
  @NonNull
  public static AroundMeBottomSheetDetailBikeParkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    return (AroundMeBottomSheetDetailBikeParkBinding)DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_detail_bike_park, parent, attachToParent, component);
  }

  public static AroundMeBottomSheetDetailBikeParkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from the same layout instead of inflating a new tree.
   */
  public static AroundMeBottomSheetDetailBikeParkBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (AroundMeBottomSheetDetailBikeParkBinding)bind(component, view, R.layout.around_me_bottom_sheet_detail_bike_park);
  }
}
