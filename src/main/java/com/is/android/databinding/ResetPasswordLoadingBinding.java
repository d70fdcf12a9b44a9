/*
 * Exposes the progress bar of the reset_password_loading layout, with static inflate and bind
 * helpers that all end in DataBindingUtil or ViewDataBinding.bind for that layout. It declares no
 * bound variables, so once built the binding only gives access to the view and its root.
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
 * View handles for reset_password_loading, the progress shown over the reset password form while a request runs.
 */
public abstract class ResetPasswordLoadingBinding extends ViewDataBinding {
  /**
   * Assigned once by the constructor and never null afterwards.
   */
  @NonNull
  public final android.widget.ProgressBar resetPasswordProgress;

  protected ResetPasswordLoadingBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, android.widget.ProgressBar resetPasswordProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.resetPasswordProgress = resetPasswordProgress;
  }

  @NonNull
  public static ResetPasswordLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ResetPasswordLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true, the inflated layout is added to root; otherwise root only
    // supplies layout parameters.
    return (ResetPasswordLoadingBinding) DataBindingUtil.inflate(inflater, R.layout.reset_password_loading, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ResetPasswordLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ResetPasswordLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // The result has no parent, so the caller must attach it.
    return (ResetPasswordLoadingBinding) DataBindingUtil.inflate(inflater, R.layout.reset_password_loading, null, false, bindingComponent);
  }

  /**
   * Binds a view already inflated from reset_password_loading, for example one that came from an
   * include.
   */
  public static ResetPasswordLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ResetPasswordLoadingBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ResetPasswordLoadingBinding)bind(bindingComponent, view, R.layout.reset_password_loading);
  }
}
