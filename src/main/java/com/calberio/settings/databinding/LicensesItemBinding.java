/*
 * Abstract binding for the licenses_item layout that holds its six TextViews and the bound
 * LicenseModel, and offers static factories. The inflate overloads inflate the layout through
 * DataBindingUtil, using the default binding component unless one is passed. The overloads without
 * a parent inflate with no root and do not attach. bind wraps an already inflated view and goes
 * through the registered mappers, so the view's tag must match the one the settings mapper
 * expects. setData is left to the generated subclass, which writes the model into the text views.
 */
package com.calberio.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calberio.settings.R;
import com.calberio.settings.ui.licenses.LicenseModel;

public abstract class LicensesItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView copyright;

  @NonNull
  public final TextView licenseFoot;

  @NonNull
  public final TextView licenseHead;

  @NonNull
  public final TextView licenseLink;

  @NonNull
  public final TextView link;

  @NonNull
  public final TextView title;

  /**
   * Assigned only by the subclass's setData; getData returns it, and it stays null until a model
   * is bound.
   */
  @Bindable
  protected LicenseModel mData;

  protected LicensesItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView copyright, TextView licenseFoot, TextView licenseHead,
      TextView licenseLink, TextView link, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.copyright = copyright;
    this.licenseFoot = licenseFoot;
    this.licenseHead = licenseHead;
    this.licenseLink = licenseLink;
    this.link = link;
    this.title = title;
  }

  public abstract void setData(@Nullable LicenseModel data);

  @Nullable
  public LicenseModel getData() {
    return mData;
  }

  @NonNull
  public static LicensesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LicensesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<LicensesItemBinding>inflate(inflater, com.calberio.settings.R.layout.licenses_item, root, attachToRoot, component);
  }

  @NonNull
  public static LicensesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LicensesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<LicensesItemBinding>inflate(inflater, com.calberio.settings.R.layout.licenses_item, null, false, component);
  }

  public static LicensesItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static LicensesItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // ViewDataBinding.bind finds the binding for this layout id through the mappers; the cast
    // expects that lookup to produce a LicensesItemBinding.
    return (LicensesItemBinding)bind(component, view, com.calberio.settings.R.layout.licenses_item);
  }
}
