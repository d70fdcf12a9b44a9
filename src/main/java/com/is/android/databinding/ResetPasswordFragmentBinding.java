/*
 * Declares the binding type for the reset_password_fragment layout. It holds nine view references
 * passed in by a subclass constructor and a bindable PasswordResetViewModel. The static inflate
 * and bind methods all go through DataBindingUtil with this layout id and cast the result.
 * Overloads without a component use DataBindingUtil.getDefaultComponent(). setViewModel is
 * abstract so that the implementation can mark its own bindings dirty when the model changes.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.android.R;
import com.is.android.views.passwordreset.PasswordResetViewModel;

/**
 * Callers get the view references from the public final fields, already cast to their widget
 * types.
 */
public abstract class ResetPasswordFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clUpdatePasswordInput;

  @NonNull
  public final EditText etUpdatePasswordField;

  @NonNull
  public final ImageView ivUpdatePasswordVisibility;

  @NonNull
  public final Button tvUpdatePasswordContactUs;

  @NonNull
  public final TextView tvUpdatePasswordIssueDesc;

  @NonNull
  public final TextView tvUpdatePasswordLengthAlert;

  @NonNull
  public final TextView tvUpdatePasswordTitle;

  @NonNull
  public final Button tvUpdatePasswordValidate;

  @NonNull
  public final TextView tvUpdatePasswordWriteDesc;

  /**
   * Written by the subclass's setViewModel; getViewModel returns null until a model has been set.
   */
  @Bindable
  protected PasswordResetViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots to reserve for the subclass's
   * field registrations.
   */
  protected ResetPasswordFragmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clUpdatePasswordInput, EditText etUpdatePasswordField,
      ImageView ivUpdatePasswordVisibility, Button tvUpdatePasswordContactUs,
      TextView tvUpdatePasswordIssueDesc, TextView tvUpdatePasswordLengthAlert,
      TextView tvUpdatePasswordTitle, Button tvUpdatePasswordValidate,
      TextView tvUpdatePasswordWriteDesc) {
    // The base class must be set up before the view fields are assigned, because it owns the root
    // and the binding component.
    super(_bindingComponent, _root, _localFieldCount);
    this.clUpdatePasswordInput = clUpdatePasswordInput;
    this.etUpdatePasswordField = etUpdatePasswordField;
    this.ivUpdatePasswordVisibility = ivUpdatePasswordVisibility;
    this.tvUpdatePasswordContactUs = tvUpdatePasswordContactUs;
    this.tvUpdatePasswordIssueDesc = tvUpdatePasswordIssueDesc;
    this.tvUpdatePasswordLengthAlert = tvUpdatePasswordLengthAlert;
    this.tvUpdatePasswordTitle = tvUpdatePasswordTitle;
    this.tvUpdatePasswordValidate = tvUpdatePasswordValidate;
    this.tvUpdatePasswordWriteDesc = tvUpdatePasswordWriteDesc;
  }

  public abstract void setViewModel(@Nullable PasswordResetViewModel viewModel);

  @Nullable
  public PasswordResetViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ResetPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Standard inflater rules apply: a non-null root with attachToRoot false only supplies layout
    // params, while attachToRoot true also adds the view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ResetPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast works because DataBindingUtil picks the binding class registered for
    // R.layout.reset_password_fragment.
    return (ResetPasswordFragmentBinding)DataBindingUtil.inflate(inflater, R.layout.reset_password_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ResetPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ResetPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passes a null parent and no attach, so the layout's root params are not resolved against any
    // container.
    return (ResetPasswordFragmentBinding)DataBindingUtil.inflate(inflater, R.layout.reset_password_fragment, null, false, component);
  }

  /**
   * Binds an existing view that was already inflated from this layout, instead of inflating a new
   * one.
   */
  public static ResetPasswordFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ResetPasswordFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Goes through ViewDataBinding.bind with the layout id so that the matching implementation
    // class is built around the view.
    return (ResetPasswordFragmentBinding)bind(component, view, R.layout.reset_password_fragment);
  }
}
