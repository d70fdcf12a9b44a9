/*
 * Declares the typed binding for the item_banner_v2 layout, holding four views and a bindable
 * BannerModelView. The static factories either inflate that layout or wrap an existing view. All
 * of them pass through DataBindingUtil or ViewDataBinding.bind with the same layout id before
 * casting. The banner is read through getData, while writing it is left to the abstract setData of
 * a concrete subclass.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.android.R;
import com.is.android.views.banners.BannerModelView;

public abstract class ItemBannerV2Binding extends ViewDataBinding {
  @NonNull
  public final TextView bannerDescription;

  @NonNull
  public final TextView bannerMoreInfo;

  @NonNull
  public final ConstraintLayout bannerRootLayout;

  @NonNull
  public final TextView textView5;

  /**
   * Banner shown in this row, null until setData stores one.
   */
  @Bindable
  protected BannerModelView mData;

  /**
   * Stores the views in parameter order. Three of them share the TextView type, so a caller that
   * swapped them would compile but bind the wrong widgets.
   */
  protected ItemBannerV2Binding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView bannerDescription, TextView bannerMoreInfo, ConstraintLayout bannerRootLayout,
      TextView textView5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerDescription = bannerDescription;
    this.bannerMoreInfo = bannerMoreInfo;
    this.bannerRootLayout = bannerRootLayout;
    this.textView5 = textView5;
  }

  /**
   * Implementations store the banner and decide how the views get refreshed.
   */
  public abstract void setData(@Nullable BannerModelView data);

  @Nullable
  public BannerModelView getData() {
    return mData;
  }

  @NonNull
  public static ItemBannerV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemBannerV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is false, root only supplies layout params for the inflated row and the
    // row is not added to it.
    return (ItemBannerV2Binding) DataBindingUtil.inflate(inflater, R.layout.item_banner_v2, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemBannerV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemBannerV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching.
    return (ItemBannerV2Binding) DataBindingUtil.inflate(inflater, R.layout.item_banner_v2, null, false, bindingComponent);
  }

  public static ItemBannerV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemBannerV2Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Binds a view already inflated from item_banner_v2 rather than creating one.
    return (ItemBannerV2Binding)bind(bindingComponent, view, R.layout.item_banner_v2);
  }
}
