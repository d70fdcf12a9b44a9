/*
 * Holds the views of one profile menu row together with two bound variables: the menu item shown
 * and the listener for its clicks. A static inflate or bind call produces the concrete binding for
 * profile_menu_row. The caller then sets the item and the listener through the abstract setters,
 * which that concrete binding implements. The view fields are assigned once at construction and
 * stay the same for the life of the binding.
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
 * View handles for profile_menu_row: one row of the profile menu, with its icon, title and dividers.
 */
public abstract class ProfileMenuRowBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView pmrArrow;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout pmrContainer;

  @NonNull
  public final android.view.View pmrDividerBottom;

  @NonNull
  public final android.view.View pmrDividerTop;

  @NonNull
  public final android.widget.ImageView pmrIcon;

  @NonNull
  public final android.widget.LinearLayout pmrParentLayout;

  @NonNull
  public final android.widget.TextView pmrTitle;

  /**
   * Menu item for this row, null until set; getItem returns whatever was last stored.
   */
  @Bindable
  protected com.calberio.sdk.models.menu.ISMenuItem mItem;

  /**
   * Receiver of the row's clicks, null until set; getListener returns the stored value.
   */
  @Bindable
  protected com.is.android.views.menu.ItemClickListener mListener;

  /**
   * _localFieldCount is passed to the base class, which uses it to size its tracking of observable
   * fields; the view arguments are stored unchanged.
   */
  protected ProfileMenuRowBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, android.widget.ImageView pmrArrow, androidx.constraintlayout.widget.ConstraintLayout pmrContainer, android.view.View pmrDividerBottom, android.view.View pmrDividerTop, android.widget.ImageView pmrIcon, android.widget.LinearLayout pmrParentLayout, android.widget.TextView pmrTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pmrArrow = pmrArrow;
    this.pmrContainer = pmrContainer;
    this.pmrDividerBottom = pmrDividerBottom;
    this.pmrDividerTop = pmrDividerTop;
    this.pmrIcon = pmrIcon;
    this.pmrParentLayout = pmrParentLayout;
    this.pmrTitle = pmrTitle;
  }

  /**
   * Implemented by the concrete binding for profile_menu_row; the matching getter only reads the
   * stored field.
   */
  public abstract void setItem(@Nullable com.calberio.sdk.models.menu.ISMenuItem item);

  @Nullable
  public com.calberio.sdk.models.menu.ISMenuItem getItem() {
    return mItem;
  }

  /**
   * Implemented by the concrete binding, like setItem; getListener only reads mListener.
   */
  public abstract void setListener(@Nullable com.is.android.views.menu.ItemClickListener listener);

  @Nullable
  public com.is.android.views.menu.ItemClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static ProfileMenuRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileMenuRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is false, root is only used to build layout parameters, and the row is not
    // added to it.
    return (ProfileMenuRowBinding) DataBindingUtil.inflate(inflater, R.layout.profile_menu_row, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ProfileMenuRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileMenuRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and no attach, the row comes back detached; the caller adds it, for
    // example through an adapter.
    return (ProfileMenuRowBinding) DataBindingUtil.inflate(inflater, R.layout.profile_menu_row, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from profile_menu_row instead of inflating a new one.
   */
  public static ProfileMenuRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ProfileMenuRowBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ProfileMenuRowBinding)bind(bindingComponent, view, R.layout.profile_menu_row);
  }
}
