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
 * View handles for board_lines_disruption_fragment.
 */
public abstract class BoardLinesDisruptionFragmentBinding extends ViewDataBinding {
  protected BoardLinesDisruptionFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static BoardLinesDisruptionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BoardLinesDisruptionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (BoardLinesDisruptionFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.board_lines_disruption_fragment, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static BoardLinesDisruptionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BoardLinesDisruptionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (BoardLinesDisruptionFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.board_lines_disruption_fragment, null, false, bindingComponent);
  }

  public static BoardLinesDisruptionFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static BoardLinesDisruptionFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (BoardLinesDisruptionFragmentBinding)bind(bindingComponent, view, R.layout.board_lines_disruption_fragment);
  }
}
