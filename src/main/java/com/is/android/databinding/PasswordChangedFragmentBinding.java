/*
 * Gives typed access to the password changed screen's views and to its view model. A static
 * inflate or bind call builds the concrete binding for the password_changed_fragment layout, and
 * the caller then sets the view model. The button and message fields are filled once by the
 * constructor and never change, while the view model can be replaced at any time through
 * setViewModel.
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
 * View handles for password_changed_fragment: the confirmation shown once a password is changed, with a button to sign in.
 */
public abstract class PasswordChangedFragmentBinding extends ViewDataBinding {
  /**
   * The sign-in button; the concrete binding attaches one click listener to it, which forwards
   * clicks to the current view model.
   */
  @NonNull
  public final com.google.android.material.button.MaterialButton passwordChangedConnect;

  @NonNull
  public final android.widget.TextView passwordChangedMessage;

  /**
   * Current view model, null until set; getViewModel returns it, and the concrete binding reads it
   * again on each click rather than copying it at bind time.
   */
  @Bindable
  protected com.is.android.views.passwordreset.passwordchanged.PasswordChangedViewModel mViewModel;

  protected PasswordChangedFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, com.google.android.material.button.MaterialButton passwordChangedConnect, android.widget.TextView passwordChangedMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.passwordChangedConnect = passwordChangedConnect;
    this.passwordChangedMessage = passwordChangedMessage;
  }

  /**
   * The concrete binding only stores the value here; no rebind is needed because the click handler
   * reads the field when it fires.
   */
  public abstract void setViewModel(@Nullable com.is.android.views.passwordreset.passwordchanged.PasswordChangedViewModel viewModel);

  @Nullable
  public com.is.android.views.passwordreset.passwordchanged.PasswordChangedViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Same as the four-argument form, using the default binding component from DataBindingUtil.
   */
  @NonNull
  public static PasswordChangedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PasswordChangedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates the layout and returns the binding instance created for it, which
    // is cast to this type.
    return (PasswordChangedFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.password_changed_fragment, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static PasswordChangedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PasswordChangedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent, the root view comes back unattached and the caller must add it to a
    // hierarchy itself.
    return (PasswordChangedFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.password_changed_fragment, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from password_changed_fragment instead of inflating a new one.
   */
  public static PasswordChangedFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static PasswordChangedFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (PasswordChangedFragmentBinding)bind(bindingComponent, view, R.layout.password_changed_fragment);
  }
}
